/*
 * Collects the thirteen views of the login layout into public fields. There is no included layout
 * and no binding expressions. The constructor asks mapBindings for a fourteen-slot array, where
 * slot 0 is the root LinearLayout and slots 1 to 13 come from the id map. It casts each slot into
 * its field, clears the root's tag and calls invalidateAll. The dirty-flag methods only track
 * mDirtyFlags under a lock and have no child binding to forward to, so a rebind here changes no
 * view content.
 */
package com.dorsalin.lifepay.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MelleMex.Views.MClearEditText;
import com.dorsalin.lifepay.R;

public class ActivityLoginBinding extends ViewDataBinding
{
  /**
   * Null because nothing is included, so mapBindings relies only on sViewsWithIds.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Built inline rather than in the static block, which only fills it.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Begins fully dirty at -1 until the first executeBindings resets it.
   */
  private long mDirtyFlags = -1L;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final TextView loginForget;

  @NonNull
  public final MClearEditText loginPass;

  @NonNull
  public final LinearLayout loginPassLayout;

  @NonNull
  public final EditText loginPhone;

  @NonNull
  public final ImageView loginPhoneClear;

  @NonNull
  public final View loginPhoneHintView;

  @NonNull
  public final RelativeLayout loginPhoneSelete;

  @NonNull
  public final RecyclerView loginRecyclerView;

  @NonNull
  public final TextView loginRegist;

  @NonNull
  public final LinearLayout loginRember;

  @NonNull
  public final CheckBox loginRemberCheckBox;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  private final LinearLayout rootLayout;

  static
  {
    // Slots follow the id order here, loginTitle at 1 through loginRegist at 13. Each number has
    // to match the index read in the constructor.
    sViewsWithIds.put(R.id.loginTitle, 1);
    sViewsWithIds.put(R.id.loginPhone, 2);
    sViewsWithIds.put(R.id.loginPhoneClear, 3);
    sViewsWithIds.put(R.id.loginPhoneSelete, 4);
    sViewsWithIds.put(R.id.loginPhoneHintView, 5);
    sViewsWithIds.put(R.id.loginRecyclerView, 6);
    sViewsWithIds.put(R.id.loginPassLayout, 7);
    sViewsWithIds.put(R.id.loginPass, 8);
    sViewsWithIds.put(R.id.loginRember, 9);
    sViewsWithIds.put(R.id.loginRemberCheckBox, 10);
    sViewsWithIds.put(R.id.loginForget, 11);
    sViewsWithIds.put(R.id.loginBtn, 12);
    sViewsWithIds.put(R.id.loginRegist, 13);
  }

  public ActivityLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View view)
  {
    // The last argument is 0 here, while the layouts that include a title pass 1.
    super(bindingComponent, view, 0);
    // 14 is the root plus the 13 mapped ids. The array must be at least one larger than the
    // highest slot, which is 13.
    Object[] bindings = mapBindings(bindingComponent, view, 14, sIncludes, sViewsWithIds);
    this.loginBtn = ((Button)bindings[12]);
    this.loginForget = ((TextView)bindings[11]);
    this.loginPass = ((MClearEditText)bindings[8]);
    this.loginPassLayout = ((LinearLayout)bindings[7]);
    this.loginPhone = ((EditText)bindings[2]);
    this.loginPhoneClear = ((ImageView)bindings[3]);
    // Kept as a plain View, so only View methods are available on it without a cast.
    this.loginPhoneHintView = ((View)bindings[5]);
    this.loginPhoneSelete = ((RelativeLayout)bindings[4]);
    this.loginRecyclerView = ((RecyclerView)bindings[6]);
    this.loginRegist = ((TextView)bindings[13]);
    this.loginRember = ((LinearLayout)bindings[9]);
    this.loginRemberCheckBox = ((CheckBox)bindings[10]);
    this.loginTitle = ((TextView)bindings[1]);
    this.rootLayout = ((LinearLayout)bindings[0]);
    // Removes the layout tag from the root after mapping, before setRootTag attaches this binding.
    this.rootLayout.setTag(null);
    setRootTag(view);
    invalidateAll();
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent)
  {
    // Rejects any view whose tag is not exactly this layout string, including an untagged one.
    if (!"layout/activity_login_0".equals(view.getTag()))
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    return new ActivityLoginBinding(bindingComponent, view);
  }

  public void invalidateAll()
  {
    synchronized (this)
    {
      // 1L, not the 2L used by the bindings with a title include.
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings()
  {
    synchronized (this)
    {
      // Only this object's flags decide the result; there is no nested binding to consult.
      if (this.mDirtyFlags != 0L)
        return true;
      return false;
    }
  }

  @Override
  protected void executeBindings()
  {
    synchronized (this)
    {
      // Just zeroes the flags under the lock. No view is updated from this method.
      long dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
  }
}
