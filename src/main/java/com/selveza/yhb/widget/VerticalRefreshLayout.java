/*
 * A SwipeRefreshLayout with a fixed progress colour that takes over a gesture only when the
 * gesture is neither mainly horizontal nor a tap. Children therefore keep horizontal drags and
 * clicks. intercepting is set again on each ACTION_DOWN and can only turn false within that
 * gesture.
 */
package com.selveza.yhb.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private float downY;
    /**
     * Measured in pixels, since it is compared with MotionEvent coordinates.
     */
    private static float touchSlop = 10;
    private boolean intercepting;


    public VerticalRefreshLayout(Context context) {
        super(context);
        setColorSchemeColors(0xFF5682FA);
    }

    public VerticalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(0xFF5682FA);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The parent's method runs on every event, even when its answer is discarded, so the
        // parent still sees the whole gesture.
        boolean superIntercepts = super.onInterceptTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                intercepting = true;
                this.downX = x;
                this.downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // a mainly horizontal drag is left to the children
                if (intercepting) {
                    int absX = (int) Math.abs(downX - x);
                    int absY = (int) Math.abs(downY - y);
                    // For example, a down at (0, 0) and a move to (30, 10) give absX 30 and absY
                    // 10, so the drag counts as horizontal and interception stops for the rest of
                    // the gesture.
                    if (absX > touchSlop && absX > absY) {
                        intercepting = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // a tap is left to the children
                if (intercepting) {
                    if (Math.abs(x - downX) + Math.abs(y - downY) < touchSlop) {
                        intercepting = false;
                    }
                }
                break;
        }
        // This class can veto the parent's interception but never forces it.
        return intercepting && superIntercepts;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
