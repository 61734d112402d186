/*
 * Passes each camera preview frame to the controller's previewCallback, then returns the shared
 * buffer to the camera so the next frame can be written into it.
 */
package com.solbetro.liveness.widget.camera;

import android.hardware.Camera;

public final class PreviewFrameForwarder implements Camera.PreviewCallback {
    public final CameraController controller;

    public PreviewFrameForwarder(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Camera.PreviewCallback callback = controller.previewCallback;
        if (callback != null) {
            callback.onPreviewFrame(this.controller.frameBuffer.array(), camera);
        }

        // Without re-adding the buffer, the camera has no array to fill and stops delivering
        // frames.
        camera.addCallbackBuffer(this.controller.frameBuffer.array());
    }
}
