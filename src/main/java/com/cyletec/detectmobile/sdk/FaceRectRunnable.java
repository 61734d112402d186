/*
 * Pairs the face locations with their dispatcher for the native run method; the array is kept by
 * reference, not copied.
 */
package com.cyletec.detectmobile.sdk;

import com.cyletec.detectmobile.sdk.model.Location;

class FaceRectRunnable implements Runnable {
    final EventDispatcher dispatcher;
    final Location[] rects;

    static {
        System.loadLibrary("llvmliveness");
    }

    FaceRectRunnable(EventDispatcher dispatcher, Location[] rects) {
        this.dispatcher = dispatcher;
        this.rects = rects;
    }

    @Override
    public native void run();
}
