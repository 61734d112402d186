/*
 * Detection listener whose onProgress and onSuccess bodies are native. The static block loads the
 * "llvmliveness" library before either can run. owner keeps the
 * LivenessDetector$ColorCallbackOwner given at construction.
 */
package com.cyletec.detectmobile.sdk;

class LivenessDetector$ColorCallbackOwner$ColorSessionListener implements DetectorTimers.DetectionListener {
        final LivenessDetector$ColorCallbackOwner owner;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$ColorCallbackOwner$ColorSessionListener(LivenessDetector$ColorCallbackOwner owner) {
            this.owner = owner;
        }

        @Override
        public native void onProgress(long timeElapsed);

        @Override
        public native void onSuccess();
    }
