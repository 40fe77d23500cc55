/*
 * Exposes a result screen's views through final fields: a LinearLayout in slot 0, an included
 * title layout, an image, two text views and a button. bind() checks the layout tag, and the
 * constructor has mapBindings() collect six slots, casts them, links the title binding and
 * invalidates everything. mDirtyFlags under this object's lock carries the pending state between
 * invalidateAll(), hasPendingBindings() and executeBindings(), and each of them also passes on to
 * the title binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivitySwipingCardPayResultBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Six slots: 0 for the root, 1 for the title include, and 2 to 5 for the views with
               // ids below.
               sIncludes = new IncludedLayouts(6);
               // The view in slot 0 includes view_title, and that binding is stored in slot 1.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // Maps each id to its slot. For example, payResultImg goes to slot 2 and is cast to
               // ImageView.
               sViewsWithIds.put(R.id.payResultImg, 2);
               sViewsWithIds.put(R.id.payResultText, 3);
               sViewsWithIds.put(R.id.payResultTextQuickHint, 4);
               sViewsWithIds.put(R.id.payResultConfirm, 5);
           }
        	@NonNull
        	public final android.widget.Button payResultConfirm;
                   @NonNull
        	public final android.widget.ImageView payResultImg;
                   @NonNull
        	public final android.widget.TextView payResultText;
                   @NonNull
        	public final android.widget.TextView payResultTextQuickHint;
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * -1L has every bit set, so hasPendingBindings() returns true until executeBindings() first clears it.
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // Nonzero is all that matters to hasPendingBindings(). executeBindings() sets it back to 0.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Runs after the lock is released and once the title is invalidated too.
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	// Own flags first: any nonzero value returns true at once.
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Reached only when the own flags are 0, and called outside this object's lock.
            	if (viewTitle.hasPendingBindings()) {
                	          return true;
                	      }
            	return false;
            }

            // clears the dirty flags and runs the included title binding
            @Override
    protected void executeBindings() {
            	long dirtyFlags = 0;
                // Read and reset under one lock, so a concurrent invalidateAll() lands entirely
                // before or after.
                synchronized (this) {
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	// Runs only the title's pending bindings. This binding has no other work in the pass.
        	executeBindingsOn(viewTitle);
        }

            public ActivitySwipingCardPayResultBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // The casts below must match the view types in these six slots, or a
                // ClassCastException is thrown.
                final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
        		this.payResultConfirm = (android.widget.Button) bindings[5];
        		this.payResultImg = (android.widget.ImageView) bindings[2];
        		this.payResultText = (android.widget.TextView) bindings[3];
        		this.payResultTextQuickHint = (android.widget.TextView) bindings[4];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		// Registers viewTitle as contained in this binding.
        		setContainedBinding(this.viewTitle);
                setRootTag(root);
                // Must stay after the viewTitle assignment, because invalidateAll() calls
                // viewTitle.invalidateAll(). Flags go from -1L to 0x2L here and drop to 0 after
                // executeBindings().
                invalidateAll();
            }

            @NonNull
            public static ActivitySwipingCardPayResultBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // A null tag or another layout's tag throws here, before any cast in the
                        // constructor.
                        if (!"layout/activity_swiping_card_pay_result_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivitySwipingCardPayResultBinding(bindingComponent, view);
        	}}
