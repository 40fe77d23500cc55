/*
 * Binds one layout holding a SmartRefreshLayout and a RecyclerView under a linear root, plus an
 * included title binding, into typed fields. mapBindings returns four slots (root, title, refresh
 * layout and list), which the constructor casts in turn. There are no variables to bind, so
 * executeBindings only clears mDirtyFlags and delegates to the title. Instances come from bind(),
 * which checks the root's layout tag first.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorsalin.lifepay.R;

public class DebitCardBranchBinding extends android.databinding.ViewDataBinding {

    /**
     * Four slots: 0 for the root, 1 for the view_title include declared below, 2 and 3 for the two
     * ids in sViewsWithIds.
     */
    private static final IncludedLayouts sIncludes =
            new IncludedLayouts(4);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.debitCardBranchSmartRefreshLayout, 2);
        sViewsWithIds.put(R.id.debitCardBranchRecyclerView, 3);
    }
    // views
    @NonNull
    public final RecyclerView debitCardBranchRecyclerView;
    @NonNull
    public final SmartRefreshLayout debitCardBranchSmartRefreshLayout;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public DebitCardBranchBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.debitCardBranchRecyclerView = ((RecyclerView) bindings[3]);
        this.debitCardBranchSmartRefreshLayout = ((SmartRefreshLayout) bindings[2]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        setContainedBinding(this.viewTitle);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs last because invalidateAll calls viewTitle.invalidateAll(), so the title field must
        // already be assigned.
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
            // Zeroing here is what lets hasPendingBindings() turn false, once the title binding
            // has no pending work either.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(viewTitle);
    }

    @NonNull
    public static DebitCardBranchBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view carrying any other tag, or none, ends in the RuntimeException below.
        if ("layout/activity_debit_card_branch_0".equals(view.getTag())) {
            return new DebitCardBranchBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
