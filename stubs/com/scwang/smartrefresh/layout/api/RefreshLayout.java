/* Stand-in for SmartRefreshLayout 1.x's refresh-layout interface (not served by any registry; the served 2.x
 * kernel calls it com.scwang.smart.refresh.layout.api.RefreshLayout). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
