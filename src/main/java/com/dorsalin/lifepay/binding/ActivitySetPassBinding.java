/*
 * Holds the views of a layout: a LinearLayout in slot 0, an included title layout, a label, two
 * MClearEditText fields and a button. bind() checks the view's layout tag and calls the
 * constructor, which fills a six-slot array through mapBindings(), casts the slots into the final
 * fields and then calls invalidateAll(). mDirtyFlags is guarded by this object's lock.
 * invalidateAll() sets it, hasPendingBindings() reads it, and executeBindings() zeroes it before
 * running the title binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivitySetPassBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Six slots: 0 for the root, 1 for the included title, and 2 to 5 for the views
               // with ids. The constructor passes the same 6 to mapBindings().
               sIncludes = new IncludedLayouts(6);
               // Slot 0 includes view_title, and that include's binding is placed in slot 1.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // Id-to-slot table read by mapBindings(). For example, setPassBtn sits in slot 5
               // and is later cast to Button.
               sViewsWithIds.put(R.id.setPassTitle1, 2);
               sViewsWithIds.put(R.id.setPassEdite1, 3);
               sViewsWithIds.put(R.id.setPassEdite2, 4);
               sViewsWithIds.put(R.id.setPassBtn, 5);
           }
        	@NonNull
        	public final android.widget.Button setPassBtn;
                   @NonNull
        	public final com.MelleMex.Views.MClearEditText setPassEdite1;
                   @NonNull
        	public final com.MelleMex.Views.MClearEditText setPassEdite2;
                   @NonNull
        	public final android.widget.TextView setPassTitle1;
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * All bits are set at the start, so hasPendingBindings() is true from construction on.
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // Any nonzero value is enough for hasPendingBindings(). executeBindings()
                        // puts it back to 0.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Scheduled only after both this binding and the title are marked dirty.
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	// This binding's own flags are checked first, and a nonzero value returns true
            	// without touching the title.
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Called outside the synchronized block, so the title's hasPendingBindings() never runs under this
            	// lock.
            	if (viewTitle.hasPendingBindings()) {
                	          return true;
                	      }
            	return false;
            }

            // clears the dirty flags and runs the included title binding
            @Override
    protected void executeBindings() {
            	long dirtyFlags = 0;
                // Copy and reset sit in one lock, so a concurrent invalidateAll() falls wholly
                // before or after them.
                synchronized (this) {
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	// Runs the included title's pending bindings. Nothing else is applied here.
        	executeBindingsOn(viewTitle);
        }

            public ActivitySetPassBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // The casts below rely on these slots. For example, slots 3 and 4 must hold
                // MClearEditText views, or a ClassCastException is thrown.
                final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
        		this.setPassBtn = (android.widget.Button) bindings[5];
        		this.setPassEdite1 = (com.MelleMex.Views.MClearEditText) bindings[3];
        		this.setPassEdite2 = (com.MelleMex.Views.MClearEditText) bindings[4];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		// Marks viewTitle as a binding contained in this one.
        		setContainedBinding(this.viewTitle);
        		this.setPassTitle1 = (android.widget.TextView) bindings[2];
                setRootTag(root);
                // Must follow every assignment above, because invalidateAll() dereferences viewTitle.
                invalidateAll();
            }

            @NonNull
            public static ActivitySetPassBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // A view with a null tag or another layout's tag throws here, so it never
                        // reaches the constructor's casts.
                        if (!"layout/activity_set_pass_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivitySetPassBinding(bindingComponent, view);
        	}}
