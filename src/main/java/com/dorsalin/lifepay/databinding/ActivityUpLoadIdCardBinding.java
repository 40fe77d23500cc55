/*
 * Data-binding class for the ID-card upload layout. It maps the inflated views into typed fields
 * and passes rebinds on to the included title bar. The static tables tell mapBindings which slot
 * each view fills, and the constructor casts those slots and registers the title binding as a
 * contained one. The layout has no variables of its own, so invalidateAll, hasPendingBindings and
 * executeBindings only manage one dirty flag and hand the remaining work to titleBar.
 */
package com.dorsalin.lifepay.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsalin.lifepay.R;
import com.dorsalin.lifepay.binding.ViewTitleBinding;

public class ActivityUpLoadIdCardBinding extends ViewDataBinding
{
  /**
   * The binding has seven slots: 0 is the root, 1 is the included title bar, and 2 to 6 are the
   * views that have ids.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;

  @NonNull
  public final TextView humanReviewCardBack;

  @NonNull
  public final ImageView humanReviewCardBackCarema;

  @NonNull
  public final Button humanReviewCommit;

  @NonNull
  public final ImageView humanReviewHandheldCarema;

  @NonNull
  public final TextView humanReviewHandheldSample;

  @NonNull
  private final LinearLayout rootLayout;

  @Nullable
  public final ViewTitleBinding titleBar;

  static
  {
    // Declares that the root (slot 0) includes the view_title layout, and that its binding goes
    // into slot 1.
    sIncludes.setIncludes(0, new String[] { "view_title" }, new int[] { 1 }, new int[] { R.layout.view_title });
    sViewsWithIds = new SparseIntArray();
    // Maps view ids to slots. These slot numbers must match the constructor's casts; for example,
    // humanReviewCommit is slot 6 and is cast to Button.
    sViewsWithIds.put(R.id.humanReviewCardBack, 2);
    sViewsWithIds.put(R.id.humanReviewCardBackCarema, 3);
    sViewsWithIds.put(R.id.humanReviewHandheldSample, 4);
    sViewsWithIds.put(R.id.humanReviewHandheldCarema, 5);
    sViewsWithIds.put(R.id.humanReviewCommit, 6);
  }

  public ActivityUpLoadIdCardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    // The 1 is the count of local fields this binding can observe.
    super(bindingComponent, view, 1);
    Object[] bindings = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
    this.humanReviewCardBack = ((TextView)bindings[2]);
    this.humanReviewCardBackCarema = ((ImageView)bindings[3]);
    this.humanReviewCommit = ((Button)bindings[6]);
    this.humanReviewHandheldCarema = ((ImageView)bindings[5]);
    this.humanReviewHandheldSample = ((TextView)bindings[4]);
    this.rootLayout = ((LinearLayout)bindings[0]);
    // Clears the layout marker from the root; setRootTag below stores this binding on the view
    // instead.
    this.rootLayout.setTag(null);
    this.titleBar = ((ViewTitleBinding)bindings[1]);
    setContainedBinding(this.titleBar);
    setRootTag(view);
    invalidateAll();
  }

  @NonNull
  public static ActivityUpLoadIdCardBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // Only a view tagged "layout/activity_up_load_id_card_0" is accepted; any other tag, including
    // null, throws a RuntimeException.
    if (!"layout/activity_up_load_id_card_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityUpLoadIdCardBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // Bit 2 marks this binding as dirty; executeBindings resets the flags to 0.
      this.mDirtyFlags = 2L;
    }
    // The included title bar is invalidated as well, so a full rebind reaches it.
    this.titleBar.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      // There is pending work if this binding is dirty or, failing that, if the title bar is.
      if (this.mDirtyFlags != 0L)
        return true;
    }
    return this.titleBar.hasPendingBindings();
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // The flags are read and cleared together under the lock, so an invalidation that arrives
      // after this point is kept for the next pass.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    // Rebinding the title bar is the only work this binding does.
    executeBindingsOn(this.titleBar);
  }
}
