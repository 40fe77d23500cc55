/*
 * Gives the pay-password reset screen typed fields for its phone TextView, code input, get-code
 * TextView, new and confirm password inputs and submit Button, plus the included title binding.
 * The constructor maps eight slots, assigns the root first and the remaining views after it, then
 * registers the title and invalidates. mDirtyFlags is only read or written inside synchronized
 * blocks. Every public rebinding step repeats itself on viewTitle, so the title never lags behind
 * this screen.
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

public class ActivityPassPayResetBinding extends ViewDataBinding
{
  /**
   * Eight entries: root at 0, title at 1, and six id views at 2 to 7.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(8);
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * -1 leaves everything dirty until executeBindings first runs.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final Button resetPayPassBtn;

  @NonNull
  public final MClearEditText resetPayPassCode;

  @NonNull
  public final TextView resetPayPassCodeGet;

  @NonNull
  public final MClearEditText resetPayPassPassConfrim;

  @NonNull
  public final MClearEditText resetPayPassPassNew;

  @NonNull
  public final TextView resetPayPassPhone;

  @Nullable
  public final ViewTitleBinding viewTitle;

  static
  {
    // The title layout is included directly under the root and bound into slot 1.
    sIncludes.setIncludes(0, new String[] { "view_title" }, new int[] { 1 }, new int[] { R.layout.view_title });
    sViewsWithIds = new SparseIntArray();
    // Slot numbers follow the screen order from phone at 2 to button at 7, and each must agree
    // with the matching cast below.
    sViewsWithIds.put(R.id.resetPayPassPhone, 2);
    sViewsWithIds.put(R.id.resetPayPassCode, 3);
    sViewsWithIds.put(R.id.resetPayPassCodeGet, 4);
    sViewsWithIds.put(R.id.resetPayPassPassNew, 5);
    sViewsWithIds.put(R.id.resetPayPassPassConfrim, 6);
    sViewsWithIds.put(R.id.resetPayPassBtn, 7);
  }

  public ActivityPassPayResetBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    super(bindingComponent, view, 1);
    Object[] bindings = mapBindings(bindingComponent, view, 8, sIncludes, sViewsWithIds);
    this.rootLayout = ((LinearLayout)bindings[0]);
    // Once mapped, the root's tag is cleared, before setRootTag ties this binding to the view.
    this.rootLayout.setTag(null);
    this.resetPayPassBtn = ((Button)bindings[7]);
    this.resetPayPassCode = ((MClearEditText)bindings[3]);
    this.resetPayPassCodeGet = ((TextView)bindings[4]);
    this.resetPayPassPassConfrim = ((MClearEditText)bindings[6]);
    this.resetPayPassPassNew = ((MClearEditText)bindings[5]);
    this.resetPayPassPhone = ((TextView)bindings[2]);
    this.viewTitle = ((ViewTitleBinding)bindings[1]);
    // Registration must precede invalidateAll, because that method dereferences viewTitle.
    setContainedBinding(this.viewTitle);
    setRootTag(view);
    invalidateAll();
  }

  @NonNull
  public static ActivityPassPayResetBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // The exact tag string is required. A null tag fails the equals check and throws with "null"
    // in the message.
    if (!"layout/activity_pass_pay_reset_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityPassPayResetBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // 2L is written under the lock. The title's invalidateAll and requestRebind follow outside
      // it.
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
    // A title with pending work keeps this binding pending too.
    if ((this.viewTitle.hasPendingBindings()))
      return true;
    return false;
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // Resetting inside the lock means a concurrent invalidate lands either before this pass or
      // in the next one.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    executeBindingsOn(this.viewTitle);
  }
}
