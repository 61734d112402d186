/*
 * Draws a gray oval outline centered in its padded area, sized on the first draw.
 */
package com.solbetro.liveness.widget.finder.childs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public final class OvalOutlineView extends View {
    public final Paint paint;
    public RectF ovalRect;
    public final int padding = 4;

    public OvalOutlineView(Context context) {
        super(context);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(padding);
        paint.setColor(Color.parseColor("#ababab"));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is sized only on the first draw and then reused, so later size or padding
        // changes do not reshape it.
        if (ovalRect == null) {
            // Reserves the 4 px stroke width on each side of a centered square.
            int len = Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - 2 * padding, getHeight() - getPaddingTop() - getPaddingBottom() - 2 * padding);
            ovalRect = new RectF((getWidth() - len) / 2, (getHeight() - len) / 2, (getWidth() - len) / 2 + len, (getHeight() - len) / 2 + len);
            // Scales the square into an oval taller than it is wide: a 600 px square gives about
            // 381.8 by 490.9.
            float ovalWidth = ovalRect.width() * 0.6363636f;
            float ovalHeight = ovalRect.height() * 0.8181818f;
            ovalRect.set(ovalRect.centerX() - ovalWidth / 2, ovalRect.centerY() - ovalHeight / 2, ovalRect.centerX() + ovalWidth / 2, ovalRect.centerY() + ovalHeight / 2);
        }
        canvas.drawOval(ovalRect, paint);
    }
}
