/* Stand-in for SmartRefreshLayout 1.x's refresh-layout interface under its shortened name (not served by any
 * registry; the served 2.x kernel calls it com.scwang.smart.refresh.layout.api.RefreshLayout). */
package com.scwang.smartrefresh.layout.a;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface l extends RefreshLayout {
}
