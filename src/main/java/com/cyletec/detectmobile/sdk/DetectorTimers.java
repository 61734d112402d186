/*
 * A singleton whose cancel methods forward to PictureStore.b(): cancelAll calls a() with no
 * argument, and cancelTask passes its id to a(id).
 */
package com.cyletec.detectmobile.sdk;

/**
 * The detector's timers as LivenessDetector calls them; PictureStore keeps them.
 */
final class DetectorTimers {
    private static final DetectorTimers instance = new DetectorTimers();

    /**
     * Adds no members of its own. It only makes PictureStore's listener type available under this
     * class.
     */
    interface CompletionListener extends PictureStore.CompletionListener {
    }

    interface DetectionListener {
        void onProgress(long timeElapsed);

        void onSuccess();
    }

    static DetectorTimers getInstance() {
        return instance;
    }

    void cancelAll() {
        PictureStore.b().a();
    }

    void cancelTask(int id) {
        PictureStore.b().a(id);
    }
}
