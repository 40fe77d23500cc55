package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

/**
 * Binds activity_t1_income. Slot 0 is a LinearLayout, slot 1 the title, slot 2 a
 * SmartRefreshLayout and slot 3 a RecyclerView.
 */
public class ActivityT1IncomeBinding extends android.databinding.k{

           private static final android.databinding.k.b sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // 4 slots, 0 to 3, matching the 4 in the constructor. Adding an id means raising
               // both.
               sIncludes = new android.databinding.k.b(4);
               sIncludes.a(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // The refresh layout takes slot 2 and the list slot 3. The casts below use the same
               // numbers.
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
            * All bits are set, so c() is true from construction.
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void h() {
                synchronized (this) {
                        mDirtyFlags = 0x2L;
                }
        viewTitle.h();
                e();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean c() {
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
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
                synchronized (this) {
                    // Copy and reset share one lock, so an h() on another thread lands wholly
                    // before or after it.
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	a(viewTitle);
        }

            public ActivityT1IncomeBinding(@NonNull android.databinding.d bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                final Object[] bindings = a(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
        		this.t1IncomeRecyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        		// Throws ClassCastException if slot 2 is not a SmartRefreshLayout in the layout.
        		this.t1IncomeSmartRefreshLayout = (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[2];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		this.b(this.viewTitle);
                this.a(root);
                // Last because h() dereferences viewTitle.
                h();
            }

            @NonNull
            public static ActivityT1IncomeBinding bind(@NonNull View view, @Nullable android.databinding.d bindingComponent) {
                        Object tag = view.getTag();
                        // The literal is on the left, so a null tag reaches the RuntimeException
                        // instead of a NullPointerException.
                        if (!"layout/activity_t1_income_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivityT1IncomeBinding(bindingComponent, view);
        	}}
