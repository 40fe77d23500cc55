/*
 * Wraps a layout made of a LinearLayout in slot 0, an included title layout, three text views and
 * a PasswordInputView, each reachable as a final field. bind() checks the layout tag and the
 * constructor fills six slots through mapBindings(), then casts them and calls invalidateAll().
 * mDirtyFlags under this object's lock is the shared state: invalidateAll() sets it,
 * hasPendingBindings() tests it against zero, and executeBindings() clears it before handing off
 * to the title binding.
 */
package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

public class ActivitySmsCodeVerifyBinding extends android.databinding.ViewDataBinding {

           private static final IncludedLayouts sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // Six slots: 0 for the root, 1 for the included title, and 2 to 5 for the four
               // views with ids.
               sIncludes = new IncludedLayouts(6);
               // Slot 0 includes view_title, whose binding mapBindings() puts into slot 1.
               sIncludes.setIncludes(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               sViewsWithIds.put(R.id.smsCodeVerifyHint, 2);
               // Slot 3 holds the PasswordInputView, and the constructor's cast to that type fails
               // if the layout places another view there.
               sViewsWithIds.put(R.id.smsCodeVerifyPasswordInputView, 3);
               sViewsWithIds.put(R.id.smsCodeVerifyHintCode, 4);
               sViewsWithIds.put(R.id.smsCodeVerifyNo, 5);
           }
        	@Nullable
        	public final com.dorsalin.lifepay.binding.ViewTitleBinding viewTitle;
                   @NonNull
        	public final android.widget.TextView smsCodeVerifyHint;
                   @NonNull
        	public final android.widget.TextView smsCodeVerifyHintCode;
                   @NonNull
        	public final android.widget.TextView smsCodeVerifyNo;
                   @NonNull
        	public final com.dorsalin.lifepay.Pos.View1.PasswordInputView smsCodeVerifyPasswordInputView;
        // views
        @NonNull
           private final android.widget.LinearLayout mboundView0;
           /**
            * Starting at -1L makes hasPendingBindings() true before any call to invalidateAll().
            */
           private long mDirtyFlags = -1L;

            // marks every binding dirty, the included title too, and schedules a rebind
    public void invalidateAll() {
                synchronized (this) {
                        // Only its being nonzero matters to hasPendingBindings().
                        // executeBindings() resets it to 0.
                        mDirtyFlags = 0x2L;
                }
        viewTitle.invalidateAll();
                // Scheduled after this binding and the title are both flagged, so the rebind
                // covers both.
                requestRebind();
    }

            // true while this binding or the included title has pending changes
            @Override
    public boolean hasPendingBindings() {
            	// Own flags are tested first, and a nonzero value returns true without consulting
            	// the title.
            	synchronized (this) {
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Asked only when this binding's flags are 0, and outside its lock.
            	if (viewTitle.hasPendingBindings()) {
                	          return true;
                	      }
            	return false;
            }

            // clears the dirty flags and runs the included title binding
            @Override
    protected void executeBindings() {
            	long dirtyFlags = 0;
                // Copy and clear happen in one synchronized block, so an invalidateAll() on another thread
                // lands wholly before or after this reset.
                synchronized (this) {
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	// Runs the included title's bindings. No other work is done in this pass.
        	executeBindingsOn(viewTitle);
        }

            public ActivitySmsCodeVerifyBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                // Returns six slots filled by sIncludes and sViewsWithIds, and each cast below
                // must match its slot's view type.
                final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        		// The order of these assignments is free, as long as all of them precede
        		// invalidateAll().
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		setContainedBinding(this.viewTitle);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		this.mboundView0.setTag(null);
        		this.smsCodeVerifyHint = (android.widget.TextView) bindings[2];
        		this.smsCodeVerifyHintCode = (android.widget.TextView) bindings[4];
        		this.smsCodeVerifyNo = (android.widget.TextView) bindings[5];
        		this.smsCodeVerifyPasswordInputView = (com.dorsalin.lifepay.Pos.View1.PasswordInputView) bindings[3];
                setRootTag(root);
                // Last on purpose: invalidateAll() calls viewTitle.invalidateAll(), which needs the field set above.
                invalidateAll();
            }

            @NonNull
            public static ActivitySmsCodeVerifyBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
                        Object tag = view.getTag();
                        // A null tag or a tag from another layout throws rather than letting the
                        // constructor cast the wrong views.
                        if (!"layout/activity_sms_code_verify_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivitySmsCodeVerifyBinding(bindingComponent, view);
        	}}
