/*
 * Holds typed references to the views of one inflated layout (a button, a text field and a
 * relative layout under a linear root) plus the binding of an included title layout. The
 * constructor asks mapBindings to fill a five-slot array, using sIncludes for the title in slot 1
 * and sViewsWithIds for the rest, then casts each slot to its field. This binding has no variables
 * of its own, so a pass only clears mDirtyFlags and runs the title binding. bind() is the checked
 * entry point: it builds the object only when the root view carries the expected layout tag.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorsalin.lifepay.R;

public class CardNoGetBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            new IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds;
    static {
        // Root slot 0 contains one include named view_title, stored in slot 1 of the binding
        // array; slots 2 to 4 come from the id map below, which is why the array has five slots.
        sIncludes.setIncludes(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardNoGetNo, 2);
        sViewsWithIds.put(R.id.cardNoGetSwiping, 3);
        sViewsWithIds.put(R.id.cardNoGetNext, 4);
    }
    // views
    @NonNull
    public final Button cardNoGetNext;
    @NonNull
    public final EditText cardNoGetNo;
    @NonNull
    public final RelativeLayout cardNoGetSwiping;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * All bits are set at first, so hasPendingBindings() reports pending work even before invalidateAll runs.
     */
    private long mDirtyFlags = -1L;

    public CardNoGetBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.cardNoGetNext = ((Button) bindings[4]);
        this.cardNoGetNo = ((EditText) bindings[2]);
        this.cardNoGetSwiping = ((RelativeLayout) bindings[3]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        setContainedBinding(this.viewTitle);
        this.rootLayout = ((LinearLayout) bindings[0]);
        // Clears the plain layout tag that bind() matched against, so a second bind() on this same
        // root would find a null tag and throw.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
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
    public static CardNoGetBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/activity_card_no_get_0".equals(view.getTag())) {
            return new CardNoGetBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
