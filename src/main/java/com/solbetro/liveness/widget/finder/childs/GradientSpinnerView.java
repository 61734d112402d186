/*
 * Draws a spinning ring of two fading arcs that keeps redrawing itself. Each onDraw advances the
 * rotation by 20 degrees, draws the arcs around the center, and posts an InvalidateRunnable that
 * triggers the next frame.
 */
package com.solbetro.liveness.widget.finder.childs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.View;

public final class GradientSpinnerView extends View {

    public final Paint arcPaint;
    public SweepGradient sweepGradient;
    public final RectF arcRect;
    public final int padding = 20;
    public final int rotationStep = 20; //旋转角度
    public int rotationAngle = 20;

    public GradientSpinnerView(Context context) {
        super(context);
        arcRect = new RectF();
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(padding);
        arcPaint.setColor(Color.parseColor("#FF071BD8"));
    }

    private SweepGradient getSweepGradient() {
        if (sweepGradient == null) {
            sweepGradient = new SweepGradient(
                    (Math.min(getWidth(), getHeight()) - getPaddingLeft() - getPaddingRight()) / 2,
                    (Math.min(getWidth(), getHeight()) - getPaddingTop() - getPaddingBottom()) / 2,
                    new int[]{0, Color.parseColor("#FF071BD8")},
                    new float[]{0.0f, 0.1f});
        }
        return sweepGradient;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subtracting twice the 20 px stroke width keeps the round-capped stroke inside the padded
        // square.
        int len = Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * padding, getHeight() - getPaddingTop() - getPaddingBottom() - 2 * padding);
        arcRect.set(
                (getWidth() - len) / 2,
                (getHeight() - len) / 2,
                (getWidth() - len) / 2 + len,
                (getHeight() - len) / 2 + len);
        canvas.save();
        // Because the angle advances once per draw, the turning speed depends on the redraw delay
        // set at the end of onDraw.
        rotationAngle = (rotationAngle + rotationStep) % 360;
        canvas.rotate(rotationAngle, arcRect.centerX(), arcRect.centerY());

        // Shader stops are fractions of a full turn, so 1/36 to 10/36 means 10 to 100 degrees.
        // This arc runs from 10 to 110 degrees and fades in from transparent over most of its
        // length. The shader is rebuilt from the current paint color, so setMaskPathColor shows on
        // the next draw.
        arcPaint.setShader(new SweepGradient(arcRect.centerX(), arcRect.centerY(),
                new int[]{0, arcPaint.getColor()},
                new float[]{1.0f / 36f, 10.0f / 36f}));
        canvas.drawArc(arcRect, 10, 100, false, arcPaint);

        // This arc spans 10 to 290 degrees but stays transparent until 190, fades in up to 280,
        // and is solid to 290, giving a second tail opposite the first.
        arcPaint.setShader(new SweepGradient(arcRect.centerX(), arcRect.centerY(),
                new int[]{0, arcPaint.getColor()},
                new float[]{19f / 36f, 28.0f / 36f}));
        canvas.drawArc(arcRect, 10, 280, false, arcPaint);

        canvas.restore();
        // 20 * 20000 / 3600 is 111 ms by integer division, so 18 steps of 20 degrees make one turn
        // in about 2 seconds.
        getHandler().postDelayed(new InvalidateRunnable(this), rotationStep * 20000 / 3600);
    }

    public void setMaskPathColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }
}
