package com.dorsalin.lifepay.binding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.dorsalin.lifepay.R;

/**
 * Binds activity_set_pass. Slot 0 holds a LinearLayout and slot 1 the included title. Slots 2 to 5
 * hold a title text, two MClearEditText fields and a button.
 */
public class ActivitySetPassBinding extends android.databinding.k{

           private static final android.databinding.k.b sIncludes;
           private static final SparseIntArray sViewsWithIds;
        
           static {
               // 6 slots, 0 to 5. This must stay equal to the count given in the constructor.
               sIncludes = new android.databinding.k.b(6);
               sIncludes.a(0,
                   new String[] {"view_title"},
                   new int[] {1},
                   new int[] {R.layout.view_title});
               sViewsWithIds = new SparseIntArray();
               // The value is the slot read back: setPassTitle1 is bindings[2]. If one changes
               // here, the cast below must follow.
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
            * All bits are set at the start, so c() is true from construction on.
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
            	        // Any nonzero flag reports pending work without asking the title.
            	        if (mDirtyFlags != 0) {
            	            return true;
            	        }
            	        }
            	// Called outside the synchronized block, so the title's c() never runs under this
            	// lock.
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
                    dirtyFlags = mDirtyFlags;
                    mDirtyFlags = 0;
                }
        	a(viewTitle);
        }

            public ActivitySetPassBinding(@NonNull android.databinding.d bindingComponent, @NonNull View root) {
                super(bindingComponent, root, 1);
                final Object[] bindings = a(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        		// After this the view's tag is null, so a later bind() on it throws.
        		this.mboundView0.setTag(null);
        		this.setPassBtn = (android.widget.Button) bindings[5];
        		this.setPassEdite1 = (com.MelleMex.Views.MClearEditText) bindings[3];
        		this.setPassEdite2 = (com.MelleMex.Views.MClearEditText) bindings[4];
        		this.viewTitle = (com.dorsalin.lifepay.binding.ViewTitleBinding) bindings[1];
        		this.b(this.viewTitle);
        		this.setPassTitle1 = (android.widget.TextView) bindings[2];
                this.a(root);
                // Must follow every assignment above, because h() dereferences viewTitle.
                h();
            }

            @NonNull
            public static ActivitySetPassBinding bind(@NonNull View view, @Nullable android.databinding.d bindingComponent) {
                        Object tag = view.getTag();
                        // Comparing from the literal keeps a null tag from throwing
                        // NullPointerException; it reaches the RuntimeException instead.
                        if (!"layout/activity_set_pass_0".equals(tag)) {
                            throw new RuntimeException("view tag isn't correct on view:" + tag);
                        }
                        return new ActivitySetPassBinding(bindingComponent, view);
        	}}
