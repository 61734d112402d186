package com.solbetro.liveness.widget.camera;

import android.hardware.Camera;

/**
 * This class associates a preview size with an associated picture size, both of which are compatible with the camera.
 */
public final class PreviewSizePair {
    public final CameraSize previewSize;
    /**
     * Stays null when no picture size is given, and openCamera then leaves the camera's picture
     * size unchanged.
     */
    public CameraSize pictureSize;

    public PreviewSizePair(Camera.Size previewSize, Camera.Size pictureSize) {
        this.previewSize = new CameraSize(previewSize.width, previewSize.height);
        if (pictureSize != null) {
            this.pictureSize = new CameraSize(pictureSize.width, pictureSize.height);
        }
    }
}
