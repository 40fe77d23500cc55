/*
 * Collects one layout's button, two image views and two text views under a linear root, with the
 * binding of an included title layout, into typed fields. The constructor runs mapBindings over a
 * seven-slot array: slot 1 holds the title binding declared in sIncludes, and slots 2 to 6 hold
 * the views from sViewsWithIds. It then casts each slot. Since there are no bound variables,
 * executeBindings only zeroes mDirtyFlags and hands off to the title binding. bind() guards
 * construction with a check of the root's layout tag.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class HumanReviewBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes =
            new IncludedLayouts(7);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        sViewsWithIds = new SparseIntArray();
        // Slots alternate text and image: 2 and 4 are the text views, 3 and 5 the image views, 6
        // the button, matching the casts in the constructor.
        sViewsWithIds.put(R.id.humanReviewIDCardSample, 2);
        sViewsWithIds.put(R.id.humanReviewIDCardCarema, 3);
        sViewsWithIds.put(R.id.humanReviewHandheldSample, 4);
        sViewsWithIds.put(R.id.humanReviewHandheldCarema, 5);
        sViewsWithIds.put(R.id.humanReviewCommit, 6);
    }
    // views
    @NonNull
    public final Button humanReviewCommit;
    @NonNull
    public final ImageView humanReviewHandheldCarema;
    @NonNull
    public final TextView humanReviewHandheldSample;
    @NonNull
    public final ImageView humanReviewIDCardCarema;
    @NonNull
    public final TextView humanReviewIDCardSample;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public HumanReviewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.humanReviewCommit = ((Button) bindings[6]);
        this.humanReviewHandheldCarema = ((ImageView) bindings[5]);
        this.humanReviewHandheldSample = ((TextView) bindings[4]);
        this.humanReviewIDCardCarema = ((ImageView) bindings[3]);
        this.humanReviewIDCardSample = ((TextView) bindings[2]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        // The title binding taken from slot 1 is made a child of this binding right after its
        // field is set.
        setContainedBinding(this.viewTitle);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Non-zero, so hasPendingBindings() reports pending work until executeBindings() sets the flags back to 0.
                mDirtyFlags = 2;
        }
        viewTitle.invalidateAll();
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
        // The synchronized swap keeps a concurrent invalidateAll from being wiped: one that
        // finishes first is consumed by this pass, one that comes after leaves the flags at 2.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(viewTitle);
    }

    @NonNull
    public static HumanReviewBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        if ("layout/activity_human_review_0".equals(view.getTag())) {
            return new HumanReviewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
