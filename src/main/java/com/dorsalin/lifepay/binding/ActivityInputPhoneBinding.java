/*
 * Exposes the views of the phone-number entry layout: a welcome TextView, an MClearEditText input,
 * a CheckBox, a protocol TextView and a next Button. It also nests the shared title binding. The
 * constructor fills a seven-slot array through mapBindings and casts each slot to its field, then
 * registers the title as a contained binding and invalidates everything. Dirty state sits in
 * mDirtyFlags behind synchronized blocks, and each invalidate, pending check or execute step is
 * repeated on viewTitle so the title keeps in step with this screen.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MelleMex.Views.MClearEditText;
import com.dorsalin.lifepay.R;

public class ActivityInputPhoneBinding extends ViewDataBinding
{
  /**
   * Seven entries: root, title include, and five views found by id.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(7);
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * -1 makes every bit dirty, so nothing counts as up to date before the first rebind.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final MClearEditText inputPhoneEdit;

  @NonNull
  public final Button inputPhoneNext;

  @NonNull
  public final TextView inputPhoneProtocol;

  @Nullable
  public final ViewTitleBinding viewTitle;

  @NonNull
  public final TextView inputPhoneWelcome;

  @NonNull
  private final LinearLayout rootLayout;

  static
  {
    // Declares that the "view_title" layout is a child of slot 0, that its binding goes to slot 1,
    // and that it is inflated from R.layout.view_title.
    sIncludes.setIncludes(0, new String[] { "view_title" }, new int[] { 1 }, new int[] { R.layout.view_title });
    sViewsWithIds = new SparseIntArray();
    // Ids map to slots 2 to 6. Changing a number here without changing the matching cast below
    // would give a ClassCastException or a wrong view.
    sViewsWithIds.put(R.id.inputPhoneWelcome, 2);
    sViewsWithIds.put(R.id.inputPhoneEdit, 3);
    sViewsWithIds.put(R.id.checkbox, 4);
    sViewsWithIds.put(R.id.inputPhoneProtocol, 5);
    sViewsWithIds.put(R.id.inputPhoneNext, 6);
  }

  public ActivityInputPhoneBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    super(bindingComponent, view, 1);
    Object[] bindings = mapBindings(bindingComponent, view, 7, sIncludes, sViewsWithIds);
    this.checkbox = ((CheckBox)bindings[4]);
    this.inputPhoneEdit = ((MClearEditText)bindings[3]);
    this.inputPhoneNext = ((Button)bindings[6]);
    this.inputPhoneProtocol = ((TextView)bindings[5]);
    this.viewTitle = ((ViewTitleBinding)bindings[1]);
    // Needed before invalidateAll, which reaches into viewTitle.
    setContainedBinding(this.viewTitle);
    this.inputPhoneWelcome = ((TextView)bindings[2]);
    this.rootLayout = ((LinearLayout)bindings[0]);
    // Clears the root's layout tag once the tree has been mapped. setRootTag then links this
    // binding to the view.
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @NonNull
  public static ActivityInputPhoneBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // Any other tag, including null, stops binding with a RuntimeException, so a view inflated
    // from a different layout is never cast here.
    if (!"layout/activity_input_phone_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityInputPhoneBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // Written under the lock so that a concurrent executeBindings cannot clear it halfway
      // through.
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
    // Returns true if the nested title still has work, even when this binding's own flags are
    // zero.
    if ((this.viewTitle.hasPendingBindings()))
      return true;
    return false;
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // The swap to zero is the only effect on this class's own state. The rebinding itself is
      // handed to the title.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    executeBindingsOn(this.viewTitle);
  }
}
