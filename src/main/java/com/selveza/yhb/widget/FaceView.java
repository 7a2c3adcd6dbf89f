/*
 * An ImageView that draws an icon over each face found by android.hardware.Camera face detection.
 * setFaces stores the detected faces and asks for a redraw. onDraw maps each face rectangle from
 * the camera's coordinate range into view pixels with prepareMatrix, then draws faceIcon inside
 * the mapped bounds. cameraFacing, set separately, decides whether x is mirrored. mapRect applies
 * the same mapping to a single rectangle for callers.
 */
package com.selveza.yhb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selveza.anhui.R;

public class FaceView extends ImageView {
    // 系统人脸识别的结果
    private Camera.Face[] faces;
    // 要画出头像的图
    private Drawable faceIcon;
    /**
     * Only the value 1 turns on mirroring; any other value, including the default 0, leaves x
     * unflipped.
     */
    private int cameraFacing;
    // 转换矩阵，用于转换系统识别具体到Android上的具体人脸坐标
    private Matrix matrix = new Matrix();
    /**
     * Reused by onDraw so that no new rectangle is allocated for each face on each frame.
     */
    private RectF faceRect = new RectF();


    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loaded once. This is the only constructor, so the view must be created with attributes,
        // as when it is inflated from XML.
        faceIcon = getResources().getDrawable(R.drawable.ic_face);
    }

    /**
     * The steps run in the order mirror, rotate, scale, translate. For example, with no mirror, 90
     * degrees and a 1000x2000 view, the corner (-1000,-1000) rotates to (1000,-1000), scales to
     * (500,-1000) and translates to (1000,0), the top-right corner. The point (0,0) always lands
     * at the view centre.
     */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOritentation, int viewWidth, int viewHeight) {

        // 需要镜像时，x坐标翻转
        matrix.setScale(mirror ? -1 : 1, 1);
        // Rotation comes before scaling, so the width factor applies to what was the camera's y
        // axis.
        matrix.postRotate(displayOritentation);
        // 人脸坐标的取值范围是-1000到1000，除以2000后缩放到View的尺寸
        matrix.postScale(viewWidth / 2000f, viewHeight / 2000f);
        // 平移到View的坐标系中（原点移到View中心）
        matrix.postTranslate(viewWidth / 2f, viewHeight / 2f);
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setFaces(Camera.Face[] faces) {
        this.faces = faces;
        invalidate();
    }

    public void clearFaces() {
        faces = null;
        invalidate();
    }

    /**
     * Rebuilds the shared matrix field from the current view size. The result is in view pixels,
     * and because Matrix.mapRect returns the bounding box, left stays less than or equal to right
     * after rotation or mirroring.
     */
    public RectF mapRect(final Rect rect) {
        RectF resultRect = new RectF();
        // cameraFacing为1时需要镜像x轴
        boolean needMirror = (cameraFacing != 0) && (cameraFacing == 1);
        // Before layout, getWidth and getHeight return 0, which maps every rectangle to the single
        // point (0,0).
        prepareMatrix(matrix, needMirror, 90, getWidth(), getHeight());
        matrix.postRotate(0);
        resultRect.set(rect);
        matrix.mapRect(resultRect);
        return resultRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image content is painted first, so the face icons stay on top of it.
        super.onDraw(canvas);
        // A null or empty array draws only the image content.
        if (faces != null && faces.length >= 1) {
            boolean needMirror = false;
            if ((cameraFacing != 0) && (cameraFacing == 1)) {
                needMirror = true;
            } else {
                needMirror = false;
            }
            prepareMatrix(matrix, needMirror, 90, getWidth(), getHeight());
            // Saving the canvas here and restoring it after the loop keeps the canvas state
            // unchanged for anything drawn after this view.
            canvas.save();
            matrix.postRotate(0);
            canvas.rotate(-0);
            for (int i = 0; i < faces.length; i++) {
                // 将识别到的脸的系统坐标映射到实际的Android坐标位置
                faceRect.set(faces[i].rect);
                matrix.mapRect(faceRect);
                // Drawable bounds are integers, so each mapped edge is rounded to the nearest
                // pixel.
                faceIcon.setBounds(Math.round(faceRect.left), Math.round(faceRect.top),
                        Math.round(faceRect.right), Math.round(faceRect.bottom));
                faceIcon.draw(canvas);
            }
            canvas.restore();
        }
    }
}
