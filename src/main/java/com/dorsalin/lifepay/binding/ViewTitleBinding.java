/*
 * Binds the shared title bar's left, center and right pieces to typed fields. There are no
 * includes, so the id table alone places the nine views in slots 1 to 9, after the root in slot 0.
 * The binding keeps its own dirtyFlags field under its own lock. When it is nested, the containing
 * screen calls its invalidateAll() and hasPendingBindings(), and runs its bindings through
 * executeBindingsOn().
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

/**
 * Binding for "layout/view_title_0". The other bindings include it as their title and call its
 * invalidateAll() and hasPendingBindings() from their own.
 */
public class ViewTitleBinding extends ViewDataBinding {

    /**
     * Null because the title bar includes no further layouts.
     */
    @Nullable
    private static final IncludedLayouts includes = null;
    /**
     * Filled with nine ids below, each mapped to a slot from 1 to 9.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final RelativeLayout titleLeft;
    @NonNull
    public final RelativeLayout titleLeft1;
    @NonNull
    public final TextView titleLeftView;
    @NonNull
    public final TextView titleLeftView1;
    @NonNull
    public final RelativeLayout rootLayout;
    @NonNull
    public final RelativeLayout titleRight;
    @NonNull
    public final RelativeLayout titleRight1;
    @NonNull
    public final TextView titleRightView;
    @NonNull
    public final TextView titleRightView1;
    @NonNull
    public final TextView titleTxt;
    /**
     * -1 is nonzero, so hasPendingBindings() is true until executeBindings() runs. A parent's hasPendingBindings() reads that result when its own
     * flags are 0.
     */
    private long dirtyFlags = -1;

    static {
        // These ids begin with a capital letter, unlike the field names, so a lookup must use
        // R.id.TitleLeft and not titleLeft.
        viewsWithIds.put(R.id.TitleLeft, 1);
        viewsWithIds.put(R.id.TitleLeftView, 2);
        viewsWithIds.put(R.id.TitleLeft1, 3);
        viewsWithIds.put(R.id.TitleLeftView1, 4);
        viewsWithIds.put(R.id.TitleTxt, 5);
        viewsWithIds.put(R.id.TitleRight, 6);
        viewsWithIds.put(R.id.TitleRightView, 7);
        viewsWithIds.put(R.id.TitleRight1, 8);
        viewsWithIds.put(R.id.TitleRightView1, 9);
    }

    public ViewTitleBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots: the root plus nine id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 10, includes, viewsWithIds);
        this.titleLeft = (RelativeLayout) bindings[1];
        this.titleLeft1 = (RelativeLayout) bindings[3];
        this.titleLeftView = (TextView) bindings[2];
        this.titleLeftView1 = (TextView) bindings[4];
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings matched on the root.
        this.rootLayout.setTag(null);
        this.titleRight = (RelativeLayout) bindings[6];
        this.titleRight1 = (RelativeLayout) bindings[8];
        this.titleRightView = (TextView) bindings[7];
        this.titleRightView1 = (TextView) bindings[9];
        this.titleTxt = (TextView) bindings[5];
        // Stores this binding on the root view, so the view can be mapped back to it.
        setRootTag(root);
        // Leaves the binding pending after construction, before any containing binding marks it
        // again.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Nothing is included here, so marking stops at this binding before requestRebind().
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // A containing binding reads this result only when its own flags are already 0.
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
            // Cleared under the lock, like in the containing bindings that call into this one.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @NonNull
    public static ViewTitleBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null tag or any other layout's tag leads to the exception below.
        if ("layout/view_title_0".equals(view.getTag())) {
            return new ViewTitleBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
