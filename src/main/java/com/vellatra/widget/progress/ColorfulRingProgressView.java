/*
 * Draws a grey full ring and, over it, a red arc starting at the top whose sweep is the given
 * percent of a full turn.
 */
package com.vellatra.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条：灰色底环上按百分比画彩色圆弧
 */
public class ColorfulRingProgressView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private float strokeWidth;
    private int percent = 0;

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp stroke, used both for the paint and for the inset in onDraw.
        strokeWidth = 8 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        // Insetting by half the stroke keeps the thick line inside the padded area instead of
        // clipped at the edges.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        paint.setColor(Color.parseColor("#e6e6e6"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#ff2641"));
        // -90 degrees is the top; the sweep grows clockwise, e.g. percent 25 gives 90 degrees, a
        // quarter ring.
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
    }
}
