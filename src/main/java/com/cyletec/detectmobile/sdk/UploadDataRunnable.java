/*
 * Pairs a byte payload with its dispatcher for the native run method; the array is kept by
 * reference, not copied.
 */
package com.cyletec.detectmobile.sdk;

class UploadDataRunnable implements Runnable {
    final EventDispatcher dispatcher;
    final byte[] data;

    static {
        System.loadLibrary("llvmliveness");
    }

    UploadDataRunnable(EventDispatcher dispatcher, byte[] data) {
        this.dispatcher = dispatcher;
        this.data = data;
    }

    @Override
    public native void run();
}
