/*
 * Binds the main screen, whose outer RelativeLayout holds a LinearLayout that in turn includes the
 * title layout. The screen also has a ViewPagerSlide pager, a bottom bar with home, wallet and
 * mine TextViews, and two step ImageViews. The constructor maps a ten-slot array and assigns every
 * field from it. It clears the tags of both containers and calls invalidateAll, which needs
 * viewTitle already set. The three dirty-flag methods guard mDirtyFlags with synchronized and
 * mirror each step on the nested title binding.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.Pos.View1.ViewPagerSlide;
import com.dorsalin.lifepay.R;

public class ActivityMainBinding extends ViewDataBinding
{
  /**
   * Ten slots: two containers, the title binding, and seven id-mapped views.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(10);
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * -1 marks every bit dirty until the first pass clears it.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  public final ImageView mainMakStep1;

  @NonNull
  public final ImageView mainMakStep2;

  @NonNull
  public final TextView mainMine;

  @Nullable
  public final ViewTitleBinding viewTitle;

  @NonNull
  public final ViewPagerSlide mainVerpager;

  @NonNull
  public final TextView mainWallet;

  @NonNull
  private final RelativeLayout includeRootLayout;

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout mianBottomLayout;

  @NonNull
  public final TextView mianHome;

  static
  {
    // Unlike the other screens, the parent index is 1. The title include sits inside the
    // LinearLayout at slot 1, not the root, and its binding goes to slot 2.
    sIncludes.setIncludes(1, new String[] { "view_title" }, new int[] { 2 }, new int[] { R.layout.view_title });
    sViewsWithIds = new SparseIntArray();
    // Slots 3 to 9 follow the title binding. mainMakStep2 at 9 is the highest, which is why the
    // array has 10 entries.
    sViewsWithIds.put(R.id.mainVerpager, 3);
    sViewsWithIds.put(R.id.mianBottomLayout, 4);
    sViewsWithIds.put(R.id.mianHome, 5);
    sViewsWithIds.put(R.id.mainWallet, 6);
    sViewsWithIds.put(R.id.mainMine, 7);
    sViewsWithIds.put(R.id.mainMakStep1, 8);
    sViewsWithIds.put(R.id.mainMakStep2, 9);
  }

  public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    super(bindingComponent, view, 1);
    Object[] bindings = mapBindings(bindingComponent, view, 10, sIncludes, sViewsWithIds);
    this.mainMakStep1 = ((ImageView)bindings[8]);
    this.mainMakStep2 = ((ImageView)bindings[9]);
    this.mainMine = ((TextView)bindings[7]);
    this.viewTitle = ((ViewTitleBinding)bindings[2]);
    // Links the title to this binding before invalidateAll touches it at the end.
    setContainedBinding(this.viewTitle);
    this.mainVerpager = ((ViewPagerSlide)bindings[3]);
    this.mainWallet = ((TextView)bindings[6]);
    // Slot 0 is the outer RelativeLayout and slot 1 the inner LinearLayout. Both have their tags
    // cleared once mapping is done.
    this.includeRootLayout = ((RelativeLayout)bindings[0]);
    this.includeRootLayout.setTag(null);
    this.rootLayout = ((LinearLayout)bindings[1]);
    this.rootLayout.setTag(null);
    this.mianBottomLayout = ((LinearLayout)bindings[4]);
    this.mianHome = ((TextView)bindings[5]);
    setRootTag(view);
    invalidateAll();
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // Only a root tagged for this layout passes; anything else, or no tag, throws.
    if (!"layout/activity_main_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityMainBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // Set inside the lock; the title's own invalidation and the rebind request happen after it
      // is released.
      this.mDirtyFlags = 2L;
    }
    this.viewTitle.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      if (this.mDirtyFlags != 0L)
        return true;
    }
    // Pending work in the title propagates up as pending work for the main screen.
    if ((this.viewTitle.hasPendingBindings()))
      return true;
    return false;
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // Zeroed atomically with the read, so a later invalidate is not swallowed by this pass.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    executeBindingsOn(this.viewTitle);
  }
}
