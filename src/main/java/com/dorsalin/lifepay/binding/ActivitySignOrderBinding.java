/*
 * Gives typed access to the views of a layout: a RelativeLayout in slot 0, an included title
 * layout, a LinearLayout, a RecyclerView, an ImageView and a button. bind() checks the layout tag,
 * and the constructor maps the view tree into six slots, casts them into final fields, links the
 * title binding and calls invalidateAll(). All three binding methods share mDirtyFlags under this
 * object's lock and always pass on to the contained title binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivitySignOrderBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Six slots: 0 for the root, 1 for the title include, and 2 to 5 for the views
               // listed in sViewsWithIds.
               sIncludes = new IncludedLayouts(6);
               // Declares that slot 0 includes the view_title layout, whose binding is stored in
               // slot 1.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // Each id maps to a slot. For example, signOrderRecyclerView goes to slot 3 and is
               // cast to RecyclerView in the constructor.
               sViewsWithIds.put(R.id.signOrderLinearLayout, 2);
               sViewsWithIds.put(R.id.signOrderRecyclerView, 3);
               sViewsWithIds.put(R.id.signOrderImg, 4);
               sViewsWithIds.put(R.id.signOrderBtn, 5);
           }
        	@NonNull
        	public final android.widget.Button signOrderBtn;
                   @NonNull
        	public final android.widget.ImageView signOrderImg;
                   @NonNull
        	public final android.widget.LinearLayout signOrderLinearLayout;
                   @NonNull
        	public final android.support.v7.widget.RecyclerView signOrderRecyclerView;
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
        // views
        @NonNull
           private final android.widget.RelativeLayout mboundView0;
           /**
            * Every bit is set, so a fresh binding counts as dirty in hasPendingBindings().
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // 0x2L is nonzero, which is all hasPendingBindings() checks. executeBindings() resets it to 0.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Runs after the lock is released and after the title is invalidated, so the pass
                // it schedules sees both dirty.
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	// Nonzero own flags return true at once, before the title is asked.
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Reached only with this binding's flags at 0. It runs outside the lock, so the
            	// title's check never runs while this monitor is held.
            	if (viewTitle.hasPendingBindings()) {
                	          return true;
                	      }
            	return false;
            }

            // clears the dirty flags and runs the included title binding
            @Override
    protected void executeBindings() {
            	long dirtyFlags = 0;
                // Reading and zeroing under one lock keeps a concurrent invalidateAll() from being
                // half-applied. For example, a flag set just after this block stays set for the
                // next pass.
                synchronized (this) {
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	// Runs the title's pending bindings. This layout applies nothing of its own.
        	executeBindingsOn(viewTitle);
        }

            public ActivitySignOrderBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // Each slot must hold the type its field casts to. For example, slot 0 must be a
                // RelativeLayout here, not a LinearLayout as in the other bindings.
                final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        		this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        		this.mboundView0.setTag(null);
        		this.signOrderBtn = (android.widget.Button) bindings[5];
        		this.signOrderImg = (android.widget.ImageView) bindings[4];
        		this.signOrderLinearLayout = (android.widget.LinearLayout) bindings[2];
        		this.signOrderRecyclerView = (android.support.v7.widget.RecyclerView) bindings[3];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		// Makes viewTitle a binding contained in this one.
        		setContainedBinding(this.viewTitle);
                setRootTag(root);
                // invalidateAll() reaches into viewTitle, so it runs only after viewTitle is set above.
                invalidateAll();
            }

            @NonNull
            public static ActivitySignOrderBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // A null tag or another layout's tag throws here, so the casts below never
                        // see a foreign view tree.
                        if (!"layout/activity_sign_order_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivitySignOrderBinding(bindingComponent, view);
        	}}
