/*
 * Moves engine events onto the main thread: each dispatch method packs its arguments into a
 * Runnable and posts it to a Handler bound to the main Looper (dispatchResult only when a liveness
 * listener is set), and the runnable's native run method then executes there. Because every post
 * goes through the one mainHandler, events run on the UI thread in the order they were posted. The
 * three listener fields are volatile, so a listener set on one thread is visible to whichever
 * thread reads it.
 */
package com.cyletec.detectmobile.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyletec.detectmobile.sdk.model.DNResult;
import com.cyletec.detectmobile.sdk.model.DNResultImage;
import com.cyletec.detectmobile.sdk.model.DNSignedData;
import com.cyletec.detectmobile.sdk.model.Location;

import java.util.HashMap;

class EventDispatcher {

    static {
        System.loadLibrary("llvmliveness");
    }

    /**
     * Built with an explicit Looper, so the dispatcher can be constructed on a thread that has no
     * Looper of its own.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile OnLivenessListener livenessListener;
    private volatile OnColorListener colorListener;
    private volatile OnOnlineDataSourceListener onlineDataSourceListener;
    private LivenessDetector detector;

    public EventDispatcher() {
    }

    public native void a(OnColorListener listener);

    public native void a(OnLivenessListener listener);

    public native void a(OnOnlineDataSourceListener listener);

    protected native void a(Context context, LivenessDetector detector);

    public native void a(int value);

    public native void a();

    public native void a(int color, int first, int second);

    public native void b();

    public native void b(int value);

    public native void c(int value);

    public native void d(int value);

    public native void c();

    public native void a(Location[] locations);

    public native void a(byte[] data);

    public native void e(int value);

    /**
     * Checks livenessListener only at posting time and posts nothing when it is null; the five
     * arguments become final fields of the posted runnable.
     */
    public void dispatchResult(DNResult result, DNResultImage firstImage, DNResultImage secondImage, DNResultImage[] images, DNSignedData signedData) {
        if (this.livenessListener != null) {
            mainHandler.post(new Runnable() {
                // The payload is held in fields, as the named runnables hold theirs, for the native run.
                final DNResult dnResult = result;
                final DNResultImage first = firstImage;
                final DNResultImage second = secondImage;
                final DNResultImage[] resultImages = images;
                final DNSignedData signed = signedData;

                static {
                    System.loadLibrary("llvmliveness");
                }

                @Override
                public native void run();
            });
        }
    }

    /**
     * Unlike dispatchResult, posts even when no liveness listener is set, and carries a type code
     * and a raw HashMap alongside the images.
     */
    public void dispatchResultWithMap(int type, DNResultImage firstImage, DNResultImage secondImage, DNResultImage[] images, DNSignedData signedData, HashMap map) {
        mainHandler.post(new Runnable() {
            final int resultType = type;
            final DNResultImage first = firstImage;
            final DNResultImage second = secondImage;
            final DNResultImage[] resultImages = images;
            final DNSignedData signed = signedData;
            final HashMap resultMap = map;

            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run();
        });
    }

    void setColorListener(OnColorListener listener) {
        this.colorListener = listener;
    }

    void setOnlineDataSourceListener(OnOnlineDataSourceListener listener) {
        this.onlineDataSourceListener = listener;
    }

    void dispatchStart() {
        mainHandler.post(new StartDispatchRunnable(this));
    }

    /** Stages the engine enters on its own (online 32, colour 64). */
    void dispatchError(int stage) {
        dispatchStage(stage);
    }

    void dispatchStage(int stage) {
        // A new StageRunnable per call; quick successive stage changes run in call order because
        // they share mainHandler.
        mainHandler.post(new StageRunnable(this, stage));
    }

    void dispatchDetectorMode(int mode) {
        mainHandler.post(new DetectorModeRunnable(this, mode));
    }

    void dispatchFaceCount(int count) {
        mainHandler.post(new FaceCountRunnable(this, count));
    }

    void dispatchQualityStatus(int status) {
        mainHandler.post(new QualityStatusRunnable(this, status));
    }

    void dispatchFaceRect(Location[] locations) {
        // The array is handed over by reference, not copied, so the caller must not change it
        // before the main thread runs the task.
        mainHandler.post(new FaceRectRunnable(this, locations));
    }

    void dispatchUploadData(byte[] data) {
        // As with face rectangles, the byte array is shared with the posted runnable, not copied.
        mainHandler.post(new UploadDataRunnable(this, data));
    }
}
