/*
 * Completion listener whose onComplete body is native code. The static block loads the
 * "llvmliveness" library when the class initializes, before any instance exists. owner keeps the
 * LivenessDetector$ColorCallbackOwner$ColorSessionListener passed to the constructor.
 */
package com.cyletec.detectmobile.sdk;

class LivenessDetector$ColorCallbackOwner$ColorSessionListener$ColorCallback implements DetectorTimers.CompletionListener {
                final LivenessDetector$ColorCallbackOwner$ColorSessionListener owner;

                static {
                    System.loadLibrary("llvmliveness");
                }

                LivenessDetector$ColorCallbackOwner$ColorSessionListener$ColorCallback(LivenessDetector$ColorCallbackOwner$ColorSessionListener owner) {
                    this.owner = owner;
                }

                @Override
                public native void onComplete();
            }
