/*
 * Maps the password-change screen into typed fields: three MClearEditText inputs for the original,
 * new and confirm values, a submit Button, a forget TextView and the included title binding. The
 * constructor builds a seven-slot array with mapBindings, assigns each field and hooks the title
 * in as a contained binding before invalidating. The synchronized mDirtyFlags field tracks pending
 * work, and each of the three rebinding methods also acts on viewTitle.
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
import android.widget.TextView;

import com.MelleMex.Views.MClearEditText;
import com.dorsalin.lifepay.R;

public class ActivityPasswordUpdateBinding extends ViewDataBinding
{
  /**
   * Seven slots in total: root, title and five id-mapped views.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Starts fully dirty at -1.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final Button passwordUpdateBtn;

  @NonNull
  public final MClearEditText passwordUpdateConfirm;

  @NonNull
  public final MClearEditText passwordUpdateNew;

  @NonNull
  public final MClearEditText passwordUpdateOriginal;

  @NonNull
  public final TextView passwordUpdatePayForget;

  @Nullable
  public final ViewTitleBinding viewTitle;

  static
  {
    // The "view_title" include hangs off slot 0 and takes slot 1.
    sIncludes.setIncludes(0, new String[] { "view_title" }, new int[] { 1 }, new int[] { R.layout.view_title });
    sViewsWithIds = new SparseIntArray();
    // The original, new and confirm inputs take slots 2, 3 and 4, the button 5 and the forget text
    // 6.
    sViewsWithIds.put(R.id.passwordUpdateOriginal, 2);
    sViewsWithIds.put(R.id.passwordUpdateNew, 3);
    sViewsWithIds.put(R.id.passwordUpdateConfirm, 4);
    sViewsWithIds.put(R.id.passwordUpdateBtn, 5);
    sViewsWithIds.put(R.id.passwordUpdatePayForget, 6);
  }

  public ActivityPasswordUpdateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    super(bindingComponent, view, 1);
    Object[] bindings = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
    this.rootLayout = ((LinearLayout)bindings[0]);
    // Clears the root's tag after mapping, then setRootTag attaches this binding.
    this.rootLayout.setTag(null);
    this.passwordUpdateBtn = ((Button)bindings[5]);
    this.passwordUpdateConfirm = ((MClearEditText)bindings[4]);
    this.passwordUpdateNew = ((MClearEditText)bindings[3]);
    this.passwordUpdateOriginal = ((MClearEditText)bindings[2]);
    this.passwordUpdatePayForget = ((TextView)bindings[6]);
    this.viewTitle = ((ViewTitleBinding)bindings[1]);
    // This must happen before invalidateAll below, which calls viewTitle.invalidateAll.
    setContainedBinding(this.viewTitle);
    setRootTag(view);
    invalidateAll();
  }

  @NonNull
  public static ActivityPasswordUpdateBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // Throws if the view was not inflated with this layout's tag, including when it has none.
    if (!"layout/activity_password_update_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityPasswordUpdateBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // Flag value 2L, set atomically, then the title and a rebind request follow.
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
    // Reports pending when either this binding or its title still has work to do.
    if ((this.viewTitle.hasPendingBindings()))
      return true;
    return false;
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // Clearing under the lock keeps an invalidate that comes after it from being lost.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    executeBindingsOn(this.viewTitle);
  }
}
