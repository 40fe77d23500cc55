/*
 * Binds the home fragment's image carousel and two lists to typed fields, with a refresh layout as
 * the root. There are no included layouts, so only the id table places views, in slots 1 to 3. The
 * constructor fills the fields, stores the binding on the root and marks it dirty. The lifecycle
 * methods only set, read or clear the dirtyFlags field under this object's lock.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.example.imagecycleview.ImageCycleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dorsalin.lifepay.R;

public class HomeFragmentBinding extends ViewDataBinding {

    /**
     * Null because nothing is included, so no include table is passed to mapBindings.
     */
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final ImageCycleView homeImageCycleView;
    @NonNull
    public final RecyclerView homeRecyclerBusiness;
    @NonNull
    public final RecyclerView homeRecyclerCollection;
    /**
     * The root view itself, taken from slot 0 and exposed publicly, unlike the private root fields
     * of the other screens.
     */
    @NonNull
    public final SmartRefreshLayout rootLayout;
    /**
     * -1 is nonzero, so hasPendingBindings() returns true until executeBindings() runs.
     */
    private long dirtyFlags = -1;

    static {
        viewsWithIds.put(R.id.homeRecyclerCollection, 1);
        viewsWithIds.put(R.id.homeImageCycleView, 2);
        viewsWithIds.put(R.id.homeRecyclerBusiness, 3);
    }

    public HomeFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 4, includes, viewsWithIds);
        this.homeImageCycleView = (ImageCycleView) bindings[2];
        this.homeRecyclerBusiness = (RecyclerView) bindings[3];
        this.homeRecyclerCollection = (RecyclerView) bindings[1];
        this.rootLayout = (SmartRefreshLayout) bindings[0];
        // Clears the tag that mapBindings matched on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after all fields are set, so the binding starts out dirty with a rebind requested.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // There is no included binding to cascade to, so only this binding's flag is set
            // before requestRebind().
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll() and executeBindings() write
        // them under.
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
    public static HomeFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the view tagged for the home fragment layout is accepted; a null tag also throws.
        if ("layout/fragment_home_0".equals(view.getTag())) {
            return new HomeFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
