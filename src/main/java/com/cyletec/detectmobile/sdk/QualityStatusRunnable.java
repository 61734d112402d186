/*
 * Pairs a quality status code with its dispatcher so the native run method can deliver it.
 */
package com.cyletec.detectmobile.sdk;

class QualityStatusRunnable implements Runnable {
    final EventDispatcher dispatcher;
    final int status;

    static {
        System.loadLibrary("llvmliveness");
    }

    QualityStatusRunnable(EventDispatcher dispatcher, int status) {
        this.dispatcher = dispatcher;
        this.status = status;
    }

    @Override
    public native void run();
}
