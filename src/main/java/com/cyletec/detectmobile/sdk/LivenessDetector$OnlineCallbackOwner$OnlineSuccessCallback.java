package com.cyletec.detectmobile.sdk;

/**
 * Completion listener for a successful online check. Its onComplete is native, bound when the
 * class loads.
 */
class LivenessDetector$OnlineCallbackOwner$OnlineSuccessCallback implements LivenessDetector2.CompletionListener {
        final LivenessDetector$OnlineCallbackOwner this$0;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$OnlineCallbackOwner$OnlineSuccessCallback(LivenessDetector$OnlineCallbackOwner this$0) {
            this.this$0 = this$0;
        }

        @Override
        public native void onComplete();
    }
