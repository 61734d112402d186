/*
 * Extends DetectionTask with a stored DetectionListener and native bodies for both abstract
 * methods.
 */
package com.cyletec.detectmobile.sdk;

/**
 * <h1>定时任务</h1>
 */
class TimedTask extends PictureStore.DetectionTask {

    final PictureStore.DetectionListener listener;

    static {
        System.loadLibrary("llvmliveness");
    }

    TimedTask(
            PictureStore timer,
            long startMillis,
            long endMillis,
            PictureStore.DetectionListener listener
    ) {
        // The superclass creates a Handler while initializing its fields, so this constructor must
        // run on a thread with a Looper.
        super(startMillis, endMillis);
        this.listener = listener;
    }

    @Override
    public native void a(long time);

    @Override
    public native void b();
}
