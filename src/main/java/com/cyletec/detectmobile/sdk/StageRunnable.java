/*
 * Pairs a stage value with its dispatcher so the native run method can deliver it.
 */
package com.cyletec.detectmobile.sdk;

class StageRunnable implements Runnable {
    final EventDispatcher dispatcher;
    final int stage;

    static {
        System.loadLibrary("llvmliveness");
    }

    StageRunnable(EventDispatcher dispatcher, int stage) {
        this.dispatcher = dispatcher;
        this.stage = stage;
    }

    @Override
    public native void run();
}
