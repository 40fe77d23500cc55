/*
 * Holds typed references to the views of the name and ID-card entry screen and passes every
 * rebinding call on to an included title layout. The constructor has mapBindings fill a five-slot
 * array. Slot 0 is the root LinearLayout, slot 1 is the included title binding, and slots 2 to 4
 * are the views found by id. invalidateAll, hasPendingBindings and executeBindings share the
 * synchronized mDirtyFlags field, and each one repeats its call on viewTitle.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorsalin.lifepay.R;

public class ActivityInputNameAndIdBinding extends ViewDataBinding
{
  /**
   * Sized 5 to match the array length given to mapBindings. The title include lives inside slot 0
   * and its binding lands in slot 1.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(5);
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Starts at -1, with all bits set, so the binding reads as pending until the first
   * executeBindings zeroes it.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  public final EditText inputNameIdIDCard;

  @NonNull
  public final Button inputNameIdIDConfirm;

  @NonNull
  public final EditText inputNameIdName;

  @Nullable
  public final ViewTitleBinding viewTitle;

  @NonNull
  private final LinearLayout rootLayout;

  static
  {
    sIncludes.setIncludes(0, new String[] { "view_title" }, new int[] { 1 }, new int[] { R.layout.view_title });
    sViewsWithIds = new SparseIntArray();
    // The slot numbers must agree with the casts in the constructor. For example,
    // inputNameIdIDCard is put at 3 and read back from bindings[3] as an EditText.
    sViewsWithIds.put(R.id.inputNameIdName, 2);
    sViewsWithIds.put(R.id.inputNameIdIDCard, 3);
    sViewsWithIds.put(R.id.inputNameIdIDConfirm, 4);
  }

  public ActivityInputNameAndIdBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    super(bindingComponent, view, 1);
    Object[] bindings = mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds);
    this.inputNameIdIDCard = ((EditText)bindings[3]);
    this.inputNameIdIDConfirm = ((Button)bindings[4]);
    this.inputNameIdName = ((EditText)bindings[2]);
    this.viewTitle = ((ViewTitleBinding)bindings[1]);
    // Makes this binding the container of the title binding, so that the title's rebind requests
    // are routed through this one.
    setContainedBinding(this.viewTitle);
    this.rootLayout = ((LinearLayout)bindings[0]);
    this.rootLayout.setTag(null);
    setRootTag(view);
    // Runs last because invalidateAll dereferences viewTitle, which is only assigned a few lines
    // above.
    invalidateAll();
  }

  @NonNull
  public static ActivityInputNameAndIdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // A view with no tag also fails here: equals on the literal returns false for null, and the
    // message then ends in "null".
    if (!"layout/activity_input_name_and_id_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityInputNameAndIdBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // 2L is the one value written on invalidation. The title is invalidated as well, so both
      // redraw on the next pass.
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
    // Work pending in the included title also counts as pending for this binding. This check runs
    // after the lock is released.
    if ((this.viewTitle.hasPendingBindings()))
      return true;
    return false;
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // Reading and zeroing happen under one lock, so an invalidation that arrives after the swap
      // sets the flags again for the next pass.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    executeBindingsOn(this.viewTitle);
  }
}
