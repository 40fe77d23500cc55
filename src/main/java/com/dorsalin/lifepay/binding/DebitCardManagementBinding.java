/*
 * Gives typed access to one layout's two text views and a button under a linear root, together
 * with the binding of an included title layout. The constructor fills a five-slot array through
 * mapBindings, using sIncludes to place the title binding in slot 1 and sViewsWithIds for slots 2
 * to 4, then casts each slot. Because nothing is bound from variables, executeBindings just resets
 * mDirtyFlags and runs the title. bind() is the way in and rejects roots whose tag names a
 * different layout.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class DebitCardManagementBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            new IncludedLayouts(5);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        sViewsWithIds = new SparseIntArray();
        // Example lookup: the view with id debitCardManageReplace maps to slot 4, which the
        // constructor casts to Button.
        sViewsWithIds.put(R.id.debitCardManageBankName, 2);
        sViewsWithIds.put(R.id.debitCardManageBankNo, 3);
        sViewsWithIds.put(R.id.debitCardManageReplace, 4);
    }
    // views
    @NonNull
    public final TextView debitCardManageBankName;
    @NonNull
    public final TextView debitCardManageBankNo;
    @NonNull
    public final Button debitCardManageReplace;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so hasPendingBindings() returns true before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public DebitCardManagementBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.debitCardManageBankName = ((TextView) bindings[2]);
        this.debitCardManageBankNo = ((TextView) bindings[3]);
        this.debitCardManageReplace = ((Button) bindings[4]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        // Sets this binding as the title's container before the root tag is set and invalidateAll
        // runs, so the title is attached by the time the first rebind is requested.
        setContainedBinding(this.viewTitle);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 2 is the only value written here; hasPendingBindings() and executeBindings() just test it against 0 or reset it
                // to 0.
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
        // The included title can have pending work even when this binding's own flags are zero,
        // for example after only the title was invalidated.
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
    public static DebitCardManagementBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/activity_debit_card_management_0".equals(view.getTag())) {
            return new DebitCardManagementBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
