/*
 * Adds no members; fixes BasePopup's view type to View, whatever V is.
 */
package cn.qqtheme.framework.popup;

import android.view.View;

public abstract class ViewPopup<V extends View> extends BasePopup<View> {
}
