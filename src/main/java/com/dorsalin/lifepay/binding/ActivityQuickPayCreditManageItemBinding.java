/*
 * Binds one row of the card management list: a root RelativeLayout holding an image and two text
 * views. The constructor maps the tagged views, registers the binding on the root and marks it
 * dirty. There are no variables or includes to bind, so executeBindings only takes and clears the
 * dirty flags under the lock.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class ActivityQuickPayCreditManageItemBinding extends android.databinding.ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        // Slots 1 to 3 go to the image, bank name and bank number views; slot 0 is the root.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.quickpayManageItemImg, 1);
        viewsWithIds.put(R.id.quickpayManageItemBankName, 2);
        viewsWithIds.put(R.id.quickpayManageItemBankNo, 3);
    }

    @NonNull
    public final TextView bankName;
    @NonNull
    public final TextView bankNo;
    @NonNull
    public final ImageView itemImage;
    @NonNull
    public final RelativeLayout rootLayout;
    private long dirtyFlags = -1L;

    public ActivityQuickPayCreditManageItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        // The 0 here, against 1 in the screen bindings that hold a title include, is the count of
        // local fields the base class tracks.
        super(bindingComponent, view, 0);
        final Object[] os = mapBindings(bindingComponent, view, 4, includes, viewsWithIds);
        this.bankName = (TextView) os[2];
        this.bankNo = (TextView) os[3];
        this.itemImage = (ImageView) os[1];
        this.rootLayout = (RelativeLayout) os[0];
        // The root's layout tag has already been used for mapping; clearing it means bind()
        // rejects this view if it is called again.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @NonNull
    public static ActivityQuickPayCreditManageItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_quick_pay_credit_manage_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityQuickPayCreditManageItemBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the single flag here, and hasPendingBindings only tests for nonzero.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The initial -1 also counts as pending until the first read in executeBindings().
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags in one locked step means a concurrent invalidateAll is
        // never lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
