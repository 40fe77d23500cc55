/*
 * Holds the views of the POS binding-status screen: an ImageView, a hint TextView, a number
 * TextView and a replace Button, plus the title include. Unlike most of these layouts the root is
 * a RelativeLayout. The constructor maps six slots, assigns the root first, registers the title
 * and calls invalidateAll. mDirtyFlags is guarded by synchronized, and invalidation, pending
 * checks and execution are each repeated on viewTitle.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;

public class ActivityPosIsBindBinding extends ViewDataBinding
{
  /**
   * Six slots: root, title, and four id views.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * -1 marks the binding dirty until its first execution.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final TextView posIsBindHint;

  @NonNull
  public final ImageView posIsBindImg;

  @NonNull
  public final TextView posIsBindNo;

  @NonNull
  public final Button posIsBindReplace;

  @Nullable
  public final ViewTitleBinding viewTitle;

  static
  {
    // Places the title include under the root at slot 0 and its binding at slot 1.
    sIncludes.setIncludes(0, new String[] { "view_title" }, new int[] { 1 }, new int[] { R.layout.view_title });
    sViewsWithIds = new SparseIntArray();
    // The image takes slot 2, the hint 3, the number 4 and the button 5. The same numbers are used
    // by the casts in the constructor.
    sViewsWithIds.put(R.id.posIsBindImg, 2);
    sViewsWithIds.put(R.id.posIsBindHint, 3);
    sViewsWithIds.put(R.id.posIsBindNo, 4);
    sViewsWithIds.put(R.id.posIsBindReplace, 5);
  }

  public ActivityPosIsBindBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    super(bindingComponent, view, 1);
    Object[] bindings = mapBindings(bindingComponent, view, 6, sIncludes, sViewsWithIds);
    this.rootLayout = ((RelativeLayout)bindings[0]);
    // The root is a RelativeLayout here, and its tag is cleared once mapping is done.
    this.rootLayout.setTag(null);
    this.posIsBindHint = ((TextView)bindings[3]);
    this.posIsBindImg = ((ImageView)bindings[2]);
    this.posIsBindNo = ((TextView)bindings[4]);
    this.posIsBindReplace = ((Button)bindings[5]);
    this.viewTitle = ((ViewTitleBinding)bindings[1]);
    // Set before invalidateAll, which would otherwise reach a viewTitle that is not yet assigned.
    setContainedBinding(this.viewTitle);
    setRootTag(view);
    invalidateAll();
  }

  @NonNull
  public static ActivityPosIsBindBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // Rejects views carrying any other tag, or none, with a RuntimeException.
    if (!"layout/activity_pos_is_bind_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityPosIsBindBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // Sets 2L inside the lock; the title is invalidated once the lock is released.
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
    // Pending work in the title also keeps this binding pending.
    if ((this.viewTitle.hasPendingBindings()))
      return true;
    return false;
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // A single locked read-and-clear, so an invalidate that arrives afterwards is kept for the
      // following pass.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    executeBindingsOn(this.viewTitle);
  }
}
