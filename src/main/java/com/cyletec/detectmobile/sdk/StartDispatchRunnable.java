/*
 * Posted by dispatchStart; it holds only the dispatcher, and its native run does the work.
 */
package com.cyletec.detectmobile.sdk;

class StartDispatchRunnable implements Runnable {
    final EventDispatcher dispatcher;

    static {
        System.loadLibrary("llvmliveness");
    }

    StartDispatchRunnable(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public native void run();
}
