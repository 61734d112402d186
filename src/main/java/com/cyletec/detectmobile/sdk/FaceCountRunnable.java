/*
 * Pairs a face count with its dispatcher so the native run method can deliver it when the task
 * runs.
 */
package com.cyletec.detectmobile.sdk;

class FaceCountRunnable implements Runnable {
    final EventDispatcher dispatcher;
    final int count;

    static {
        System.loadLibrary("llvmliveness");
    }

    FaceCountRunnable(EventDispatcher dispatcher, int count) {
        this.dispatcher = dispatcher;
        this.count = count;
    }

    @Override
    public native void run();
};
