/*
 * Gives typed access to eight text views and three image views of one layout, held under a linear
 * root, together with the binding of an included title layout. mapBindings fills a thirteen-slot
 * array: slot 0 is the root, slot 1 the title binding named in sIncludes, and slots 2 to 12 the
 * views listed in sViewsWithIds. No variables are bound here, so executeBindings only resets
 * mDirtyFlags and then forwards to the title binding. Callers go through bind(), which refuses any
 * view whose tag is not this layout's tag.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class CardSwipPayBinding extends android.databinding.ViewDataBinding {

    /**
     * The size 13 is one root slot, one include slot and eleven id-mapped views; the constructor
     * passes the same 13 to mapBindings, and both must cover the highest slot index used.
     */
    private static final IncludedLayouts sIncludes =
            new IncludedLayouts(13);
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes.setIncludes(0, new String[]{"view_title"}, new int[]{1},
                new int[]{R.layout.view_title});
        // Each entry maps a view id to its slot; for example the view with id cardSwipPayNfcImg
        // lands in slot 12, which the constructor reads back as an ImageView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardSwipPayHint, 2);
        sViewsWithIds.put(R.id.cardSwipPaySn, 3);
        sViewsWithIds.put(R.id.cardSwipPayMcrTxt1, 4);
        sViewsWithIds.put(R.id.cardSwipPayMcrTxt2, 5);
        sViewsWithIds.put(R.id.cardSwipPayMcrImg, 6);
        sViewsWithIds.put(R.id.cardSwipPayIccTxt1, 7);
        sViewsWithIds.put(R.id.cardSwipPayIccTxt2, 8);
        sViewsWithIds.put(R.id.cardSwipPayIccImg, 9);
        sViewsWithIds.put(R.id.cardSwipPayNfcTxt1, 10);
        sViewsWithIds.put(R.id.cardSwipPayNfcTxt2, 11);
        sViewsWithIds.put(R.id.cardSwipPayNfcImg, 12);
    }
    // views
    @NonNull
    public final TextView cardSwipPayHint;
    @NonNull
    public final ImageView cardSwipPayIccImg;
    @NonNull
    public final TextView cardSwipPayIccTxt1;
    @NonNull
    public final TextView cardSwipPayIccTxt2;
    @NonNull
    public final ImageView cardSwipPayMcrImg;
    @NonNull
    public final TextView cardSwipPayMcrTxt1;
    @NonNull
    public final TextView cardSwipPayMcrTxt2;
    @NonNull
    public final ImageView cardSwipPayNfcImg;
    @NonNull
    public final TextView cardSwipPayNfcTxt1;
    @NonNull
    public final TextView cardSwipPayNfcTxt2;
    @NonNull
    public final TextView cardSwipPaySn;
    @Nullable
    public final ViewTitleBinding viewTitle;
    @NonNull
    private final LinearLayout rootLayout;
    private long mDirtyFlags = -1L;

    public CardSwipPayBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.cardSwipPayHint = ((TextView) bindings[2]);
        this.cardSwipPayIccImg = ((ImageView) bindings[9]);
        this.cardSwipPayIccTxt1 = ((TextView) bindings[7]);
        this.cardSwipPayIccTxt2 = ((TextView) bindings[8]);
        this.cardSwipPayMcrImg = ((ImageView) bindings[6]);
        this.cardSwipPayMcrTxt1 = ((TextView) bindings[4]);
        this.cardSwipPayMcrTxt2 = ((TextView) bindings[5]);
        this.cardSwipPayNfcImg = ((ImageView) bindings[12]);
        this.cardSwipPayNfcTxt1 = ((TextView) bindings[10]);
        this.cardSwipPayNfcTxt2 = ((TextView) bindings[11]);
        this.cardSwipPaySn = ((TextView) bindings[3]);
        this.viewTitle = ((ViewTitleBinding) bindings[1]);
        // Links the title binding to this one as its container, right after its field is taken
        // from slot 1.
        setContainedBinding(this.viewTitle);
        this.rootLayout = ((LinearLayout) bindings[0]);
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value makes hasPendingBindings() report pending work until executeBindings() resets it to 0.
                mDirtyFlags = 2;
        }
        // The title binding is invalidated before requestRebind, so when the pass is scheduled
        // both this binding and the title are already marked dirty.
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(viewTitle);
    }

    @NonNull
    public static CardSwipPayBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A null tag or another layout's tag fails this equals check and falls through to the
        // exception, whose message shows the tag that was found.
        if ("layout/activity_card_swip_pay_0".equals(view.getTag())) {
            return new CardSwipPayBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
