/*
 * Binds a card signing layout to typed fields: a title include plus text views, edit texts, a
 * relative layout and a button. Construction maps the 13 tagged views into typed fields, attaches
 * the title binding and marks everything dirty. Dirty tracking works as in the management screen
 * binding. invalidateAll sets this binding's flag and the title's, and hasPendingBindings checks
 * both. executeBindings clears the flags under the lock before running the title's bindings. No
 * data variables are bound.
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

public class ActivityQuickPayCreditSignBinding extends android.databinding.ViewDataBinding {

    /**
     * 13 slots: 0 is the root, 1 the view_title include, and 2 to 12 the id-mapped views below.
     */
    @Nullable
    private static final IncludedLayouts includes = new IncludedLayouts(13);
    @Nullable
    private static final SparseIntArray viewsWithIds;

    static {
        includes.setIncludes(0, new String[]{"view_title"}, new int[]{1}, new int[]{R.layout.view_title});
        // Each id's number is its slot in the mapped array. The constructor's casts rely on these
        // numbers matching the view types in the layout; for example, slot 12 must hold a Button.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.quickPayCreditSignType, 2);
        viewsWithIds.put(R.id.quickPayCreditSignCardNum, 3);
        viewsWithIds.put(R.id.quickPayCreditSignName, 4);
        viewsWithIds.put(R.id.quickPayCreditSignIDCard, 5);
        viewsWithIds.put(R.id.quickPayCreditSignDate, 6);
        viewsWithIds.put(R.id.quickPayCreditSignDateSample, 7);
        viewsWithIds.put(R.id.quickPayCreditSignCvn2, 8);
        viewsWithIds.put(R.id.quickPayCreditSignCvn2Sample, 9);
        viewsWithIds.put(R.id.quickPayCreditSignPhoneNumber, 10);
        viewsWithIds.put(R.id.quickPayCreditSignPhoneNumberHint, 11);
        viewsWithIds.put(R.id.quickPayCreditSignGetSms, 12);
    }

    @NonNull
    public final TextView cardNumLabel;
    @NonNull
    public final EditText cvn2Input;
    @NonNull
    public final TextView cvn2SampleLabel;
    @NonNull
    public final EditText dateInput;
    @NonNull
    public final TextView dateSampleLabel;
    @NonNull
    public final Button getSmsButton;
    @NonNull
    public final EditText idCardInput;
    @NonNull
    public final EditText nameInput;
    @NonNull
    public final EditText phoneInput;
    @NonNull
    public final RelativeLayout phoneHintLayout;
    @Nullable
    public final ViewTitleBinding titleBinding;
    @NonNull
    public final TextView signTypeLabel;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * All bits are set until invalidateAll runs, so a new binding reports pending.
     */
    private long dirtyFlags = -1L;

    public ActivityQuickPayCreditSignBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View view) {
        super(bindingComponent, view, 1);
        // The count 13 matches IncludedLayouts(13), covering slots 0 to 12.
        final Object[] os = mapBindings(bindingComponent, view, 13, includes, viewsWithIds);
        this.rootLayout = (LinearLayout) os[0];
        this.rootLayout.setTag(null);
        this.cardNumLabel = (TextView) os[3];
        this.cvn2Input = (EditText) os[8];
        this.cvn2SampleLabel = (TextView) os[9];
        this.dateInput = (EditText) os[6];
        this.dateSampleLabel = (TextView) os[7];
        this.getSmsButton = (Button) os[12];
        this.idCardInput = (EditText) os[5];
        this.nameInput = (EditText) os[4];
        this.phoneInput = (EditText) os[10];
        this.phoneHintLayout = (RelativeLayout) os[11];
        this.titleBinding = (ViewTitleBinding) os[1];
        // Links the included title to this binding so it is treated as a contained child.
        setContainedBinding(this.titleBinding);
        this.signTypeLabel = (TextView) os[2];
        setRootTag(view);
        // Runs last because it calls into titleBinding, which must already be set.
        invalidateAll();
    }

    @NonNull
    public static ActivityQuickPayCreditSignBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The view must still carry the root tag. The constructor then clears that tag, so a
        // second bind on the same view throws.
        if (!"layout/activity_quick_pay_credit_sign_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityQuickPayCreditSignBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // This uses the same 0x2 flag as the manage screen. The title's own flags are reset
            // through its own invalidateAll.
            dirtyFlags = 0x2L;
        }
        titleBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (titleBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        executeBindingsOn(titleBinding);
    }
}
