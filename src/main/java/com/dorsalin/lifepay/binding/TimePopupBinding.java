/*
 * Binds the date popup's date picker, hint, reset and confirm buttons and a plain view to typed
 * fields. No layouts are included, so the id table alone places the five views in slots 1 to 5,
 * after the root in slot 0. The constructor fills the fields and then marks the binding dirty. The
 * lifecycle methods keep only the dirtyFlags field, under this object's lock.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class TimePopupBinding extends ViewDataBinding {

    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final Button timeConfirm;
    @NonNull
    public final DatePicker timeDatePicker;
    @NonNull
    public final TextView timeHint;
    @NonNull
    public final Button timeReset;
    /**
     * Cast only to View, so it accepts any view type in slot 5.
     */
    @NonNull
    public final View timeView;
    /**
     * -1 is nonzero, so hasPendingBindings() is true until executeBindings() clears it.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        viewsWithIds.put(R.id.timeDatePicker, 1);
        viewsWithIds.put(R.id.timeHint, 2);
        viewsWithIds.put(R.id.timeReset, 3);
        viewsWithIds.put(R.id.timeConfirm, 4);
        viewsWithIds.put(R.id.timeView, 5);
    }

    public TimePopupBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus five id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings matched on the root.
        this.rootLayout.setTag(null);
        this.timeConfirm = (Button) bindings[4];
        this.timeDatePicker = (DatePicker) bindings[1];
        this.timeHint = (TextView) bindings[2];
        this.timeReset = (Button) bindings[3];
        this.timeView = (View) bindings[5];
        setRootTag(root);
        // Runs after every field is assigned and leaves the binding pending until its first pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that the writers use.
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
    public static TimePopupBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the popup's own root tag passes; anything else, null included, throws.
        if ("layout/popuwindow_time_0".equals(view.getTag())) {
            return new TimePopupBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
