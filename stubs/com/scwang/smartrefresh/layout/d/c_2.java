/* Stand-in for SmartRefreshLayout 1.x's refresh listener under its shortened name (not served by any
 * registry). */
package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.l;

public interface c_2 {

    void onRefresh(l refreshLayout);
}
