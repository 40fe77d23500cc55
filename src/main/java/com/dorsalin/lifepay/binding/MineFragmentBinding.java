/*
 * Binds the profile fragment's name, phone, list and logout button to typed fields, with no
 * included layouts. The id table puts the four views in slots 1 to 4, and the root layout is in
 * slot 0. The constructor assigns the root first, but no step reads another field, so the order of
 * assignment does not matter. Pending state is the dirtyFlags field alone, which invalidateAll()
 * sets and executeBindings() clears under this object's lock.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class MineFragmentBinding extends ViewDataBinding {

    /**
     * Null because the layout has no includes.
     */
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final Button mineLogout;
    @NonNull
    public final TextView mineName;
    @NonNull
    public final RecyclerView mineRecyclerView;
    @NonNull
    public final TextView minePhone;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 is nonzero, so hasPendingBindings() is true from construction until executeBindings() clears it.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.mineName, 1);
        viewsWithIds.put(R.id.minePhone, 2);
        viewsWithIds.put(R.id.mineRecyclerView, 3);
        viewsWithIds.put(R.id.mineLogout, 4);
    }

    public MineFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus four id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings read on the root layout.
        this.rootLayout.setTag(null);
        this.mineLogout = (Button) bindings[4];
        this.mineName = (TextView) bindings[1];
        this.minePhone = (TextView) bindings[2];
        this.mineRecyclerView = (RecyclerView) bindings[3];
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // Marks the new binding dirty and requests its first rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings() return true. With nothing included, only this flag is
            // set before requestRebind().
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Without a child binding, the result depends only on this field.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    // No variables are bound; only the dirty flags are cleared.
    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static MineFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including null, ends in the exception below.
        if ("layout/fragment_mine_0".equals(view.getTag())) {
            return new MineFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
