/*
 * Paints a mask over its whole area except a circular hole, and records a square centered on that
 * hole. onDraw recomputes the geometry from the current size and padding on every draw.
 * setBackgroundColor and setMaskPathColor change the fill and the circle's stroke, then request a
 * redraw.
 */
package com.solbetro.liveness.widget.finder.childs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

//mask
public class HollowedOutDetectingView extends View {
    public Paint maskPaint;
    public Path path;
    public final int strokeWidth = 4;
    public final Rect hollowedOutRect = new Rect();
    public final Rect innerRect = new Rect();
    public int backgroundColor = Color.WHITE;

    public HollowedOutDetectingView(Context context) {
        super(context);
        initPaint();
    }

    public HollowedOutDetectingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HollowedOutDetectingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        maskPaint = new Paint();
        this.maskPaint.setStyle(Paint.Style.STROKE);
        this.maskPaint.setColor(Color.TRANSPARENT);
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setStrokeWidth(strokeWidth);
        path = new Path();
        backgroundColor = Color.WHITE;
    }

    /**
     * Empty until the first onDraw, and replaced on every draw after that.
     */
    public Rect getHollowedOutRect() {
        return hollowedOutRect;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        path.reset();
        int len = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        innerRect.set((getWidth() - len) / 2, (getHeight() - len) / 2, (getWidth() - len) / 2 + len, (getHeight() - len) / 2 + len);
        int circleR = innerRect.width() / 2;
        // The half-side is 1.2 times that of the square inscribed in the circle. For a 600 px
        // square, circleR is 300 and sqrt(45000) is about 212.1, giving 254.
        int hollowOutR = (int) (1.2 * Math.sqrt(circleR * circleR / 2));
        hollowedOutRect.set(innerRect.centerX() - hollowOutR, innerRect.centerY() - hollowOutR, innerRect.centerX() + hollowOutR, innerRect.centerY() + hollowOutR);
        path.addCircle(hollowedOutRect.centerX(), hollowedOutRect.centerY(), len / 2, Path.Direction.CCW);
        // Clipping out the circle limits drawColor to the area outside the hole.
        canvas.clipOutPath(path);
        canvas.drawColor(backgroundColor);
        // The circle is drawn under the same clip, so only the outer half of the 4 px stroke
        // shows. The stroke is transparent until setMaskPathColor.
        canvas.drawCircle(innerRect.centerX(), innerRect.centerY(), innerRect.width() / 2, maskPaint);
        canvas.restore();
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    public void setMaskPathColor(int color) {
        maskPaint.setColor(color);
        invalidate();
    }
}
