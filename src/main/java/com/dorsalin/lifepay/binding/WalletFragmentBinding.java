/*
 * Binds the wallet fragment's balance text and three row layouts to typed fields. No layouts are
 * included, so only the id table places views, in slots 1 to 4, with the root in slot 0. The
 * constructor fills the fields, clears the root's tag, stores this binding on the root and marks
 * it dirty. The three lifecycle methods share the dirtyFlags field under this object's lock and
 * bind no variables.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class WalletFragmentBinding extends ViewDataBinding {

    /**
     * Null because the wallet layout has no includes.
     */
    @Nullable
    private static final IncludedLayouts includes = null;
    /**
     * Maps the four wallet view ids to slots 1 to 4.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    @NonNull
    public final TextView walletBalance;
    @NonNull
    public final RelativeLayout walletBalanceDetail;
    @NonNull
    public final RelativeLayout walletDebit;
    @NonNull
    public final RelativeLayout walletWithdrawal;
    /**
     * -1 is nonzero, so hasPendingBindings() reports pending until executeBindings() sets the flags to 0.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout rootLayout;

    static {
        viewsWithIds.put(R.id.walletBalance, 1);
        viewsWithIds.put(R.id.walletWithdrawal, 2);
        viewsWithIds.put(R.id.walletBalanceDetail, 3);
        viewsWithIds.put(R.id.walletDebit, 4);
    }

    public WalletFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus four id-mapped views.
        Object[] bindings = mapBindings(bindingComponent, root, 5, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings read on the root layout.
        this.rootLayout.setTag(null);
        this.walletBalance = (TextView) bindings[1];
        this.walletBalanceDetail = (RelativeLayout) bindings[3];
        this.walletDebit = (RelativeLayout) bindings[4];
        this.walletWithdrawal = (RelativeLayout) bindings[2];
        setRootTag(root);
        // Runs after every field is set, so the binding starts out pending with a rebind
        // requested.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Nothing is included, so only this binding is marked before requestRebind().
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll() and executeBindings() use.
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
    public static WalletFragmentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the wallet layout's root tag is accepted; anything else, null included, throws.
        if ("layout/fragment_wallet_0".equals(view.getTag())) {
            return new WalletFragmentBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
