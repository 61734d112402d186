/*
 * Carries one colour update for the native run method: the dispatcher plus a colour and two
 * integers, with the constructor's last argument stored in second.
 */
package com.cyletec.detectmobile.sdk;

class ColorUpdateRunnable implements Runnable {
    final EventDispatcher dispatcher;
    final int color;
    final int first;
    final int second;

    static {
        System.loadLibrary("llvmliveness");
    }

    ColorUpdateRunnable(EventDispatcher dispatcher, int color, int first, int last) {
        this.dispatcher = dispatcher;
        this.color = color;
        this.first = first;
        this.second = last;
    }

    @Override
    public native void run();
}
