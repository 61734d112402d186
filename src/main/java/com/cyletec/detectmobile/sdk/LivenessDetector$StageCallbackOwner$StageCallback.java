package com.cyletec.detectmobile.sdk;

/**
 * Completion listener for a stage timer. Loading the library at class init makes the native
 * onComplete resolvable.
 */
class LivenessDetector$StageCallbackOwner$StageCallback implements LivenessDetector2.CompletionListener {
        final LivenessDetector$StageCallbackOwner this$0;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$StageCallbackOwner$StageCallback(LivenessDetector$StageCallbackOwner this$0) {
            this.this$0 = this$0;
        }

        @Override
        public native void onComplete();
    }
