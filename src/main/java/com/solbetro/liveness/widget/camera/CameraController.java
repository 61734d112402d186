/*
 * Opens a device camera, picks a preview size, frame rate, orientation and focus mode, and feeds
 * NV21 preview frames through one reusable byte buffer. openCamera returns a configured camera
 * that the caller stores in the camera field and starts. PreviewFrameForwarder hands each
 * delivered frame to previewCallback and queues the same buffer again. captureBitmap converts
 * whatever frame the buffer currently holds into a bitmap, and release stops and frees the camera
 * under lock. The context field must be set before openCamera when no display rotation is preset.
 */
package com.solbetro.liveness.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;

import com.solbetro.liveness.base.LivenessActivity;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机控制类，负责找到相应相机并启动
 */
public final class CameraController {

    /**
     * Default camera resolution.
     */
    public static final CameraSize DEFAULT_SIZE = new CameraSize(640, 480);

    /**
     * Guards the camera field; it is held while the preview view opens the camera and while
     * release frees it.
     */
    public final Object lock = new Object();
    /**
     * Receives each preview frame through PreviewFrameForwarder; when null, frames are queued back
     * without being delivered.
     */
    public LivenessActivity previewCallback;
    public LivenessActivity context;
    public CameraSize previewSize;
    /**
     * -1 selects the first back-facing camera at open time; any other value is used as given.
     */
    public int cameraId;
    /**
     * Display rotation in quarter turns (0 to 3). -1 makes openCamera derive it from the screen
     * and camera orientation and store the result here, so later opens reuse it.
     */
    public int displayRotation;
    public Camera camera;
    /**
     * Single buffer the camera writes preview frames into; openCamera sizes it from the chosen
     * preview size.
     */
    public ByteBuffer frameBuffer;

    public CameraController() {
        this.cameraId = -1;
        this.displayRotation = -1;
        // Initial size read by the preview view's layout until openCamera replaces it with the
        // chosen preview size.
        this.previewSize = new CameraSize(640, 480);
    }

    /**
     * Opens the camera and configures its preview parameters.
     *
     * @return camera.
     */
    public final Camera openCamera() {
        int cameraId;
        if (this.cameraId != -1) {
            cameraId = this.cameraId;
        } else { // Find backward facing camera
            cameraId = -1;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0, count = Camera.getNumberOfCameras(); i < count; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
        }

        // Reached when no camera is back-facing or the device reports no cameras.
        if (cameraId == -1) {
            throw new RuntimeException("Could not find requested camera.");
        }

        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            throw new RuntimeException("Unknown camera error");
        }

        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();

        // Keep each preview size that has a picture size within 0.01 of its aspect ratio, pairing
        // it with the first such picture size; for example a 640x480 preview (1.333) pairs with a
        // 1600x1200 picture.
        List<PreviewSizePair> goodEnoughSizes = new ArrayList<>();
        for (Camera.Size previewSize : previewSizes) {
            float previewAspectRatio = (float) previewSize.width / previewSize.height;
            for (Camera.Size pictureSize : pictureSizes) {
                float pictureAspectRatio = (float) pictureSize.width / pictureSize.height;
                if (Math.abs(previewAspectRatio - pictureAspectRatio) < 0.01f) {
                    goodEnoughSizes.add(new PreviewSizePair(previewSize, pictureSize));
                    break;
                }
            }
        }

        // With no matching aspect ratio, every preview size is kept without a picture size, so
        // setPictureSize is skipped later.
        if (goodEnoughSizes.isEmpty()) {
            for (Camera.Size size : previewSizes) {
                goodEnoughSizes.add(new PreviewSizePair(size, null));
            }
        }

        // Choose the pair whose preview size is closest to 640x480 by summed width and height
        // distance: 720x480 scores 80 and 1280x720 scores 880. On a tie the earlier size is kept.
        int minDiff = Integer.MAX_VALUE;
        PreviewSizePair globallyPreferredSize = null;
        for (PreviewSizePair sizePair : goodEnoughSizes) {
            CameraSize size = sizePair.previewSize;
            int diff = (Math.abs(size.width - DEFAULT_SIZE.width) + Math.abs(size.height - DEFAULT_SIZE.height));
            if (diff < minDiff) {
                minDiff = diff;
                globallyPreferredSize = sizePair;
            }
        }

        if (globallyPreferredSize == null) {
            throw new RuntimeException("Could not find suitable preview size.");
        }

        CameraSize pictureSize = globallyPreferredSize.pictureSize;
        CameraSize previewSize = globallyPreferredSize.previewSize;
        this.previewSize = previewSize;

        // Camera requires values in "milliframes per second"
        int desiredPreviewFpsScaled = (int) (24f * 1000.0f);

        // Choose the supported fps range closest to 24 fps at both ends; against 24000, a
        // 15000-30000 range scores 9000+6000=15000 while 24000-24000 scores 0.
        int[] range = null;
        minDiff = Integer.MAX_VALUE;
        for (int[] next : camera.getParameters().getSupportedPreviewFpsRange()) {
            int deltaMin = desiredPreviewFpsScaled - next[0];
            int deltaMax = desiredPreviewFpsScaled - next[1];
            int diff = (Math.abs(deltaMin) + Math.abs(deltaMax));
            if (diff < minDiff) {
                range = next;
                minDiff = diff;
            }
        }

        Camera.Parameters cameraParameters = camera.getParameters();
        if (pictureSize != null) {
            cameraParameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
        cameraParameters.setPreviewFpsRange(range[0], range[1]);
        cameraParameters.setPreviewFormat(ImageFormat.NV21);

        // A preset rotation is used as given for both the preview orientation and the picture
        // rotation.
        if (this.displayRotation != -1) {
            int degrees = this.displayRotation * 90;
            camera.setDisplayOrientation(degrees);
            cameraParameters.setRotation(degrees);
        } else {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            int rotation = 0;
            if (windowManager != null) {
                rotation = windowManager.getDefaultDisplay().getRotation();
            }

            int degrees = 0;
            switch (rotation) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            int displayRotation;
            int displayOrientation;

            // Front camera with orientation 270 on an upright screen gives rotation 270 and, after
            // mirroring, display orientation 90. Back camera with orientation 90 gives 90 for
            // both, stored as 1.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                displayRotation = (cameraInfo.orientation + degrees) % 360;
                // Front camera preview is mirrored
                displayOrientation = (360 - displayRotation) % 360;
            } else {
                displayRotation = (cameraInfo.orientation - degrees + 360) % 360;
                displayOrientation = displayRotation;
            }

            // Stored as quarter turns so captureBitmap can rotate by this value times 90 degrees.
            this.displayRotation = displayRotation / 90;
            camera.setDisplayOrientation(displayOrientation);
            cameraParameters.setRotation(displayRotation);
        }

        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        camera.setParameters(cameraParameters);

        // Buffered callbacks deliver frames only into arrays added with addCallbackBuffer, which
        // here is the single buffer created below.
        camera.setPreviewCallbackWithBuffer(new PreviewFrameForwarder(this));
        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        long sizeInBits = (long) (this.previewSize.height * this.previewSize.width * bitsPerPixel);
        // NV21 uses 12 bits per pixel, so 640x480 needs 3686400 bits, which is 460800 bytes, plus
        // one byte for 460801.
        int bufferSize = (int) Math.ceil(sizeInBits / 8.0) + 1;

        byte[] byteArray = new byte[bufferSize];
        this.frameBuffer = ByteBuffer.wrap(byteArray);
        // The camera writes into the array itself, so the buffer must be backed by exactly this
        // array.
        if (!frameBuffer.hasArray() || (frameBuffer.array() != byteArray)) {
            throw new RuntimeException("Failed to create valid buffer for camera.");
        }

        camera.addCallbackBuffer(this.frameBuffer.array());

        return camera;
    }

    /**
     * Encodes the frame currently in the shared buffer to JPEG at quality 100 and decodes it. When
     * rotation is nonzero, it rotates the image by that many quarter turns and then flips it
     * horizontally.
     */
    public final Bitmap captureBitmap() {
        byte[] data = this.frameBuffer.array();
        int rotation = this.displayRotation;
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewSize.width, previewSize.height, null);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 100, os);

        byte[] jpegData = os.toByteArray();
        Bitmap decoded = BitmapFactory.decodeByteArray(jpegData, 0, os.toByteArray().length);

        // A rotation of 0 returns the decoded image without the horizontal flip as well.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation * 90);
            matrix.postScale(-1, 1);

            return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } else {
            return decoded;
        }
    }

    /**
     * Can be called again after the camera is freed, since the null check skips the camera steps.
     * Clearing the buffer resets its position and limit only.
     */
    public final void release() {
        synchronized (lock) {
            if (frameBuffer != null) {
                ((Buffer) frameBuffer).clear();
            }
            if (this.camera != null) {
                // Stops frames and detaches the callback and surface before releasing. The field
                // is then nulled so startCameraIfReady opens a new camera.
                this.camera.stopPreview();
                this.camera.setPreviewCallbackWithBuffer(null);

                // A failure to detach the surface is only logged, so the camera is still released.
                try {
                    this.camera.setPreviewDisplay(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.camera.release();
                this.camera = null;
            }
        }
    }
}
