/*
 * Builds a layered face-capture screen in code: a camera preview inset by 26dp, an oval outline, a
 * hidden still-image layer, a mask with a round hole, and a hidden dot progress ring and spinner.
 * Children are added in that order, so each later one draws over the earlier ones. Callers reach
 * the children through the public fields and show the ring through setProgress. getHollowedOutRect
 * turns the camera frame size into a centered square crop.
 */
package com.solbetro.liveness.widget.finder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solbetro.liveness.LivenessResources;
import com.solbetro.liveness.widget.camera.CameraController;
import com.solbetro.liveness.widget.camera.CameraSize;
import com.solbetro.liveness.widget.camera.DnCameraPreview;
import com.solbetro.liveness.widget.finder.childs.DotCircularProgressView;
import com.solbetro.liveness.widget.finder.childs.GradientSpinnerView;
import com.solbetro.liveness.widget.finder.childs.HollowedOutDetectingView;
import com.solbetro.liveness.widget.finder.childs.OvalOutlineView;

public class FaceFinderView extends ConstraintLayout {
    public DnCameraPreview cameraPreview;
    public OvalOutlineView postingView;
    public ImageView resultPreview;
    public HollowedOutDetectingView hollowedOutView;
    public DotCircularProgressView progressView;
    public GradientSpinnerView verifyView;

    public FaceFinderView(Context context) {
        super(context);
        initViews();
    }

    public FaceFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FaceFinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Every constructor calls this, so each instance builds its children once, after the
     * ConstraintLayout super constructor has run.
     */
    public final void initViews() {
        cameraPreview = new DnCameraPreview(getContext());
        cameraPreview.setId(LivenessResources.id.senseCameraPreview);
        // MATCH_CONSTRAINT with all four edges tied to the parent (id 0) makes the preview fill
        // the parent, less the margins set below.
        LayoutParams previewParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        previewParams.topToTop = 0;
        previewParams.bottomToBottom = 0;
        previewParams.leftToLeft = 0;
        previewParams.rightToRight = 0;
        // 26dp converted to pixels and truncated: at density 3.0 this is 78 px. The same value
        // insets the preview and pads or insets the overlays.
        int margin = (int) (26 * getContext().getResources().getDisplayMetrics().density);
        previewParams.setMargins(margin, margin, margin, margin);
        addView(cameraPreview, previewParams);

        //posting
        postingView = new OvalOutlineView(getContext());
        postingView.setId(LivenessResources.id.postingView);
        // This is padding, not a margin. The outline and mask size their shapes from their padded
        // content area, so the same 26dp keeps each shape within the preview's inset area.
        postingView.setPadding(margin, margin, margin, margin);
        LayoutParams postingViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        postingViewParams.topToTop = LivenessResources.id.senseCameraPreview;
        postingViewParams.bottomToBottom = LivenessResources.id.senseCameraPreview;
        postingViewParams.leftToLeft = LivenessResources.id.senseCameraPreview;
        postingViewParams.rightToRight = LivenessResources.id.senseCameraPreview;
        addView(postingView, postingViewParams);


        resultPreview = new ImageView(getContext());
        resultPreview.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
        resultPreview.setId(LivenessResources.id.resultPreview);
        // CENTER_CROP fills the whole layer with the image and crops whatever overflows.
        resultPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams resultPreviewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        resultPreviewParams.topToTop = LivenessResources.id.senseCameraPreview;
        resultPreviewParams.bottomToBottom = LivenessResources.id.senseCameraPreview;
        resultPreviewParams.leftToLeft = LivenessResources.id.senseCameraPreview;
        resultPreviewParams.rightToRight = LivenessResources.id.senseCameraPreview;
        resultPreviewParams.setMargins(margin, margin, margin, margin);
        addView(resultPreview, resultPreviewParams);
        // Hidden until a caller shows a captured image. It sits above the outline and below the
        // mask.
        resultPreview.setVisibility(View.GONE);


        //hollowed out view
        hollowedOutView = new HollowedOutDetectingView(getContext());
        hollowedOutView.setId(LivenessResources.id.hollowedOutDetectingView);
        hollowedOutView.setPadding(margin, margin, margin, margin);
        LayoutParams hollowedOutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hollowedOutParams.topToTop = LivenessResources.id.senseCameraPreview;
        hollowedOutParams.bottomToBottom = LivenessResources.id.senseCameraPreview;
        hollowedOutParams.leftToLeft = LivenessResources.id.senseCameraPreview;
        hollowedOutParams.rightToRight = LivenessResources.id.senseCameraPreview;
        addView(hollowedOutView, hollowedOutParams);
        // This view's setBackgroundColor stores the mask fill instead of a View background, so
        // everything outside the hole takes this resource color.
        hollowedOutView.setBackgroundColor(getResources().getColor(LivenessResources.color.background));


        progressView = new DotCircularProgressView(getContext());
        progressView.setId(LivenessResources.id.dotCircularProgressView);
        // This view fills the parent with no 26dp margin, so the ring surrounds the inset preview
        // area.
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        progressParams.topToTop = 0;
        progressParams.bottomToBottom = 0;
        progressParams.leftToLeft = 0;
        progressParams.rightToRight = 0;
        addView(progressView, progressParams);
        // Stays hidden until setProgress makes it visible.
        progressView.setVisibility(View.GONE);

        verifyView = new GradientSpinnerView(getContext());
        verifyView.setId(LivenessResources.id.verifyView);
        LayoutParams spinnerParams = new LayoutParams(LayoutParams.MATCH_CONSTRAINT, LayoutParams.MATCH_CONSTRAINT);
        spinnerParams.topToTop = 0;
        spinnerParams.bottomToBottom = 0;
        spinnerParams.leftToLeft = 0;
        spinnerParams.rightToRight = 0;
        // 8dp of padding. The spinner also subtracts twice its own 20 px stroke width when it
        // sizes its arc.
        int spinnerPadding = (int) (8 * getContext().getResources().getDisplayMetrics().density);
        verifyView.setPadding(spinnerPadding, spinnerPadding, spinnerPadding, spinnerPadding);
        addView(verifyView, spinnerParams);
        // A GONE view is not drawn, so the spinner's self-posted redraws stop while it is hidden.
        verifyView.setVisibility(View.GONE);
    }

    public Rect getHollowedOutRect() {
        DnCameraPreview preview = cameraPreview;
        hollowedOutView.getHollowedOutRect();
        CameraSize size = CameraController.DEFAULT_SIZE;
        // Falls back to CameraController.DEFAULT_SIZE while the preview has no controller.
        CameraController controller = preview.cameraController;
        if (controller != null) {
            size = controller.previewSize;
        }
        // centered square crop of the camera frame
        int side = Math.min(size.height, size.width);
        // The shorter side sets the square and half the size difference sets the top offset. For
        // width 480 and height 640, side is 480 and offset is 80, giving Rect(0, 80, 480, 560).
        int offset = Math.abs((size.height - size.width) / 2);
        return new Rect(0, offset, side, offset + side);
    }

    public void setPostingViewVisibility(int visibility) {
        postingView.setVisibility(visibility);
    }

    public void setProgress(int progress) {
        // Shows the ring first, then animates from the previous target to progress over 500 ms,
        // with no completion callback.
        progressView.setVisibility(View.VISIBLE);
        progressView.animateProgress(progress, null);
    }

}
