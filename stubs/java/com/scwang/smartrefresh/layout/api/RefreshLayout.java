// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout, JCenter only):
// the refresh layout interface handed to the listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
