/*
 * Holds typed fields for a result layout: a LinearLayout in slot 0, an included title layout and
 * two text views. bind() checks the layout tag, and the constructor fills four slots with
 * mapBindings(), casts them, links the title binding and calls invalidateAll(). mDirtyFlags under
 * this object's lock is set by invalidateAll(), tested by hasPendingBindings() and cleared by
 * executeBindings(), which then runs the title binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivityT1WithdrawResultBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Four slots: 0 for the root, 1 for the title include, and 2 and 3 for the two text
               // views.
               sIncludes = new IncludedLayouts(4);
               // The view in slot 0 includes view_title, and its binding is stored in slot 1.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // drawableResultBank goes to slot 2 and drawableResultAmount to slot 3, and both
               // are cast to TextView.
               sViewsWithIds.put(R.id.drawableResultBank, 2);
               sViewsWithIds.put(R.id.drawableResultAmount, 3);
           }
        	@NonNull
        	public final android.widget.TextView drawableResultAmount;
                   @NonNull
        	public final android.widget.TextView drawableResultBank;
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * All bits are set, so hasPendingBindings() reports pending changes from the start.
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // Nonzero is all hasPendingBindings() needs. executeBindings() resets it
                        // to 0.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Runs once both this binding and the title are flagged.
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	// A nonzero own flag returns true without asking the title.
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Reached only with this binding's flags at 0, and outside its lock.
            	if (viewTitle.hasPendingBindings()) {
                	          return true;
                	      }
            	return false;
            }

            // clears the dirty flags and runs the included title binding
            @Override
    protected void executeBindings() {
            	long dirtyFlags = 0;
                // Read and zeroed under one lock, so a concurrent invalidateAll() is never
                // half-applied.
                synchronized (this) {
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	// Runs the title's pending bindings. This layout binds nothing else.
        	executeBindingsOn(viewTitle);
        }

            public ActivityT1WithdrawResultBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // The casts below rely on these four slots holding the expected view types.
                final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        		this.drawableResultAmount = (android.widget.TextView) bindings[3];
        		this.drawableResultBank = (android.widget.TextView) bindings[2];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		// Registers viewTitle as contained in this binding.
        		setContainedBinding(this.viewTitle);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
                setRootTag(root);
                // Runs after all fields are set, since invalidateAll() dereferences viewTitle.
                invalidateAll();
            }

            @NonNull
            public static ActivityT1WithdrawResultBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // A null tag or another layout's tag throws before the constructor casts
                        // any view.
                        if (!"layout/activity_t1_withdraw_result_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivityT1WithdrawResultBinding(bindingComponent, view);
        	}}
