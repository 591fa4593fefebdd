/*
 * Draws its image cropped to a centred circle whose diameter is the smaller side. onDraw paints a
 * circle into one bitmap and renders the normal ImageView drawing into a second. It then combines
 * them with SRC_IN, so only pixels inside the circle remain.
 */
package com.vellatra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: 把图片画进一张位图, 再用圆形遮罩(Xfermode)裁成圆
 */
public class RoundImageViewByXfermode extends ImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PorterDuffXfermode mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // Without a drawable or a size there is nothing to mask, so the plain ImageView drawing is
        // used.
        if (drawable == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas outCanvas = new Canvas(out);
        // The mask is drawn with no transfer mode; only its alpha matters, since SRC_IN keeps the
        // image where the mask is opaque.
        mPaint.setXfermode(null);
        outCanvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, mPaint);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        super.onDraw(new Canvas(image));
        mPaint.setXfermode(mXfermode);
        outCanvas.drawBitmap(image, 0, 0, mPaint);
        // Reset so the next onDraw draws its circle without the mode.
        mPaint.setXfermode(null);
        canvas.drawBitmap(out, 0, 0, null);
        // Both bitmaps are created on every draw and released here once the result is on the
        // canvas.
        image.recycle();
        out.recycle();
    }
}
