/*
 * Draws a face-guide oval: everything outside it is filled with an overlay color, its outline is
 * stroked as a track, and two opposite arc segments sweep just inside it during capture stages.
 * The oval edges are fractions of the view size that applyEllipseJson animates through the kept
 * setters, which ObjectAnimator finds by property name. onDraw must run drawTrack before drawArc,
 * because the arc rectangle is derived from the oval bounds drawTrack computes. onStageChanged
 * switches the track color and starts the arc animation.
 */
package app.liveness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

class EllipseArcView extends View {
    private Path arcPath;
    private RectF arcBounds;
    /**
     * Sweep in degrees of each of the two arc segments, animated from 0 to 150.
     */
    private int swipeAngle;
    private Path ellipsePath;
    /**
     * Oval rectangle in pixels, recomputed on each draw and then shrunk by half the stroke width.
     */
    private RectF ellipseBounds;
    private int arcColor;
    private final Paint arcPaint;
    private int overlayColor;
    private int trackColor;
    private final Paint trackPaint;
    /**
     * Duration and interpolator for oval changes; when null, 300 ms and an AccelerateInterpolator
     * are used.
     */
    private Long duration;
    private TimeInterpolator interpolator;
    /**
     * Oval edges as fractions: x values of the width, ellipseYMax of the height with the top
     * mirrored at 1 - ellipseYMax; a non-positive ellipseXMax turns off the overlay and track.
     */
    private float ellipseXMin;
    private float ellipseXMax;
    private float ellipseYMax;
    /**
     * Angle of the first arc segment; each animation run adds 180, e.g. -125 becomes 55, which
     * draws the same pair of segments with their places swapped.
     */
    private int startAngle = -125;
    /**
     * Set while an arc animation runs, so stage changes during it start no second run.
     */
    private boolean animating;
    /**
     * True during a face capture stage, which makes the track take the arc color.
     */
    private boolean capturing;
    /**
     * Arc alpha; each run ends it at 0, which selects the other alpha sequence on the next run.
     */
    private int lineSegmentAlpha = 255;

    public EllipseArcView(Context context) {
        super(context);
        Paint paint = new Paint();
        this.trackPaint = paint;
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        this.overlayColor = Color.WHITE;
        this.trackColor = Color.parseColor("#F5F5F5");
        this.arcColor = Color.parseColor("#5BC413");
        paint.setColor(this.trackColor);
        this.arcPaint = new Paint();
        this.arcPaint.setAntiAlias(true);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setColor(this.arcColor);
        this.ellipseXMin = 0.275f;
        this.ellipseXMax = 0.725f;
        this.ellipseYMax = 0.8f;
    }

    protected void setArcColor(int color) {
        this.arcColor = color;
        // Track color depends on capturing, so both color setters recompute it to stay consistent
        // with the stage.
        this.trackPaint.setColor(this.capturing ? this.arcColor : this.trackColor);
        this.arcPaint.setColor(this.arcColor);
        postInvalidate();
    }

    protected void setTrackColor(int color) {
        this.trackColor = color;
        this.trackPaint.setColor(this.capturing ? this.arcColor : this.trackColor);
        postInvalidate();
    }

    void setOverlayColor(int color) {
        this.overlayColor = color;
        postInvalidate();
    }

    private void drawTrack(Canvas canvas) {
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Stroke width is 1.3% of the view width, e.g. 13 px on a 1000 px view.
        this.trackPaint.setStrokeWidth(measuredWidth * 0.013f);
        if (this.ellipseXMax > 0.0f) {
            if (this.ellipseBounds == null) {
                this.ellipseBounds = new RectF();
            }
            // With the defaults on a 1000 x 2000 view the oval spans x 275 to 725 and y 400 to
            // 1600, symmetric about the centre.
            this.ellipseBounds.left = this.ellipseXMin * measuredWidth;
            this.ellipseBounds.right = this.ellipseXMax * measuredWidth;
            this.ellipseBounds.top = (1.0f - this.ellipseYMax) * measuredHeight;
            this.ellipseBounds.bottom = this.ellipseYMax * measuredHeight;
            if (this.ellipsePath == null) {
                this.ellipsePath = new Path();
            }
            this.ellipsePath.reset();
            this.ellipsePath.addOval(this.ellipseBounds, Path.Direction.CCW);
            // Fill everything outside the ellipse with the overlay color
            canvas.save();
            // The DIFFERENCE clip limits drawColor to the area outside the oval; save and restore
            // keep that clip off the track and arc drawn afterwards.
            canvas.clipPath(this.ellipsePath, Region.Op.DIFFERENCE);
            canvas.drawColor(this.overlayColor);
            canvas.restore();
            // Bounds are pulled in by half the stroke so the outline lies inside the hole, e.g.
            // 6.5 px gives 281.5 to 718.5 horizontally.
            float halfStroke = this.trackPaint.getStrokeWidth() / 2.0f;
            this.ellipseBounds.left += halfStroke;
            this.ellipseBounds.right = (measuredWidth * this.ellipseXMax) - halfStroke;
            this.ellipseBounds.top = ((1.0f - this.ellipseYMax) * measuredHeight) + halfStroke;
            this.ellipseBounds.bottom = (this.ellipseYMax * measuredHeight) - halfStroke;
            canvas.drawOval(this.ellipseBounds, this.trackPaint);
        }
    }

    private String defaultEllipseJson() {
        return "{\"ellipseXMin\":0.275,\"ellipseXMax\":0.725,\"ellipseYMax\":0.8}";
    }

    void applyEllipseJson(String ellipseJson) {
        if (ellipseJson == null) {
            // A null value sets all three fractions to -1, which disables the overlay and track in
            // drawTrack.
            this.ellipseYMax = -1.0f;
            this.ellipseXMin = -1.0f;
            this.ellipseXMax = -1.0f;
            return;
        }
        try {
            // A malformed string or a missing key throws JSONException, which is ignored, leaving
            // the current oval.
            JSONObject json = new JSONObject(ellipseJson);
            float xMax = (float) json.getDouble("ellipseXMax");
            float xMin = (float) json.getDouble("ellipseXMin");
            float yMax = (float) json.getDouble("ellipseYMax");
            // Only a change of more than 0.03 in ellipseXMin starts an animation, which then moves
            // all three values; e.g. 0.275 to 0.29 changes nothing even if the other two differ,
            // while a reset after a null call differs by 1.275 and animates up from -1.
            if (Math.abs(xMin - this.ellipseXMin) > 0.03d) {
                ObjectAnimator xMinAnimator = ObjectAnimator.ofFloat(this, "ellipseXMin", this.ellipseXMin, xMin);
                ObjectAnimator xMaxAnimator = ObjectAnimator.ofFloat(this, "ellipseXMax", this.ellipseXMax, xMax);
                ObjectAnimator yMaxAnimator = ObjectAnimator.ofFloat(this, "ellipseYMax", this.ellipseYMax, yMax);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(this.duration != null ? this.duration : 300L);
                TimeInterpolator timeInterpolator = this.interpolator;
                if (timeInterpolator == null) {
                    timeInterpolator = new AccelerateInterpolator();
                }
                animatorSet.setInterpolator(timeInterpolator);
                animatorSet.playTogether(xMinAnimator, xMaxAnimator, yMaxAnimator);
                animatorSet.start();
            }
        } catch (JSONException e) {
        }
    }

    private void drawArc(Canvas canvas) {
        if (this.ellipseBounds == null) {
            return;
        }
        // Arc stroke matches the track width, and its alpha follows the animated lineSegmentAlpha.
        this.arcPaint.setStrokeWidth(this.trackPaint.getStrokeWidth());
        this.arcPaint.setAlpha(this.lineSegmentAlpha);
        if (this.arcPath == null) {
            this.arcPath = new Path();
        }
        this.arcPath.reset();
        if (this.arcBounds == null) {
            this.arcBounds = new RectF();
        }
        // The arc rectangle sits 3% of the view width inside the track bounds, so the segments run
        // just inside the outline.
        float inset = getMeasuredWidth() * 0.03f;
        this.arcBounds.left = this.ellipseBounds.left + inset;
        this.arcBounds.right = this.ellipseBounds.right - inset;
        this.arcBounds.top = this.ellipseBounds.top + inset;
        this.arcBounds.bottom = this.ellipseBounds.bottom - inset;
        this.arcPath.addArc(this.arcBounds, this.startAngle, this.swipeAngle);
        // The second segment starts 180 degrees later with the same sweep, placing the two
        // segments on opposite sides of the oval.
        this.arcPath.addArc(this.arcBounds, this.startAngle + 180, this.swipeAngle);
        canvas.drawPath(this.arcPath, this.arcPaint);
    }

    private void startAnimation() {
        if (this.animating) {
            return;
        }
        this.animating = true;
        // Over 1.5 s the segments turn half a circle, grow from 0 to 150 degrees and fade out.
        ObjectAnimator angleAnimator = ObjectAnimator.ofInt(this, "startAngle", this.startAngle, this.startAngle + 180);
        ObjectAnimator swipeAnimator = ObjectAnimator.ofInt(this, "swipeAngle", 0, 150);
        // The first run goes 255, 200, 0; since every run ends at 0, later runs go 150, 255, 0.
        ObjectAnimator alphaAnimator = this.lineSegmentAlpha == 0 ? ObjectAnimator.ofInt(this, "lineSegmentAlpha", 150, 255, 0) : ObjectAnimator.ofInt(this, "lineSegmentAlpha", 255, 200, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1500L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Clearing the flag when the set ends lets the next capture stage start a new run.
                EllipseArcView.this.animating = false;
            }
        });
        animatorSet.playTogether(angleAnimator, swipeAnimator, alphaAnimator);
        animatorSet.start();
    }

    void onStageChanged(core.CaptureType captureType) {
        // Only DISTANT_FACE_CAPTURE and NEAR_FACE_CAPTURE count as capture; any other type, or
        // null, clears capturing without stopping a running animation.
        this.capturing = captureType == core.CaptureType.DISTANT_FACE_CAPTURE || captureType == core.CaptureType.NEAR_FACE_CAPTURE;
        if (capturing) {
            startAnimation();
        }
        this.trackPaint.setColor(capturing ? this.arcColor : this.trackColor);
    }

    void resetEllipse() {
        // Animates back to the default oval, subject to the 0.03 threshold in applyEllipseJson.
        applyEllipseJson(defaultEllipseJson());
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawArc(canvas);
    }

    @Keep
    protected void setEllipseXMin(float xMin) {
        // This and setEllipseYMax don't invalidate; they animate in the same set as ellipseXMax,
        // whose setter requests the redraw.
        this.ellipseXMin = xMin;
    }

    @Keep
    protected void setEllipseXMax(float xMax) {
        this.ellipseXMax = xMax;
        postInvalidate();
    }

    @Keep
    protected void setEllipseYMax(float yMax) {
        this.ellipseYMax = yMax;
    }

    @Keep
    protected void setStartAngle(int angle) {
        this.startAngle = angle;
        postInvalidate();
    }

    @Keep
    protected void setSwipeAngle(int angle) {
        // Like lineSegmentAlpha, no redraw is requested here; the startAngle animator running
        // alongside triggers it.
        this.swipeAngle = angle;
    }

    @Keep
    protected void setLineSegmentAlpha(int alpha) {
        this.lineSegmentAlpha = alpha;
    }
}
