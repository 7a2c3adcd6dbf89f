/*
 * Declares what a refresh kernel offers: drawing a background colour behind the header or footer,
 * remeasuring their heights, changing the refresh state, requesting touch events while refreshing
 * or loading, and finishing a two-level refresh. Each operation returns a RefreshKernel, so calls
 * can be chained.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 刷新内核接口
 */

public interface RefreshKernel {

    /**
     * 获取刷新布局
     * @return 刷新布局
     */
    @NonNull
    RefreshLayout getRefreshLayout();

    RefreshKernel requestDrawBackgroundForFooter(int backgroundColor);

    RefreshKernel requestDrawBackgroundForHeader(int backgroundColor);

    RefreshKernel requestRemeasureHeightForFooter();

    RefreshKernel requestRemeasureHeightForHeader();

    /**
     * 刷新状态改变
     * @param state 刷新状态
     * @return 刷新内核
     */
    RefreshKernel setState(@NonNull RefreshState state);

    RefreshKernel requestNeedTouchEventWhenRefreshing(boolean request);

    RefreshKernel requestNeedTouchEventWhenLoading(boolean request);

    /**
     * 完成二级刷新
     * @return 刷新内核
     */
    RefreshKernel finishTwoLevel();
}
