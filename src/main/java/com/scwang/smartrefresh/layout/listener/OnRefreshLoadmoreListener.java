package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 刷新或者加载更多监听器
 */
@Deprecated
public interface OnRefreshLoadmoreListener extends OnRefreshListener, OnLoadmoreListener {

    /**
     * 刷新监听
     * @param refreshLayout 刷新布局
     */
    @Override
    void onRefresh(RefreshLayout refreshLayout);

    /**
     * 加载更多监听
     * @param refreshLayout 刷新布局
     */
    @Override
    void onLoadmore(RefreshLayout refreshLayout);
}
