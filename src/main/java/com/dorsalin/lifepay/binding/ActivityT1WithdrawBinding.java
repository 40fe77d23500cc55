/*
 * Exposes a form layout through final fields: a LinearLayout in slot 0, an included title layout,
 * three text views, an edit field and a button. bind() checks the layout tag, and the constructor
 * fills seven slots through mapBindings(), casts them, links the title binding and calls
 * invalidateAll(). mDirtyFlags under this object's lock connects invalidateAll(),
 * hasPendingBindings() and executeBindings(), and each of them also reaches into the title
 * binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivityT1WithdrawBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Seven slots: 0 for the root, 1 for the title include, and 2 to 6 for the five
               // views with ids. mapBindings() below is given the same 7.
               sIncludes = new IncludedLayouts(7);
               // Slot 0 includes view_title, whose binding goes to slot 1.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // Maps each id to a slot. For example, drawableEdit sits in slot 4 and is cast to
               // EditText, and drawableBtn sits in slot 6 as a Button.
               sViewsWithIds.put(R.id.drawableBankName, 2);
               sViewsWithIds.put(R.id.drawableBankNum, 3);
               sViewsWithIds.put(R.id.drawableEdit, 4);
               sViewsWithIds.put(R.id.drawableBalance, 5);
               sViewsWithIds.put(R.id.drawableBtn, 6);
           }
        	@NonNull
        	public final android.widget.TextView drawableBalance;
                   @NonNull
        	public final android.widget.TextView drawableBankName;
                   @NonNull
        	public final android.widget.TextView drawableBankNum;
                   @NonNull
        	public final android.widget.Button drawableBtn;
                   @NonNull
        	public final android.widget.EditText drawableEdit;
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * -1L sets all bits, making a new binding dirty for hasPendingBindings().
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // 0x2L is nonzero, which is all hasPendingBindings() tests. executeBindings() sets it back to 0.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Scheduled after both this binding and the title are marked dirty, and outside
                // the lock.
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	// Own flags first: any nonzero value returns true immediately.
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Checked only when the own flags are 0, and after the lock is released.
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
                    // Read and reset under one lock, so an invalidateAll() on another thread falls wholly
                    // before or after.
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	// Runs only the title's pending bindings.
        	executeBindingsOn(viewTitle);
        }

            public ActivityT1WithdrawBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // Each cast below must match its slot's view type, or the constructor throws
                // ClassCastException.
                final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        		this.drawableBalance = (android.widget.TextView) bindings[5];
        		this.drawableBankName = (android.widget.TextView) bindings[2];
        		this.drawableBankNum = (android.widget.TextView) bindings[3];
        		this.drawableBtn = (android.widget.Button) bindings[6];
        		this.drawableEdit = (android.widget.EditText) bindings[4];
        		// Set before mboundView0 here. The order among these assignments is free, as long
        		// as all of them precede invalidateAll().
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		setContainedBinding(this.viewTitle);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
                setRootTag(root);
                // Runs after viewTitle is set, because invalidateAll() calls viewTitle.invalidateAll().
                invalidateAll();
            }

            @NonNull
            public static ActivityT1WithdrawBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // A null tag or another layout's tag throws instead of casting a foreign
                        // view tree.
                        if (!"layout/activity_t1_withdraw_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivityT1WithdrawBinding(bindingComponent, view);
        	}}
