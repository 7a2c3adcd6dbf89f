package com.scwang.smartrefresh.layout.a;

import android.support.annotation.NonNull;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 刷新内核接口
 */

public interface k {

    /**
     * 获取刷新布局
     * @return 刷新布局
     */
    @NonNull
    l getRefreshLayout();

    /**
     * Request methods return a kernel, so several requests can be chained in one statement.
     */
    k requestDrawBackgroundForFooter(int backgroundColor);

    k requestDrawBackgroundForHeader(int backgroundColor);

    k requestRemeasureHeightForFooter();

    k requestRemeasureHeightForHeader();

    /**
     * 刷新状态改变
     * @param state 刷新状态
     * @return 刷新内核
     */
    k setState(@NonNull RefreshState state);

    /**
     * Requests touch events while the refresh state is active.
     */
    k requestNeedTouchEventWhenRefreshing(boolean request);

    k requestNeedTouchEventWhenLoading(boolean request);

    /**
     * 完成二级刷新
     * @return 刷新内核
     */
    k finishTwoLevel();
}
