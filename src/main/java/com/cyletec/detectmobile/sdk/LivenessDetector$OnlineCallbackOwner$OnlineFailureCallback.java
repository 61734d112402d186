/*
 * Completion listener whose onComplete body is native. The static block loads "llvmliveness", and
 * owner keeps the LivenessDetector$OnlineCallbackOwner given at construction.
 */
package com.cyletec.detectmobile.sdk;

class LivenessDetector$OnlineCallbackOwner$OnlineFailureCallback implements DetectorTimers.CompletionListener {
        final LivenessDetector$OnlineCallbackOwner owner;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$OnlineCallbackOwner$OnlineFailureCallback(LivenessDetector$OnlineCallbackOwner owner) {
            this.owner = owner;
        }

        @Override
        public native void onComplete();
    }
