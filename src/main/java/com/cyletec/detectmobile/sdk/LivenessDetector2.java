package com.cyletec.detectmobile.sdk;

/**
 * The detector's timers as LivenessDetector calls them; PictureStore keeps them.
 */
final class LivenessDetector2 {
    private static final LivenessDetector2 instance = new LivenessDetector2();

    interface CompletionListener extends PictureStore.CompletionListener {
    }

    interface DetectionListener {
        void onProgress(long timeElapsed);

        void onSuccess();
    }

    static LivenessDetector2 getInstance() {
        return instance;
    }

    void cancelAll() {
        PictureStore.b().a();
    }

    void cancelTask(int id) {
        PictureStore.b().a(id);
    }
}
