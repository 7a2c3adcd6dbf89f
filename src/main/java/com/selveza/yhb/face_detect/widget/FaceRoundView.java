/*
 * Works out the circle from the view size on every resize, keeps it in a rectangle and a path, and
 * draws from both in onDraw. The path uses inverse fill, so the dim paint covers everything except
 * the circle, and a thin white stroke then outlines it. Callers get the same rectangle instance
 * that each resize updates.
 */
package com.selveza.yhb.face_detect.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Mask over the camera preview: dims everything outside a circle where the face is to be
 * placed. getFaceRoundRect() gives the circle's bounds once the view is laid out.
 */
public class FaceRoundView extends View {

    private Rect faceRoundRect = new Rect();
    private Path maskPath = new Path();
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FaceRoundView(Context context) {
        super(context);
        initPaints();
    }

    public FaceRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FaceRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        maskPaint.setColor(Color.parseColor("#99000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        // Converts 2 dp to pixels, for example 2 × 3.0 = 6 px at density 3.0.
        circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is 35% of the shorter side and the centre sits at 40% of the height. Example:
        // w 1080, h 1920 gives radius 378 and centre (540, 768), so the bounds are 162..918 across
        // and 390..1146 down.
        int radius = (int) (Math.min(w, h) * 0.35f);
        int cx = w / 2;
        int cy = (int) (h * 0.4f);
        faceRoundRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Reset first so that each resize replaces the old circle instead of adding a second one.
        maskPath.reset();
        maskPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Inverse winding fills the area outside the circle, which is the part that gets dimmed.
        maskPath.setFillType(Path.FillType.INVERSE_WINDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawCircle(faceRoundRect.centerX(), faceRoundRect.centerY(), faceRoundRect.width() / 2f, circlePaint);
    }

    public Rect getFaceRoundRect() {
        return faceRoundRect;
    }
}
