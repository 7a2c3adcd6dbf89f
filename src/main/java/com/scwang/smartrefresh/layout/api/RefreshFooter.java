package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;
import android.view.View;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 刷新底部接口
 */

@RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
public interface RefreshFooter extends RefreshInternal {

    /**
     * 获取当前视图
     * @return 视图
     */
    @NonNull
    View getView();

    /**
     * 获取变换方式
     *
     * @return 变换方式
     */
    @Override
    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * 设置 Footer 主题颜色
     *
     * @param primaryColors 主题颜色
     */
    @Override
    void setPrimaryColors(@ColorInt int ... primaryColors);

    /**
     * 尺寸定义初始化完成
     *
     * @param kernel       刷新内核
     * @param height       Footer的高度
     * @param extendHeight 扩展高度
     */
    @Override
    void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight);

    /**
     * 手指拖动
     *
     * @param percent       百分比
     * @param offset        像素偏移量
     * @param height        Footer的高度
     * @param extendHeight  Footer的扩展高度
     */
    @Override
    void onPulling(float percent, int offset, int height, int extendHeight);

    /**
     * 手释放了
     *
     * @param refreshLayout 刷新布局
     * @param height        Footer的高度
     * @param extendHeight  Footer的扩展高度
     */
    @Override
    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * 释放后的持续拖动
     *
     * @param percent       百分比
     * @param offset        像素偏移量
     * @param height        Footer的高度
     * @param extendHeight  Footer的扩展高度
     */
    @Override
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /**
     * 开始执行动画
     *
     * @param refreshLayout 刷新布局
     * @param height        Footer的高度
     * @param extendHeight  Footer的扩展高度
     */
    @Override
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * 动画结束
     *
     * @param layout    刷新布局
     * @param success   数据是否成功刷新或加载
     * @return 动画持续的时间
     */
    @Override
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    /**
     * 处理手指滑动事件
     *
     * @param percentX          水平百分比
     * @param offsetX           水平偏移量
     * @param offsetMax         最大可偏移的临界值
     */
    @Override
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * @return
     * 获取是否支持水平方向上的拖动
     */
    @Override
    boolean isSupportHorizontalDrag();

    /**
     * 状态改变事件
     *
     * @param refreshLayout 刷新布局
     * @param oldState 改变前的状态
     * @param newState 改变后的状态
     */
    @Override
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /**
     * 设置是否没有更多数据
     * @param noMoreData 是否没有更多数据
     * @return 是否处理了该状态
     */
    boolean setNoMoreData(boolean noMoreData);
}
