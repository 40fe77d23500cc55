package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

/**
 * Binds activity_about_us. Slot 0 is the LinearLayout, slot 1 the included title, and slots 2 to 4
 * the three text views.
 */
public class ActivityAboutUsBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Must equal the 5 passed to mapBindings() in the constructor, one for each of slots 0 to 4.
               sIncludes = new IncludedLayouts(5);
               // Slot 1 here pairs with the bindings[1] that is cast to ViewTitleBinding.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // Each value is a bindings slot: abountVersion is stored at 2 and read back as
               // bindings[2].
               sViewsWithIds.put(R.id.abountVersion, 2);
               sViewsWithIds.put(R.id.serviceAgree, 3);
               sViewsWithIds.put(R.id.privacyPolicy, 4);
           }
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
                   @NonNull
        	public final android.widget.TextView abountVersion;
                   @NonNull
        	public final android.widget.TextView privacyPolicy;
                   @NonNull
        	public final android.widget.TextView serviceAgree;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * -1L sets every bit, so hasPendingBindings() reports pending changes before invalidateAll() first runs.
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Reached only after the lock is released, so the title's hasPendingBindings() never runs under
            	// this object's lock.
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
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	executeBindingsOn(viewTitle);
        }

            public ActivityAboutUsBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		setContainedBinding(this.viewTitle);
        		this.abountVersion = (android.widget.TextView) bindings[2];
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		// The tag becomes null, so passing this view to bind() later throws.
        		this.mboundView0.setTag(null);
        		this.privacyPolicy = (android.widget.TextView) bindings[4];
        		this.serviceAgree = (android.widget.TextView) bindings[3];
                setRootTag(root);
                // Kept last because invalidateAll() dereferences viewTitle, which is assigned above.
                invalidateAll();
            }

            @NonNull
            public static ActivityAboutUsBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // The literal comes first, so a null tag compares false instead of
                        // throwing NullPointerException, and the message then reads "view tag
                        // isn't correct on view:null".
                        if (!"layout/activity_about_us_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivityAboutUsBinding(bindingComponent, view);
        	}}
