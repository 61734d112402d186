/*
 * Static native hook that takes an OnLogsListener; the static block loads its library first.
 */
package com.cyletec.detectmobile.sdk;

public class LoggerBridge {
    public static native void a(OnLogsListener listener);

    static {
        System.loadLibrary("llvmliveness");
    }
}
