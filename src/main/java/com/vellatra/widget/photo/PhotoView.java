/*
 * Image view that, once enable() is called, takes every touch for pinch zoom between 1x and 4x.
 * The first scale step copies the fitted FIT_CENTER matrix and switches to MATRIX mode; later
 * steps multiply that matrix around the fingers' focus point. mScale holds the total zoom so each
 * step applies only the change relative to it, and a new drawable returns to 1x and FIT_CENTER.
 */
package com.vellatra.widget.photo;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 查看大图: enable() 之后可以双指缩放(1 ~ 4 倍)
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private boolean isEnable;
    private float mScale = 1f;
    private final Matrix mMatrix = new Matrix();
    private ScaleGestureDetector mScaleDetector;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped total zoom: at 3.5x with a gesture factor of 1.5, 5.25 is cut to 4, and
                // the step below applies 4 / 3.5 ≈ 1.14.
                float scale = Math.max(1f, Math.min(mScale * detector.getScaleFactor(), MAX_SCALE));
                float factor = scale / mScale;
                mScale = scale;
                if (getScaleType() != ScaleType.MATRIX) {
                    // Starts from the fitted placement, so the image does not jump when MATRIX
                    // mode takes over.
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    /**
     * 开启缩放
     */
    public void enable() {
        isEnable = true;
    }

    /**
     * 图片当前在控件中显示的区域, 没有图片时为 null
     */
    public RectF getInfo() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable's intrinsic bounds through the image matrix, then shifts by the
        // padding, giving the rectangle in this view's coordinates.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 换图后回到原始大小
        if (mScaleDetector != null) {
            mScale = 1f;
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        // Returning true keeps the whole gesture coming here; super is not called, so click
        // handling is bypassed while zoom is enabled.
        mScaleDetector.onTouchEvent(event);
        return true;
    }
}
