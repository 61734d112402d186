/*
 * Tracks whether the preview surface exists and tries to start the camera as soon as it is
 * created.
 */
package com.solbetro.liveness.widget.camera;

import android.view.SurfaceHolder;

public final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    public final DnCameraPreview preview;

    public PreviewSurfaceCallback(DnCameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        preview.surfaceReady = true;

        // Any exception from starting the camera is only logged.
        try {
            preview.startCameraIfReady();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared here; stopping the camera is left to CameraController.release.
        preview.surfaceReady = false;
    }
}
