/*
 * Camera view that opens a camera, watches its preview frames and turns the second frame into a
 * rotated, scaled, compressed image stored through NativeBridge as the blink image. startBlink
 * stores the log sink used later by G's error event, then starts preview through H with a frame
 * listener. G opens and configures the camera under a re-entrance flag and logs any exception as
 * op_bk_cam_err. The caller learns the outcome through BlinkCallback: false from the listener's
 * a(), true once the second frame arrives.
 */
package app.liveness;

import ai.advance.common.camera.GuardianCameraView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

class BlinkCamera extends GuardianCameraView {
    /**
     * Log sink from the latest startBlink call; G's error event goes to it, and it is still null
     * if G runs before any startBlink.
     */
    private events.LogSink callback;

    interface BlinkCallback {
        void onFinished(boolean success);
    }

    public BlinkCamera(Context context) {
        super(context);
    }

    @Override // ai.advance.common.camera.GuardianCameraView
    protected void G(final int cameraId) {
        // Flag makes a repeated call while opening is in progress return at once; it is cleared at
        // the end whether or not opening succeeded.
        if (this.g_4) {
            return;
        }
        this.g_4 = true;
        try {
            this.e = Camera.open(cameraId);
            Camera.Parameters parameters = this.e.getParameters();
            // Preview size comes from chooseSize, which subclasses can override; the chosen size
            // is kept and applied to the parameters set below.
            this.f = chooseSize(this.e.getParameters());
            parameters.setPreviewSize(this.f.width, this.f.height);
            this.k = y(cameraId);
            this.e.setDisplayOrientation(this.k);
            this.e.setParameters(parameters);
            Q();
            L();
        } catch (final Exception ex) {
            core.EventReporter.getInstance().log(new events.EventFactory() {
                @Override // events.EventFactory
                public events.LogRequest create() {
                    return new events.LogRequest.EventBuilder("op_bk_cam_err").put("msg", aai.telemetry.TelemetryReporter.stackTraceOf(ex)).build();
                }
            }, this.callback);
        }
        // Runs after the catch, so an exception from Camera.open leaves the camera unset and
        // reaches this branch, while a failure after a successful open keeps the camera and skips
        // it.
        if (this.e == null && d != null) {
            d.a();
        }
        this.g_4 = false;
    }

    protected Camera.Size chooseSize(Camera.Parameters parameters) {
        // Takes the first entry of the supported list in the order the camera reports it, whatever
        // its dimensions.
        return parameters.getSupportedPreviewSizes().get(0);
    }

    void startBlink(final events.LogSink logSink, final BlinkCallback blinkCallback) {
        this.callback = logSink;
        core.EventReporter.getInstance().log("op_bk_start", logSink);
        // The same camera id is used both for opening through H and for the rotation applied when
        // the blink image is built.
        final int cameraId = imaging.DisplayRotation.getCameraId();
        H(cameraId, new GuardianCameraView.f_2() {
            private final int limit = 2;
            private int frameIndex = 0;

            @Override // ai.advance.common.camera.GuardianCameraView.f_2
            public void a() {
                blinkCallback.onFinished(false);
            }

            @Override // ai.advance.common.camera.GuardianCameraView.f_2
            public void g(final byte[] data, final Camera.Size size) {
                // Counts every preview frame; only the value 2 starts a capture, so frames 3 and
                // later are logged but otherwise ignored.
                this.frameIndex++;
                core.EventReporter.getInstance().log(new events.EventFactory() {
                    @Override // events.EventFactory
                    public events.LogRequest create() {
                        return new events.LogRequest.EventBuilder("bk_img_cbk").put("index", frameIndex).build();
                    }
                }, logSink);
                // The second preview frame is taken as the blink image
                if (frameIndex == 2) {
                    new Thread() {
                        @Override // java.lang.Thread, java.lang.Runnable
                        public void run() {
                            Context context = BlinkCamera.this.getContext();
                            // Rotation falls back to 0 when the view's context is not an Activity.
                            int rotation = context instanceof Activity ? imaging.DisplayRotation.getRotation(cameraId, (Activity) context) : 0;
                            Bitmap bitmap = imaging.ImageUtils.toBitmap(data, size.width, size.height, rotation, true, false);
                            // The bitmap is scaled to NativeBridge's scale size, then compressed
                            // with the configured quality and maximum byte size; it is recycled
                            // only after compression has used it.
                            byte[] image = imaging.ImageUtils.compress(imaging.ImageUtils.scale(bitmap, NativeBridge.getScaleSize()), Settings2.getCompressQuality(), NativeBridge.getMaxImageSize());
                            bitmap.recycle();
                            NativeBridge.setBlinkImage(image);
                            core.EventReporter.getInstance().log("bk_img_upd", logSink);
                            super.run();
                        }
                    }.start();
                    // Called on the frame thread right after the worker starts, so the blink image
                    // may not be stored yet when onFinished(true) runs.
                    blinkCallback.onFinished(true);
                }
            }

            @Override // android.view.TextureView.SurfaceTextureListener
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }
}
