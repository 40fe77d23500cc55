/*
 * Exposes typed fields for one layout's four text views, two text fields, two relative layouts and
 * a button, all inside a linear root, plus the binding of an included title layout. mapBindings
 * fills eleven slots: the root in 0, the title in 1, and the nine id-mapped views in 2 to 10. The
 * constructor casts each slot to its field. No variables are bound, so a pass consists of clearing
 * mDirtyFlags and executing the title binding. bind() creates an instance only when the view's tag
 * matches this layout.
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

public class DebitCardPerfectinforBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            new IncludedLayouts(11);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.debitCardCardtype, 2);
        // This id is spelled with a capital D while the field it fills is debitCardCardNo; the
        // only link between them is slot 3, cast to TextView in the constructor.
        sViewsWithIds.put(R.id.DebitCardCardNo, 3);
        sViewsWithIds.put(R.id.debitCardHodler, 4);
        sViewsWithIds.put(R.id.debitCardIDCard, 5);
        sViewsWithIds.put(R.id.debitCardBranch, 6);
        sViewsWithIds.put(R.id.debitCardBranchSearch, 7);
        sViewsWithIds.put(R.id.debitCardPhoneNumber, 8);
        sViewsWithIds.put(R.id.debitCardPhoneNumberHint, 9);
        sViewsWithIds.put(R.id.debitCardCommit, 10);
    }
    // views
    @NonNull
    public final TextView debitCardCardNo;
    @NonNull
    public final EditText debitCardBranch;
    @NonNull
    public final RelativeLayout debitCardBranchSearch;
    @NonNull
    public final TextView debitCardCardtype;
    @NonNull
    public final Button debitCardCommit;
    @NonNull
    public final TextView debitCardHodler;
    @NonNull
    public final TextView debitCardIDCard;
    @NonNull
    public final EditText debitCardPhoneNumber;
    @NonNull
    public final RelativeLayout debitCardPhoneNumberHint;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public DebitCardPerfectinforBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // The count 11 must match sIncludes and cover the highest slot index used, 10 for
        // debitCardCommit.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.debitCardCardNo = ((TextView) bindings[3]);
        this.debitCardBranch = ((EditText) bindings[6]);
        this.debitCardBranchSearch = ((RelativeLayout) bindings[7]);
        this.debitCardCardtype = ((TextView) bindings[2]);
        this.debitCardCommit = ((Button) bindings[10]);
        this.debitCardHodler = ((TextView) bindings[4]);
        this.debitCardIDCard = ((TextView) bindings[5]);
        this.debitCardPhoneNumber = ((EditText) bindings[8]);
        this.debitCardPhoneNumberHint = ((RelativeLayout) bindings[9]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        setContainedBinding(this.viewTitle);
        this.rootLayout = ((LinearLayout) bindings[0]);
        // Slot 0 is the same view passed in as root; its plain tag is cleared here and setRootTag
        // then associates this binding with it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 2;
        }
        viewTitle.invalidateAll();
        // requestRebind only schedules the pass; executeBindings runs later, so
        // hasPendingBindings() stays true in between.
        requestRebind();
    }

    // reports whether this or the included title binding still has pending bindings
    @Override
    public boolean hasPendingBindings() {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(viewTitle);
    }

    @NonNull
    public static DebitCardPerfectinforBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/activity_debit_card_perfectinfor_0".equals(view.getTag())) {
            return new DebitCardPerfectinforBinding(bindingComponent, view);
        }
        // The message includes the actual tag, which prints as null when the view was never
        // tagged.
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
