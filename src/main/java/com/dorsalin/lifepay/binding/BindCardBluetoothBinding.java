/*
 * Binds the Bluetooth card-binding screen's title-bar pieces, device list and save button to typed
 * fields, with no included layouts. Only the id table places views, in slots 1 to 5, and the root
 * takes slot 0. The constructor casts each slot, clears the root's tag, stores this binding on the
 * root and marks it dirty. The three lifecycle methods share the dirtyFlags field under this
 * object's lock. executeBindings() only resets the flags, because this class binds no variables.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class BindCardBluetoothBinding extends ViewDataBinding {

    /**
     * Null because the layout has no includes, so mapBindings places views from the id table
     * alone.
     */
    @Nullable
    private static final IncludedLayouts includes = null;
    /**
     * Gives slots 1 to 5 to the five views. Slot 0 is taken by the root layout.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final RecyclerView bindCardBluetoochDevicesRecyclerView;
    @NonNull
    public final Button bindCardBluetoochSave;
    @NonNull
    public final RelativeLayout bindCardBluetoochTitleLeft;
    @NonNull
    public final ProgressBar bindCardBluetoochTitleRightProgressBar;
    @NonNull
    public final TextView bindCardBluetoochTitleRightView;
    /**
     * -1 is nonzero, so hasPendingBindings() returns true until executeBindings() clears it.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        viewsWithIds.put(R.id.bindCardBluetoochTitleLeft, 1);
        viewsWithIds.put(R.id.bindCardBluetoochTitleRightView, 2);
        viewsWithIds.put(R.id.bindCardBluetoochTitleRightProgressBar, 3);
        viewsWithIds.put(R.id.bindCardBluetoochDevicesRecyclerView, 4);
        viewsWithIds.put(R.id.bindCardBluetoochSave, 5);
    }

    public BindCardBluetoothBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: the root plus five id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 6, includes, viewsWithIds);
        // A view whose type differs from its cast fails here with a ClassCastException.
        this.bindCardBluetoochDevicesRecyclerView = (RecyclerView) bindings[4];
        this.bindCardBluetoochSave = (Button) bindings[5];
        this.bindCardBluetoochTitleLeft = (RelativeLayout) bindings[1];
        this.bindCardBluetoochTitleRightProgressBar = (ProgressBar) bindings[3];
        this.bindCardBluetoochTitleRightView = (TextView) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings read on the root layout.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found from that view.
        setRootTag(root);
        // Marks the binding dirty and asks for a first rebind as soon as the fields are ready.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // With no included binding, only this flag is set before requestRebind().
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The whole check stays inside the lock because there is no child binding to ask.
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
    public static BindCardBluetoothBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or different tag skips construction and throws, with the tag in the message.
        if ("layout/activity_bind_card_bluetooth_0".equals(view.getTag())) {
            return new BindCardBluetoothBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
