/*
 * Binds the authorization result screen's views to typed fields and nests the shared title binding
 * inside it. The two static tables tell mapBindings which array slot each tagged view and the
 * included title go to. The constructor then casts each slot to its field, clears the two layouts'
 * tags and marks everything dirty. invalidateAll(), hasPendingBindings() and executeBindings()
 * share the dirtyFlags field under this object's lock, and each of them also reaches the title
 * binding, so the title is refreshed whenever this binding is. bind() is the checked entry point
 * and accepts only a view whose tag names this layout.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class AuthorizationResultBinding extends ViewDataBinding {

    /**
     * Holds 11 slots: the root in 0, the inner layout in 1, the title include in 2, and the eight
     * id-mapped views in 3 to 10. This matches the count passed to mapBindings.
     */
    @Nullable
    private static final IncludedLayouts viewTitle = new IncludedLayouts(11);
    /**
     * Maps each view id to the slot in the bindings array that the constructor reads it back from.
     */
    @Nullable
    private static final SparseIntArray includes;

    @NonNull
    public final Button authorizationResultBtn;
    @NonNull
    public final TextView authorizationResultCustomer;
    @NonNull
    public final LinearLayout authorizationResultDataLayout;
    @NonNull
    public final TextView authorizationResultHint1;
    @NonNull
    public final TextView authorizationResultHint2;
    @NonNull
    public final TextView authorizationResultIDCard;
    @NonNull
    public final ImageView authorizationResultImg;
    @NonNull
    public final TextView authorizationResultName;
    @Nullable
    public final ViewTitleBinding viewTitle1;
    private long dirtyFlags = -1;
    @NonNull
    private final LinearLayout primaryLayout;
    @NonNull
    private final LinearLayout secondaryLayout;

    static {
        // The title layout is included inside the view in slot 1, and its binding is placed in
        // slot 2.
        viewTitle.setIncludes(1, new String[]{"view_title"}, new int[]{2}, new int[]{R.layout.view_title});
        includes = new SparseIntArray();
        includes.put(R.id.authorizationResultImg, 3);
        includes.put(R.id.authorizationResultHint1, 4);
        includes.put(R.id.authorizationResultHint2, 5);
        includes.put(R.id.authorizationResultDataLayout, 6);
        includes.put(R.id.authorizationResultName, 7);
        includes.put(R.id.authorizationResultIDCard, 8);
        includes.put(R.id.authorizationResultBtn, 9);
        includes.put(R.id.authorizationResultCustomer, 10);
    }

    public AuthorizationResultBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 11, viewTitle, includes);
        // Each cast must match the type of the view in that slot of the layout, or construction
        // fails with a ClassCastException.
        this.authorizationResultBtn = (Button) bindings[9];
        this.authorizationResultCustomer = (TextView) bindings[10];
        this.authorizationResultDataLayout = (LinearLayout) bindings[6];
        this.authorizationResultHint1 = (TextView) bindings[4];
        this.authorizationResultHint2 = (TextView) bindings[5];
        this.authorizationResultIDCard = (TextView) bindings[8];
        this.authorizationResultImg = (ImageView) bindings[3];
        this.authorizationResultName = (TextView) bindings[7];
        this.viewTitle1 = (ViewTitleBinding) bindings[2];
        // Makes this binding the title's container, so rebind requests raised by the title go
        // through this binding.
        setContainedBinding(this.viewTitle1);
        this.primaryLayout = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this layout. The same is done for the inner
        // layout in slot 1.
        this.primaryLayout.setTag(null);
        this.secondaryLayout = (LinearLayout) bindings[1];
        this.secondaryLayout.setTag(null);
        // Stores this binding on the root view, so the root can be mapped back to it.
        setRootTag(root);
        // This runs last, after every field is assigned, because invalidateAll() dereferences
        // viewTitle1.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value keeps hasPendingBindings() true. The title is then marked too, before requestRebind().
            this.dirtyFlags = 2;
        }
        this.viewTitle1.invalidateAll();
        requestRebind();
    }

    // Pending while this binding or the included title still has dirty flags.
    @Override
    public boolean hasPendingBindings() {
        // The lock is released before viewTitle1.hasPendingBindings(), so both locks are never held together.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        return this.viewTitle1.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are read and zeroed in one locked step. An invalidateAll() that comes
            // afterwards sets them again and requests a new rebind.
            long dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the title's pending bindings within this pass, so a rebind of this screen also
        // brings the title up to date.
        executeBindingsOn(this.viewTitle1);
    }

    @NonNull
    public static AuthorizationResultBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The literal is the receiver, so a null tag compares false instead of throwing a
        // NullPointerException. The exception message then reads "view:null".
        if ("layout/activity_authorization_result_0".equals(view.getTag())) {
            return new AuthorizationResultBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
