/*
 * Binds a credit card management screen layout to typed view fields: a title include, a card
 * RecyclerView and an add text view. The constructor maps tagged views into slots, attaches the
 * included title binding, then calls invalidateAll. invalidateAll marks this binding and the title
 * dirty and requests a rebind. executeBindings clears the dirty flags under the object lock and
 * then runs the title's pending bindings; no data variables are bound here. hasPendingBindings
 * reports true while either this binding or the title is dirty.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class ActivityQuickPayCreditManageBinding extends android.databinding.ViewDataBinding {

    /**
     * Slot 0, the root, holds one include of the view_title layout, which mapBindings places in
     * slot 1.
     */
    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(4);
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        includes.setIncludes(0, new String[]{"view_title"}, new int[]{1}, new int[]{R.layout.view_title});
        // Maps view ids to slot numbers in the array mapBindings returns; slots 2 and 3 become
        // cardList and addText.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.quickPayCreditCardManageRecyclerView, 2);
        viewsWithIds.put(R.id.quickPayCreditCardManageAdd, 3);
    }

    @NonNull
    public final TextView addText;
    @Nullable
    public final ViewTitleBinding titleBinding;
    @NonNull
    public final RecyclerView cardList;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with all bits set, so the binding reads as pending before the constructor's
     * invalidateAll.
     */
    private long dirtyFlags = -1L;

    public ActivityQuickPayCreditManageBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 1);
        // Returns 4 slots, indexed as set up in the static block: 0 root, 1 title binding, 2 list,
        // 3 add text.
        final Object[] os = mapBindings(bindingComponent, view, 4, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) os[0];
        this.rootLayout.setTag(null);
        this.addText = (TextView) os[3];
        this.cardList = (RecyclerView) os[2];
        this.titleBinding = (ViewTitleBinding) os[1];
        setContainedBinding(this.titleBinding);
        setRootTag(view);
        // Must run after titleBinding is assigned, because invalidateAll forwards to it.
        invalidateAll();
    }

    @NonNull
    public static ActivityQuickPayCreditManageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root still carrying this layout tag is accepted; otherwise the RuntimeException
        // message shows the tag that was found.
        if (!"layout/activity_quick_pay_credit_manage_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityQuickPayCreditManageBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the only flag this binding sets. Any nonzero value counts as pending in hasPendingBindings().
            dirtyFlags = 0x2L;
        }
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is also true while the initial -1 is still in place, before invalidateAll has
            // run.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing under the lock keeps a concurrent invalidateAll from being wiped by
        // the reset.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(titleBinding);
    }
}
