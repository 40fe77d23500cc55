/*
 * Holds typed references to one layout's image view, two text views and two buttons inside a
 * linear root, plus the binding of an included title layout. mapBindings fills a seven-slot array,
 * with the title binding from sIncludes in slot 1 and the five id-mapped views in slots 2 to 6,
 * and the constructor casts each slot to its field. No variables are bound, so executeBindings
 * only resets mDirtyFlags and runs the title binding. bind() is the entry point and throws unless
 * the root carries this layout's tag.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class IdCardConfirmBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            new IncludedLayouts(7);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        sViewsWithIds = new SparseIntArray();
        // Slot order is the id order here: IdCardConfirmPic 2, Name 3, Num 4, Error 5, True 6;
        // both 5 and 6 are cast to Button.
        sViewsWithIds.put(R.id.IdCardConfirmPic, 2);
        sViewsWithIds.put(R.id.IdCardConfirmName, 3);
        sViewsWithIds.put(R.id.IdCardConfirmNum, 4);
        sViewsWithIds.put(R.id.IdCardConfirmError, 5);
        sViewsWithIds.put(R.id.IdCardConfirmTrue, 6);
    }
    // views
    @NonNull
    public final Button IdCardConfirmError;
    @NonNull
    public final TextView IdCardConfirmName;
    @NonNull
    public final TextView IdCardConfirmNum;
    @NonNull
    public final ImageView IdCardConfirmPic;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    public final Button IdCardConfirmTrue;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public IdCardConfirmBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.IdCardConfirmError = ((Button) bindings[5]);
        this.IdCardConfirmName = ((TextView) bindings[3]);
        this.IdCardConfirmNum = ((TextView) bindings[4]);
        this.IdCardConfirmPic = ((ImageView) bindings[2]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        setContainedBinding(this.viewTitle);
        // Field assignment order does not matter here, since each field reads a fixed slot of the
        // already filled array.
        this.IdCardConfirmTrue = ((Button) bindings[6]);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the initial -1; any non-zero value keeps hasPendingBindings() true until executeBindings() clears
                // it.
                mDirtyFlags = 2;
        }
        viewTitle.invalidateAll();
        requestRebind();
    }

    // reports whether this or the included title binding still has pending bindings
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true if the title still has work even though this binding's own flags are 0.
        if (viewTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // clears the dirty flags and runs the included title binding
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(viewTitle);
    }

    @NonNull
    public static IdCardConfirmBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only this exact tag string passes; a tag belonging to any other layout still throws.
        if ("layout/activity_id_card_confirm_0".equals(view.getTag())) {
            return new IdCardConfirmBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
