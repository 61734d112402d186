/*
 * Queue task whose run(LivenessDetector) body is native. The static block loads "llvmliveness"
 * before it can be run, and owner keeps the LivenessDetector$ExecuteTaskOwner given at
 * construction.
 */
package com.cyletec.detectmobile.sdk;

class LivenessDetector$ExecuteTaskOwner$ExecuteTask implements LivenessExecuteQueue.ILivenessRunnable {
        final LivenessDetector$ExecuteTaskOwner owner;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$ExecuteTaskOwner$ExecuteTask(LivenessDetector$ExecuteTaskOwner owner) {
            this.owner = owner;
        }

        @Override
        public native void run(LivenessDetector detector);
    }
