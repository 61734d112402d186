/*
 * Completion listener whose onComplete body is native. The "llvmliveness" library is loaded in the
 * static block, and owner keeps the LivenessDetector$DefakeCallbackOwner given at construction.
 */
package com.cyletec.detectmobile.sdk;

class LivenessDetector$DefakeCallbackOwner$DefakeCallback implements DetectorTimers.CompletionListener {
        final LivenessDetector$DefakeCallbackOwner owner;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$DefakeCallbackOwner$DefakeCallback(LivenessDetector$DefakeCallbackOwner owner) {
            this.owner = owner;
        }

        @Override
        public native void onComplete();
    }
