/*
 * Wraps a small layout of one Button under the shared title bar. mapBindings returns three slots:
 * the root LinearLayout, the title binding and the button. The constructor registers the title as
 * contained and triggers invalidateAll. From then on, invalidation, pending checks and execution
 * all pass through mDirtyFlags under a lock and are repeated on viewTitle.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorsalin.lifepay.R;

public class ActivityMegLiveConfigBinding extends ViewDataBinding
{
  /**
   * Three slots, with the title include placed in slot 1 under root slot 0.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * All bits set at start, so the first check always reports pending work.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  public final Button MegLiveConfigBtn;

  @Nullable
  public final ViewTitleBinding viewTitle;

  @NonNull
  private final LinearLayout rootLayout;

  static
  {
    sIncludes.setIncludes(0, new String[] { "view_title" }, new int[] { 1 }, new int[] { R.layout.view_title });
    sViewsWithIds = new SparseIntArray();
    // The button takes slot 2, the only id-mapped view.
    sViewsWithIds.put(R.id.MegLiveConfigBtn, 2);
  }

  public ActivityMegLiveConfigBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    super(bindingComponent, view, 1);
    Object[] bindings = mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds);
    this.MegLiveConfigBtn = ((Button)bindings[2]);
    this.viewTitle = ((ViewTitleBinding)bindings[1]);
    // Makes this binding the title's container. It must come before invalidateAll, which calls
    // into viewTitle.
    setContainedBinding(this.viewTitle);
    this.rootLayout = ((LinearLayout)bindings[0]);
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @NonNull
  public static ActivityMegLiveConfigBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // A mismatched or missing tag raises a RuntimeException instead of binding the wrong layout.
    if (!"layout/activity_meg_live_config_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityMegLiveConfigBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // Always 2L. The title is invalidated separately right after.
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
    // Also true if only the title has pending work.
    if ((this.viewTitle.hasPendingBindings()))
      return true;
    return false;
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // Clears the flags under the lock; the title then runs its own bindings.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    executeBindingsOn(this.viewTitle);
  }
}
