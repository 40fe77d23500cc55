/*
 * Holds typed references to the views of one layout (two text views, three text fields, a relative
 * layout and a button inside a linear root) along with an included title binding. The constructor
 * lets mapBindings collect nine slots, then casts them: slot 0 the root, slot 1 the title named in
 * sIncludes, slots 2 to 8 the views in sViewsWithIds. With no bound variables, a binding pass just
 * zeroes mDirtyFlags and runs the title binding. bind() builds an instance only for a root tagged
 * with this layout's tag and throws otherwise.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class CreditCardBindBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            new IncludedLayouts(9);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        sViewsWithIds = new SparseIntArray();
        // Slots follow this id order, not field order: credidCardBindType is slot 2 and
        // credidCardBindNo slot 3, so the constructor reads bindings[3] for the No field.
        sViewsWithIds.put(R.id.credidCardBindType, 2);
        sViewsWithIds.put(R.id.credidCardBindNo, 3);
        sViewsWithIds.put(R.id.creditCardBindHolder, 4);
        sViewsWithIds.put(R.id.creditCardBindIDCard, 5);
        sViewsWithIds.put(R.id.creditCardBindPhoneNumber, 6);
        sViewsWithIds.put(R.id.creditCardBindPhoneNumberHint, 7);
        sViewsWithIds.put(R.id.creditCardBindCommit, 8);
    }
    // views
    @NonNull
    public final TextView credidCardBindNo;
    @NonNull
    public final TextView credidCardBindType;
    @NonNull
    public final Button creditCardBindCommit;
    @NonNull
    public final EditText creditCardBindHolder;
    @NonNull
    public final EditText creditCardBindIDCard;
    @NonNull
    public final EditText creditCardBindPhoneNumber;
    @NonNull
    public final RelativeLayout creditCardBindPhoneNumberHint;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public CreditCardBindBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.credidCardBindNo = ((TextView) bindings[3]);
        this.credidCardBindType = ((TextView) bindings[2]);
        this.creditCardBindCommit = ((Button) bindings[8]);
        this.creditCardBindHolder = ((EditText) bindings[4]);
        this.creditCardBindIDCard = ((EditText) bindings[5]);
        this.creditCardBindPhoneNumber = ((EditText) bindings[6]);
        this.creditCardBindPhoneNumberHint = ((RelativeLayout) bindings[7]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        setContainedBinding(this.viewTitle);
        this.rootLayout = ((LinearLayout) bindings[0]);
        // After this the root's plain tag is null, so calling bind() again on the same root view
        // would throw instead of building a second binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2;
        }
        // hasPendingBindings() checks the title binding too, so it is marked here along with this binding's own
        // flags.
        viewTitle.invalidateAll();
        requestRebind();
    }

    // reports whether this or the included title binding still has pending bindings
    @Override
    public boolean hasPendingBindings() {
        // The flag is read under the same lock that invalidateAll and executeBindings write it
        // under; the title check below happens outside the lock.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (viewTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    // clears the dirty flags and runs the included title binding
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one synchronized block means an invalidateAll that runs
        // after this point sets them again and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(viewTitle);
    }

    @NonNull
    public static CreditCardBindBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/activity_credit_card_bind_0".equals(view.getTag())) {
            return new CreditCardBindBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
