/*
 * Queue task whose native run(LivenessDetector) is paired with a byte array. The array is given at
 * construction and held in data together with the LivenessDetector$InputOwner. The static block
 * loads "llvmliveness" before run can be called.
 */
package com.cyletec.detectmobile.sdk;

class LivenessDetector$InputOwner$InputTask implements LivenessExecuteQueue.ILivenessRunnable {
        final LivenessDetector$InputOwner owner;
        final byte[] data;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$InputOwner$InputTask(LivenessDetector$InputOwner owner, byte[] data) {
            this.owner = owner;
            this.data = data;
        }


        @Override
        public native void run(LivenessDetector detector);
    }
