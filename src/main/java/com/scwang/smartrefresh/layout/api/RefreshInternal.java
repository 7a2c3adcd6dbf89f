package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 刷新组件 - 通用接口
 */
@RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
public interface RefreshInternal {

    /**
     * 获取变换方式
     *
     * @return 变换方式
     */
    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * 设置主题颜色
     *
     * @param primaryColors 主题颜色
     */
    void setPrimaryColors(@ColorInt int ... primaryColors);

    /**
     * 尺寸定义初始化完成
     *
     * @param kernel       刷新内核
     * @param height       Header或者Footer的高度
     * @param extendHeight 扩展高度
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight);

    /**
     * 手指拖动下拉
     *
     * @param percent         下拉的百分比
     * @param offset          下拉的像素偏移量
     * @param height          Header或者Footer的高度
     * @param extendHeight    Header或者Footer的扩展高度
     */
    void onPulling(float percent, int offset, int height, int extendHeight);

    /**
     * 释放后的持续拖动
     *
     * @param percent       下拉的百分比
     * @param offset        下拉的像素偏移量
     * @param height        Header或者Footer的高度
     * @param extendHeight  Header或者Footer的扩展高度
     */
    void onReleasing(float percent, int offset, int height, int extendHeight);

    /**
     * 手释放了
     *
     * @param refreshLayout 刷新布局
     * @param height        Header或者Footer的高度
     * @param extendHeight  Header或者Footer的扩展高度
     */
    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * 开始执行动画
     *
     * @param refreshLayout 刷新布局
     * @param height        Header或者Footer的高度
     * @param extendHeight  Header或者Footer的扩展高度
     */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int extendHeight);

    /**
     * 动画结束
     *
     * @param layout    刷新布局
     * @param success   数据是否成功刷新或加载
     * @return 动画持续的时间
     */
    int onFinish(@NonNull RefreshLayout layout, boolean success);

    /**
     * 处理手指滑动事件
     *
     * @param percentX          水平百分比
     * @param offsetX           水平偏移量
     * @param offsetMax         最大可偏移的临界值
     */
    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    /**
     * @return 获取是否支持水平方向上的拖动
     */
    boolean isSupportHorizontalDrag();

    /**
     * 状态改变事件
     * @param refreshLayout 刷新布局
     * @param oldState 改变前的状态
     * @param newState 改变后的状态
     */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
