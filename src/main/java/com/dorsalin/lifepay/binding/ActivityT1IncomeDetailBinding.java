/*
 * Gives typed fields for a detail layout: a LinearLayout in slot 0, an included title layout and
 * four text views. bind() checks the layout tag, then the constructor collects six slots with
 * mapBindings(), casts them, links the title binding and calls invalidateAll(). mDirtyFlags under
 * this object's lock carries the pending state. For example, it holds -1L at construction, 0x2L
 * after invalidateAll() and 0 after executeBindings(), which also runs the title binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivityT1IncomeDetailBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Six slots: 0 for the root, 1 for the included title, and 2 to 5 for the four text
               // views.
               sIncludes = new IncludedLayouts(6);
               // The view in slot 0 includes view_title, and that binding lands in slot 1.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // Id-to-slot table. For example, t1IncomeDetailAmount goes to slot 4 and is cast to
               // TextView.
               sViewsWithIds.put(R.id.t1IncomeDetailTradeNo, 2);
               sViewsWithIds.put(R.id.t1IncomeDetailPayType, 3);
               sViewsWithIds.put(R.id.t1IncomeDetailAmount, 4);
               sViewsWithIds.put(R.id.t1IncomeDetailTime, 5);
           }
        	@NonNull
        	public final android.widget.TextView t1IncomeDetailAmount;
                   @NonNull
        	public final android.widget.TextView t1IncomeDetailPayType;
                   @NonNull
        	public final android.widget.TextView t1IncomeDetailTime;
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
                   @NonNull
        	public final android.widget.TextView t1IncomeDetailTradeNo;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * Starts as -1L, with every bit set, so hasPendingBindings() is true before invalidateAll() runs.
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // Any nonzero value satisfies hasPendingBindings() until executeBindings()
                        // writes 0.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Runs after the lock is released and the title is invalidated, so one scheduled
                // pass covers both.
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	// Own flags come first, and a nonzero value returns true without consulting the
            	// title.
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Asked only after the lock is released, so the title's hasPendingBindings() never runs while this
            	// object's monitor is held.
            	if (viewTitle.hasPendingBindings()) {
                	          return true;
                	      }
            	return false;
            }

            // clears the dirty flags and runs the included title binding
            @Override
    protected void executeBindings() {
            	long dirtyFlags = 0;
                // Copy and clear share one lock, so a concurrent invalidateAll() falls wholly
                // before or after them.
                synchronized (this) {
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	// Runs only the title's pending bindings. This layout adds none of its own.
        	executeBindingsOn(viewTitle);
        }

            public ActivityT1IncomeDetailBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // Six slots come back, and each cast below must match the view type in its slot.
                final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
        		this.t1IncomeDetailAmount = (android.widget.TextView) bindings[4];
        		this.t1IncomeDetailPayType = (android.widget.TextView) bindings[3];
        		this.t1IncomeDetailTime = (android.widget.TextView) bindings[5];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		// Registers viewTitle as contained in this binding.
        		setContainedBinding(this.viewTitle);
        		// The order of these assignments does not matter, as long as all of them come
        		// before invalidateAll().
        		this.t1IncomeDetailTradeNo = (android.widget.TextView) bindings[2];
                setRootTag(root);
                // Needs viewTitle already set, since invalidateAll() calls viewTitle.invalidateAll().
                invalidateAll();
            }

            @NonNull
            public static ActivityT1IncomeDetailBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // A null tag or a tag from another layout throws here, before the
                        // constructor's casts.
                        if (!"layout/activity_t1_income_detail_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivityT1IncomeDetailBinding(bindingComponent, view);
        	}}
