/*
 * Adapts a PictureStore.CompletionListener to the DetectionListener interface by keeping it in a
 * field; both interface methods are native, bound from the library loaded at class initialization.
 */
package com.cyletec.detectmobile.sdk;

class CompletionListenerAdapter implements PictureStore.DetectionListener {

    final PictureStore.CompletionListener listener;

    static {
        System.loadLibrary("llvmliveness");
    }

    CompletionListenerAdapter(PictureStore timer, PictureStore.CompletionListener listener) {
        this.listener = listener;
    }

    @Override
    public native void a();

    @Override
    public native void a(long time);
}
