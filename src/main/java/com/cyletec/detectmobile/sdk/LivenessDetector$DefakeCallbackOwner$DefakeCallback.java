package com.cyletec.detectmobile.sdk;

/**
 * Completion listener for the defake timer. Its onComplete is native, bound when the class loads.
 */
class LivenessDetector$DefakeCallbackOwner$DefakeCallback implements LivenessDetector2.CompletionListener {
        final LivenessDetector$DefakeCallbackOwner this$0;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$DefakeCallbackOwner$DefakeCallback(LivenessDetector$DefakeCallbackOwner this$0) {
            this.this$0 = this$0;
        }

        @Override
        public native void onComplete();
    }
