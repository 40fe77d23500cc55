/*
 * Binds the collect-money screen's amount, toggle, hint, list and two buttons to typed fields,
 * with the shared title binding included. The root is in slot 0, the title binding in slot 1 and
 * the seven id-mapped views in slots 2 to 8. invalidateAll() marks this binding and then the title
 * before requesting a rebind. hasPendingBindings() checks this binding's flags first and then asks
 * the title. executeBindings() clears this binding's flags and runs the title's bindings in the
 * same pass.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorsalin.lifepay.R;

public class TradeCollectMoneyBinding extends ViewDataBinding {

    /**
     * Nine slots: 1 root + 1 title include + 7 id-mapped views, matching the count given to
     * mapBindings.
     */
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    public final Button collectMoneyD0;
    @NonNull
    public final TextView collectMoneyHint;
    @NonNull
    public final TextView collectMoneyInput;
    @NonNull
    public final RecyclerView collectMoneyRecyclerView;
    @NonNull
    public final Button collectMoneyT1;
    @NonNull
    public final ToggleButton collectMoneyTgb;
    @NonNull
    public final RelativeLayout collectMoneyTgbLayout;
    @Nullable
    public final ViewTitleBinding viewTitle;
    /**
     * Starts at -1, with all 64 bits set, so hasPendingBindings() reports pending even before the constructor calls
     * invalidateAll().
     */
    private long dirtyFlags = -1;
    @NonNull
    private final RelativeLayout rootLayout;

    static {
        includes = new IncludedLayouts(9);
        // The title is included under the root in slot 0, and its binding is placed in slot 1.
        includes.setIncludes(0, new String[]{"view_title"}, new int[]{1}, new int[]{R.layout.view_title});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.collectMoneyInput, 2);
        viewsWithIds.put(R.id.collectMoneyTgbLayout, 3);
        viewsWithIds.put(R.id.collectMoneyTgb, 4);
        viewsWithIds.put(R.id.collectMoneyHint, 5);
        viewsWithIds.put(R.id.collectMoneyRecyclerView, 6);
        viewsWithIds.put(R.id.collectMoneyD0, 7);
        viewsWithIds.put(R.id.collectMoneyT1, 8);
    }

    public TradeCollectMoneyBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Returns the nine slots that the casts below read by index; a cast that does not match
        // the view type throws a ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 9, includes, viewsWithIds);
        this.collectMoneyD0 = (Button) bindings[7];
        this.collectMoneyHint = (TextView) bindings[5];
        this.collectMoneyInput = (TextView) bindings[2];
        this.collectMoneyRecyclerView = (RecyclerView) bindings[6];
        this.collectMoneyT1 = (Button) bindings[8];
        this.collectMoneyTgb = (ToggleButton) bindings[4];
        this.collectMoneyTgbLayout = (RelativeLayout) bindings[3];
        this.viewTitle = (ViewTitleBinding) bindings[1];
        // Makes this binding the title's container, so the title's rebind requests pass through
        // this binding.
        setContainedBinding(this.viewTitle);
        this.rootLayout = (RelativeLayout) bindings[0];
        // The root here is a RelativeLayout; its mapping tag is cleared once mapping is done.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Must come after viewTitle is assigned, since invalidateAll() calls into it.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        // viewTitle is dereferenced without a null check, so the include must have resolved. Both
        // bindings are dirty before requestRebind() is called.
        this.viewTitle.invalidateAll();
        requestRebind();
    }

    // Pending while this binding or the included title still has dirty flags.
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A nonzero local flag returns before the title is consulted, and the lock is released
            // before the title is called.
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return this.viewTitle.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Reads and zeroes the flags in one locked step, so a later invalidation is not lost.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the title's pending bindings as part of this pass.
        executeBindingsOn(this.viewTitle);
    }

    @NonNull
    public static TradeCollectMoneyBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view with any other tag, or none, is rejected with its tag in the message.
        if ("layout/activity_trade_collect_money_0".equals(view.getTag())) {
            return new TradeCollectMoneyBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
