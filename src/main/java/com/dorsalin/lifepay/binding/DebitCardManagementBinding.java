package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class DebitCardManagementBinding extends android.databinding.k {

    /**
     * Five slots: root 0, included title 1, bank name 2, bank number 3, replace button 4. The 5
     * passed in the constructor must match.
     */
    private static final android.databinding.k.b sIncludes =
            new android.databinding.k.b(5);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.a(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        // Slots begin at 2 because 0 and 1 hold the root layout and the included title.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.debitCardManageBankName, 2);
        sViewsWithIds.put(R.id.debitCardManageBankNo, 3);
        sViewsWithIds.put(R.id.debitCardManageReplace, 4);
    }
    // views
    @NonNull
    public final TextView debitCardManageBankName;
    @NonNull
    public final TextView debitCardManageBankNo;
    @NonNull
    public final Button debitCardManageReplace;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    private final LinearLayout rootLayout;
    /**
     * Starts with every bit set, so c() returns true before the first invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public DebitCardManagementBinding(@NonNull android.databinding.d bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = a(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.debitCardManageBankName = ((TextView) bindings[2]);
        this.debitCardManageBankNo = ((TextView) bindings[3]);
        this.debitCardManageReplace = ((Button) bindings[4]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        b(this.viewTitle);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        a(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 2 is the only value written here; c() and b() just test it against 0 or reset it
                // to 0.
                mDirtyFlags = 2;
        }
        viewTitle.markAllDirty();
        e();
    }

    // reports whether this or the included title binding still has pending bindings
    @Override
    public boolean c() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Non-zero flags answer at once, without asking the title binding.
                return true;
            }
        }
        if (viewTitle.c()) {
            return true;
        }
        return false;
    }

    // clears the dirty flags and runs the included title binding
    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        a(viewTitle);
    }

    @NonNull
    public static DebitCardManagementBinding bind(@NonNull View view, @Nullable android.databinding.d bindingComponent) {
        if ("layout/activity_debit_card_management_0".equals(view.getTag())) {
            return new DebitCardManagementBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
