/*
 * Binds the merchant-choice screen's list to a typed field, with the shared title binding
 * included. The root is in slot 0, the title binding in slot 1 and the list in slot 2. The
 * constructor wires the title as a contained binding and then calls invalidateAll(), which marks
 * both bindings dirty. executeBindings() clears this binding's flags and runs the title's
 * bindings, and hasPendingBindings() reports true while either binding has flags set.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsalin.lifepay.R;

public class TradeOptionalMerchantsBinding extends ViewDataBinding {

    /**
     * Three slots: root, title include and the single id-mapped list.
     */
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    public final RecyclerView optionalMerChantsRecyclerView;
    @Nullable
    public final ViewTitleBinding viewTitle;
    /**
     * -1 is nonzero, so hasPendingBindings() is true until executeBindings() clears the flags.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        includes = new IncludedLayouts(3);
        // The title sits under the root in slot 0, and its binding goes to slot 1.
        includes.setIncludes(0, new String[]{"view_title"}, new int[]{1}, new int[]{R.layout.view_title});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.optionalMerChantsRecyclerView, 2);
    }

    public TradeOptionalMerchantsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Returns three slots that the casts below read by index.
        Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings matched on the root.
        this.rootLayout.setTag(null);
        this.optionalMerChantsRecyclerView = (RecyclerView) bindings[2];
        this.viewTitle = (ViewTitleBinding) bindings[1];
        // Registers this binding as the title's container, so the title's rebind requests route
        // through this binding.
        setContainedBinding(this.viewTitle);
        setRootTag(root);
        // Placed after viewTitle is assigned, because invalidateAll() dereferences it.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        // The title must be non-null here, because it is marked without a check, and it is marked
        // before requestRebind().
        this.viewTitle.invalidateAll();
        requestRebind();
    }

    // Pending while this binding or the included title still has dirty flags.
    @Override
    public boolean hasPendingBindings() {
        // The lock is dropped before viewTitle.hasPendingBindings(), so two locks are never held at once.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return this.viewTitle.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Zeroing under the lock lets an invalidateAll() that comes afterwards mark the
            // binding pending again.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Keeps the title in step by executing its pending bindings in this pass.
        executeBindingsOn(this.viewTitle);
    }

    @NonNull
    public static TradeOptionalMerchantsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only this screen's root tag passes; a null tag also throws.
        if ("layout/activity_trade_optionalmerchants_0".equals(view.getTag())) {
            return new TradeOptionalMerchantsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
