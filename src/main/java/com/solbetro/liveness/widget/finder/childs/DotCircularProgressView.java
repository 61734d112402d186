/*
 * Draws a ring of 90 dots that fills clockwise from the top as a percentage animates.
 * animateProgress runs a 500 ms linear ValueAnimator from the last target to the new one.
 * ProgressUpdateListener copies each frame into animatedValue and invalidates the view, and onDraw
 * maps that value to a head dot with a shrinking trail. AnimationEndListener reports the end to an
 * optional ProgressCallback.
 */
package com.solbetro.liveness.widget.finder.childs;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class DotCircularProgressView extends View {
    public final Paint progressPaint = new Paint(); //水滴颜色
    public final Paint trackPaint = new Paint();
    //底层滴点颜色
    public final int trackColor = 0xFF071BD8;
    public final int progressColor = 0xFF071BD8;
    /**
     * Track and progress share one color and differ only in these alpha values, so unfilled dots
     * look faint.
     */
    public final int trackAlpha = 0x3F;
    public final int progressAlpha = 0xFF;

    /**
     * Sizes in pixels: the base dot radius, the head dot radius, and how much each dot behind the
     * head shrinks.
     */
    public final int dotRadius = 6;
    public final int dotMaxRadius = 10;
    public final float dotScale = 0.5f;
    /**
     * Holds the last requested target. It is set when an animation starts, not when it ends, and
     * the next animation starts from it rather than from animatedValue.
     */
    public int progress = 0;
    public int animatedValue = 0;
    /**
     * Each view has its own, so a finished animation holds no view after its screen is gone.
     * Starting an animation cancels this view's running one.
     */
    public ValueAnimator progressAnimator;
    public final LinearInterpolator interpolator = new LinearInterpolator();

    public DotCircularProgressView(Context context) {
        super(context);
        initPaints();
    }

    public DotCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public DotCircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public final void initPaints() {
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
    }


    public void setProgress(int progress) {
        animateProgress(progress, null);
    }

    public final void animateProgress(final int progress, final ProgressCallback callback) {
        // A cancel also fires the old animator's onAnimationEnd, so the earlier callback's
        // onFinished runs before the new animation starts.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(this.progress, progress).setDuration(500);
        this.progress = progress;
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.addListener(new AnimationEndListener(callback));
        progressAnimator.addUpdateListener(new ProgressUpdateListener(this));
        progressAnimator.start();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both alphas are reset because every dot below sets its own alpha on these shared paints.
        trackPaint.setAlpha(0xFF);
        progressPaint.setAlpha(0xFF);
        int dotCount = 90; //4度一个点
        int angle = 360 / dotCount;
        // animatedValue is read as a percent: 50 gives 45 of 90 dots, making dot 45 the head.
        int progress = (int) (animatedValue / 100.0 * (dotCount));
        // Leaves dotMaxRadius on each side so the largest dot stays inside the view.
        int radius = (Math.min(getWidth(), getHeight()) - dotMaxRadius * 2) / 2;
        Point centerPoint = new Point(getWidth() / 2, getHeight() / 2);
        for (int i = 0; i < dotCount; i++) {
            //360/angle 默认有 dotCount 个点
            int x = (int) (centerPoint.x + radius * Math.cos(Math.PI * (i * angle - 90) / 180));
            int y = (int) (centerPoint.y + radius * Math.sin(Math.PI * (i * angle - 90) / 180));
            // At 0 every dot is drawn as faint track.
            if (progress == 0) {
                trackPaint.setAlpha(trackAlpha);
                canvas.drawCircle(x, y, dotRadius, trackPaint);
            } else if (progress == dotCount) {
                if (i <= progress) {
                    progressPaint.setAlpha(progressAlpha);
                    canvas.drawCircle(x, y, dotRadius, progressPaint);
                }
            } else if (i < progress) {
                // The trail shrinks by 0.5 for each step behind the head and stops at dotRadius.
                // With the head at 45, dot 44 is 9.5, dot 37 reaches 6, and older dots stay at 6.
                float trailRadius = dotMaxRadius - (progress - i) * dotScale;
                if (trailRadius <= dotRadius) {
                    trailRadius = dotRadius;
                }
                progressPaint.setAlpha(progressAlpha);
                canvas.drawCircle(x, y, trailRadius, progressPaint);
            } else if (i == progress) {
                progressPaint.setAlpha(progressAlpha);
                canvas.drawCircle(x, y, dotMaxRadius, progressPaint);
            } else {
                trackPaint.setAlpha(trackAlpha);
                canvas.drawCircle(x, y, dotRadius, trackPaint);
            }
        }
    }
}
