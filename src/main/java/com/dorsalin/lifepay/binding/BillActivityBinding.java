/*
 * Binds the bill list screen's date fields, divider, refresh layout and list to typed fields, with
 * the shared title binding included at the top. The static tables place the root in slot 0, the
 * title in slot 1 and the five id-mapped views in slots 2 to 6. After the constructor fills the
 * fields, it calls invalidateAll(), which marks this binding and the title dirty and requests a
 * rebind. executeBindings() later clears the flags and runs the title's bindings in the same pass.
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
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorsalin.lifepay.R;

public class BillActivityBinding extends ViewDataBinding {

    /**
     * Seven slots in all: 1 root + 1 title include + 5 id-mapped views.
     */
    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    @NonNull
    public final RecyclerView billRecyclerView;
    @NonNull
    public final View billShowDilogLine;
    @NonNull
    public final SmartRefreshLayout billSmartRefreshLayout;
    @NonNull
    public final TextView billTimeStart;
    @NonNull
    public final TextView billTimeStop;
    @Nullable
    public final ViewTitleBinding viewTitle;
    /**
     * -1 is nonzero, so hasPendingBindings() is true before the constructor's invalidateAll() call.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        includes = new IncludedLayouts(7);
        // The title is included directly under the root in slot 0, and its binding goes to slot 1.
        includes.setIncludes(0, new String[]{"view_title"}, new int[]{1}, new int[]{R.layout.view_title});
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.billTimeStart, 2);
        viewsWithIds.put(R.id.billTimeStop, 3);
        viewsWithIds.put(R.id.billShowDilogLine, 4);
        viewsWithIds.put(R.id.billSmartRefreshLayout, 5);
        viewsWithIds.put(R.id.billRecyclerView, 6);
    }

    public BillActivityBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Returns an array of 7 slots that the casts below read by index.
        Object[] bindings = mapBindings(bindingComponent, root, 7, includes, viewsWithIds);
        this.billRecyclerView = (RecyclerView) bindings[6];
        this.billShowDilogLine = (View) bindings[4];
        this.billSmartRefreshLayout = (SmartRefreshLayout) bindings[5];
        this.billTimeStart = (TextView) bindings[2];
        this.billTimeStop = (TextView) bindings[3];
        this.viewTitle = (ViewTitleBinding) bindings[1];
        // Registers this binding as the title's container, so the title's rebind requests are
        // routed through here.
        setContainedBinding(this.viewTitle);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings matched on the root layout.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Called after all fields are set, because it dereferences viewTitle.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Set under the lock that hasPendingBindings() and executeBindings() also take. The
            // title is marked next, outside this lock.
            this.dirtyFlags = 2;
        }
        this.viewTitle.invalidateAll();
        requestRebind();
    }

    // Pending while this binding or the included title still has dirty flags.
    @Override
    public boolean hasPendingBindings() {
        // This lock is let go before the title's hasPendingBindings() is called.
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
            // The flags are cleared under the lock before any binding work, so an invalidation
            // that arrives during the pass sets them nonzero again.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Also executes the title's pending bindings, keeping it in step with this screen.
        executeBindingsOn(this.viewTitle);
    }

    @NonNull
    public static BillActivityBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, reaches the throw below with the tag in the message.
        if ("layout/activity_bill_0".equals(view.getTag())) {
            return new BillActivityBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
