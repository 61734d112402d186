package com.cyletec.detectmobile.sdk;

/**
 * Queue task that receives the detector it acts on. Its run body is native, bound when the class
 * loads.
 */
class LivenessDetector$ExecuteTaskOwner$ExecuteTask implements LivenessExecuteQueue.ILivenessRunnable {
        final LivenessDetector$ExecuteTaskOwner this$0;

        static {
            System.loadLibrary("llvmliveness");
        }

        LivenessDetector$ExecuteTaskOwner$ExecuteTask(LivenessDetector$ExecuteTaskOwner this$0) {
            this.this$0 = this$0;
        }

        @Override
        public native void run(LivenessDetector detector);
    }
