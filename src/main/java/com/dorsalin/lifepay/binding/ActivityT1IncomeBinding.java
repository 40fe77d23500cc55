/*
 * Wraps a layout with a LinearLayout in slot 0, an included title layout, a SmartRefreshLayout and
 * a RecyclerView, each as a final field. bind() checks the layout tag, then the constructor fills
 * four slots through mapBindings(), casts them, links the title binding and calls invalidateAll().
 * mDirtyFlags under this object's lock is set by invalidateAll(), tested by hasPendingBindings()
 * and cleared by executeBindings(), which then runs the title binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivityT1IncomeBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Four slots: 0 for the root, 1 for the title include, 2 for the refresh layout and
               // 3 for the list.
               sIncludes = new IncludedLayouts(4);
               // Slot 0 includes view_title, whose binding is stored in slot 1.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // Slot 2 must hold a SmartRefreshLayout and slot 3 a RecyclerView, matching the
               // constructor's casts.
               sViewsWithIds.put(R.id.t1IncomeSmartRefreshLayout, 2);
               sViewsWithIds.put(R.id.t1IncomeRecyclerView, 3);
           }
        	@NonNull
        	public final android.support.v7.widget.RecyclerView t1IncomeRecyclerView;
                   @NonNull
        	public final com.scwang.smartrefresh.layout.SmartRefreshLayout t1IncomeSmartRefreshLayout;
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * All bits are set, so hasPendingBindings() is true from construction.
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // Nonzero is all hasPendingBindings() checks. executeBindings() sets it
                        // back to 0.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Scheduled only after this binding and the title are both flagged.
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
            	// Reached only when the own flags are 0, and outside this lock.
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
                    // Copy and reset share one lock, so an invalidateAll() on another thread lands wholly
                    // before or after it.
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	// Hands off to the title binding. Nothing else is bound here.
        	executeBindingsOn(viewTitle);
        }

            public ActivityT1IncomeBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // Casts below depend on these four slots. A view of another type in a slot throws
                // ClassCastException.
                final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
        		this.t1IncomeRecyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        		this.t1IncomeSmartRefreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[2];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		// Links viewTitle to this binding as a contained binding.
        		setContainedBinding(this.viewTitle);
                setRootTag(root);
                // Last because invalidateAll() dereferences viewTitle.
                invalidateAll();
            }

            @NonNull
            public static ActivityT1IncomeBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // A null tag or another layout's tag throws instead of binding the wrong
                        // view tree.
                        if (!"layout/activity_t1_income_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivityT1IncomeBinding(bindingComponent, view);
        	}}
