/* Stand-in for SmartRefreshLayout 1.0.x's load-more listener under its shortened name (not served by any
 * registry). */
package com.scwang.smartrefresh.layout.a;

public interface e {

    void onLoadmore(l refreshLayout);
}
