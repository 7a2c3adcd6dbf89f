package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.d.c_2;

/**
 * 刷新或者加载更多监听器
 */
@Deprecated
public interface f extends c_2, e {

    /**
     * 刷新监听
     * @param refreshLayout 刷新布局
     */
    @Override
    void onRefresh(l refreshLayout);

    /**
     * 加载更多监听
     * @param refreshLayout 刷新布局
     */
    @Override
    void onLoadmore(l refreshLayout);
}
