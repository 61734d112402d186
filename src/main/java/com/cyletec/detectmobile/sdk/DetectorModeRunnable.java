/*
 * Holds a detector mode value and its dispatcher so the native run method can deliver the mode
 * when the runnable executes.
 */
package com.cyletec.detectmobile.sdk;

class DetectorModeRunnable implements Runnable {
    final EventDispatcher dispatcher;
    final int mode;

    static {
        System.loadLibrary("llvmliveness");
    }

    DetectorModeRunnable(EventDispatcher dispatcher, int mode) {
        this.dispatcher = dispatcher;
        this.mode = mode;
    }

    @Override
    public native void run();
}
