/*
 * Completion listener whose onComplete body is native. The static block loads "llvmliveness", and
 * owner keeps the LivenessDetector$StageCallbackOwner given at construction.
 */
package com.cyletec.detectmobile.sdk;

class LivenessDetector$StageCallbackOwner$StageCallback implements DetectorTimers.CompletionListener {
        final LivenessDetector$StageCallbackOwner owner;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$StageCallbackOwner$StageCallback(LivenessDetector$StageCallbackOwner owner) {
            this.owner = owner;
        }

        @Override
        public native void onComplete();
    }
