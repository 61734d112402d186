/*
 * Lays out a camera preview surface inside a view group, scaled to fill the group while keeping
 * the preview's aspect ratio. It opens the camera once both a layout pass and the surface allow
 * it. PreviewSurfaceCallback sets surfaceReady and onLayout sizes the child; both then call
 * startCameraIfReady, which opens the camera through cameraController under its lock.
 * cameraController must be assigned before both flags can be true.
 */
package com.solbetro.liveness.widget.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

/** Scalable camera preview */
public class DnCameraPreview extends ViewGroup {

    public final Context context;
    public final SurfaceView surfaceView;
    /**
     * Set by PreviewSurfaceCallback when the surface exists and cleared when it is destroyed.
     */
    public boolean surfaceReady;
    /**
     * Must be true together with surfaceReady for the camera to start; cleared after each start
     * attempt.
     */
    public boolean layoutPending;
    public CameraController cameraController;


    public DnCameraPreview(Context context) {
        super(context);
        this.context = context;
        this.layoutPending = false;
        this.surfaceReady = false;

        this.surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new PreviewSurfaceCallback(this));
        this.addView(surfaceView);
    }

    public DnCameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.layoutPending = false;
        this.surfaceReady = false;

        this.surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new PreviewSurfaceCallback(this));
        this.addView(surfaceView);
    }

    /**
     * 在满足条件的情况下启动摄像头
     *
     * @throws IOException if the preview display cannot be set
     */
    public final void startCameraIfReady() throws IOException {
        // Opens the camera only when none is held, so repeated calls reuse the running preview.
        // The relayout afterwards lets onLayout size the surface to the previewSize that
        // openCamera chose.
        if (layoutPending && surfaceReady) {
            CameraController controller = cameraController;
            SurfaceHolder holder = surfaceView.getHolder();
            synchronized (controller.lock) {
                if (controller.camera == null) {
                    controller.camera = controller.openCamera();
                    controller.camera.setPreviewDisplay(holder);
                    controller.camera.startPreview();
                }
            }
            requestLayout();
            layoutPending = false;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (cameraController != null && cameraController.previewSize != null) {
            int previewWidth = cameraController.previewSize.width;
            int previewHeight = cameraController.previewSize.height;

            // Swap width and height sizes when in portrait, since it will be rotated
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            int orientation = configuration.orientation;
            // In portrait the sizes are swapped, so 640x480 becomes 480x640.
            switch (orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    previewWidth = previewHeight;
                    previewHeight = cameraController.previewSize.width;
                    break;
            }

            int layoutWidth = right - left;
            int layoutHeight = bottom - top;

            // Compute height and width of camera preview scaled to fill the parent view, keeping its aspect ratio
            float layoutAspectRatio = (float) layoutWidth / layoutHeight;
            float previewAspectRatio = (float) previewWidth / previewHeight;
            int adjustedWidth;
            int adjustedHeight;
            // A layout narrower than the preview matches height and lets width overflow; otherwise
            // width is matched. A 1080x1920 layout (0.5625) with a 480x640 preview (0.75) gives a
            // 1440x1920 child at left -180, so the sides are cropped.
            if (Float.compare(layoutAspectRatio, previewAspectRatio) <= 0) {
                adjustedWidth = (int) (layoutHeight * previewAspectRatio);
                adjustedHeight = layoutHeight;
            } else {
                adjustedHeight = (int) (layoutWidth / previewAspectRatio);
                adjustedWidth = layoutWidth;
            }

            // Scale all children, just in case multiple get added
            for (int i = 0; i < this.getChildCount(); i++) {
                // Centred offsets go negative when the child is larger than the group.
                int newLeft = (layoutWidth - adjustedWidth) / 2;
                int newTop = (layoutHeight - adjustedHeight) / 2;
                View child = this.getChildAt(i);
                child.layout(newLeft, newTop, adjustedWidth + newLeft, adjustedHeight + newTop);
            }

            // Security and IO failures while opening are only logged, so layout still completes.
            try {
                startCameraIfReady();
            } catch (SecurityException | IOException e) {
                e.printStackTrace();
            }
        }
    }

}
