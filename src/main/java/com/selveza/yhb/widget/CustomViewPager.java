/*
 * A ViewPager whose paging can be switched off, and which reports short taps as clicks on the
 * current page. While scanScrollEnabled is false, it neither intercepts nor consumes touches, so
 * they reach its pages. While it is enabled, it records the down point and asks ancestors not to
 * intercept when a drag is mainly horizontal. On lift, it treats a small total movement as a
 * click, then passes every event on to ViewPager.
 */
package com.selveza.yhb.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
    private float startX, startY;
    private boolean scanScrollEnabled = true;//是否允许滚动

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scanScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scanScrollEnabled) {
            // Always false here, so the event is reported as unhandled.
            return scanScrollEnabled && super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getX() - startX;
                float deltaY = ev.getY() - startY;
                // Ties fall to the else branch, so a parent may take vertical or diagonal drags.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    requestDisallowInterceptTouchEvent(true);
                } else {
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                float endX = ev.getX();
                float endY = ev.getY();
                // Manhattan distance in pixels. A down at (100,100) and an up at (108,105) gives
                // 8+5=13, which is under 20, so it counts as a tap.
                float offset = Math.abs(endX - startX) + Math.abs(endY - startY);
                if (offset < 20 && itemClickListener != null) {
                    itemClickListener.onClick(getCurrentItem());
                }
                break;
        }

        // A tap is reported and still passed on, so ViewPager sees every event.
        return super.onTouchEvent(ev);
    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Read on every touch event, so a change takes effect from the next event.
     */
    public void setScanScroll(boolean scanScrollEnabled) {
        this.scanScrollEnabled = scanScrollEnabled;
    }
}
