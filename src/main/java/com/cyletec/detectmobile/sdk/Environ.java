/*
 * Final, all-static holder of native entry points in the llvmliveness library, which its static
 * block loads before any of them is called.
 */
package com.cyletec.detectmobile.sdk;

final class Environ {
    static native void nativeSetLogger(OnLogsListener logger);
    private static native void nativeInit();
    private static native void nativeDeinit();
    static {
        System.loadLibrary("llvmliveness");
    }

    private static int refCount = 0;
    static synchronized native void a();
    static synchronized native void b();
}
