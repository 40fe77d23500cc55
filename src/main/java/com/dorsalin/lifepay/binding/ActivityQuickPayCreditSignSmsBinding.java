/*
 * Exposes the views of a layout through final fields: a LinearLayout in slot 0, an included title
 * layout and five views with ids. bind() accepts a view only if its tag names this layout, then
 * the constructor has mapBindings() fill a seven-slot array, casts each slot into its field, links
 * the title binding and invalidates everything. The only mutable state is mDirtyFlags under this
 * object's lock: invalidateAll() sets it, hasPendingBindings() reads it and executeBindings()
 * clears it before running the title binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivityQuickPayCreditSignSmsBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Seven slots: 0 for the root, 1 for the included title, and 2 to 6 for the views
               // registered below.
               sIncludes = new IncludedLayouts(7);
               // The view in slot 0 includes view_title, and mapBindings() stores that include's
               // binding in slot 1, which the constructor casts to ViewTitleBinding.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // Each entry maps a view id to its slot. For example, quickPaySignSmsEdit goes to
               // slot 3 and is cast to EditText in the constructor.
               sViewsWithIds.put(R.id.quickPaySignSmsHint, 2);
               sViewsWithIds.put(R.id.quickPaySignSmsEdit, 3);
               sViewsWithIds.put(R.id.quickPaySignSmsGet, 4);
               sViewsWithIds.put(R.id.quickPaySignSmsHintDialog, 5);
               sViewsWithIds.put(R.id.quickPaySignSmsConfirm, 6);
           }
        	@NonNull
        	public final android.widget.Button quickPaySignSmsConfirm;
                   @NonNull
        	public final android.widget.EditText quickPaySignSmsEdit;
                   @NonNull
        	public final android.widget.Button quickPaySignSmsGet;
                   @NonNull
        	public final android.widget.TextView quickPaySignSmsHint;
                   @NonNull
        	public final android.widget.TextView quickPaySignSmsHintDialog;
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * Holds -1L at construction, 0x2L after the constructor's invalidateAll() and 0 after
            * the first executeBindings().
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // Any nonzero value keeps hasPendingBindings() true until executeBindings() zeroes it.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Runs only after the lock is released and the title is invalidated, so the
                // scheduled pass finds both marked dirty.
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	// A nonzero value here returns true at once, without asking the title.
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Reached only when this binding's own flags are zero.
            	if (viewTitle.hasPendingBindings()) {
                	          return true;
                	      }
            	return false;
            }

            // clears the dirty flags and runs the included title binding
            @Override
    protected void executeBindings() {
            	long dirtyFlags = 0;
                synchronized (this) {
                    // Read and zeroed inside one lock, so an invalidateAll() on another thread lands wholly
                    // before or after this reset.
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	executeBindingsOn(viewTitle);
        }

            public ActivityQuickPayCreditSignSmsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // Each cast below must match the view type in its slot, or the constructor throws
                // ClassCastException.
                final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
        		this.quickPaySignSmsConfirm = (android.widget.Button) bindings[6];
        		this.quickPaySignSmsEdit = (android.widget.EditText) bindings[3];
        		this.quickPaySignSmsGet = (android.widget.Button) bindings[4];
        		this.quickPaySignSmsHint = (android.widget.TextView) bindings[2];
        		this.quickPaySignSmsHintDialog = (android.widget.TextView) bindings[5];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		// Registers viewTitle as a binding contained in this one.
        		setContainedBinding(this.viewTitle);
                setRootTag(root);
                // Must stay after the viewTitle assignment, since invalidateAll() calls viewTitle.invalidateAll().
                invalidateAll();
            }

            @NonNull
            public static ActivityQuickPayCreditSignSmsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // Only the exact tag string for this layout passes. A null tag or another
                        // layout's tag throws here, before any cast in the constructor runs.
                        if (!"layout/activity_quick_pay_credit_sign_sms_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivityQuickPayCreditSignSmsBinding(bindingComponent, view);
        	}}
