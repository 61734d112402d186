/*
 * Supplies DNResult values: fixed results for timeouts, an unsupported architecture and an online
 * hack code are built once when the class initialises, and forCode wraps any bare code in a new
 * DNResult.
 */
package com.cyletec.detectmobile.sdk;

import com.cyletec.detectmobile.sdk.constants.DNResultCode;
import com.cyletec.detectmobile.sdk.model.DNResult;

public class ResultCodes {
    public static native DNResult b(int code);
    public static native DNResult a(int code);
    public static native DNResult a(int code, String message);

    static {
        System.loadLibrary("llvmliveness");
        new DNResult(6006, "license no match capability online , 6006");
    }

    public static DNResult livenessTimeout = new DNResult(DNResultCode.LIVENESS_TIME_OUT, "liveness time out , 408");
    public static DNResult readyTimeout = new DNResult(DNResultCode.READY_TIME_OUT, "ready time out , 105");
    public static DNResult onlineTimeout = new DNResult(DNResultCode.ONLINE_TIME_OUT, "online time out , 107");
    public static DNResult liveColorTimeout = new DNResult(DNResultCode.LIVE_COLOR_TIME_OUT, "live color time out , 110");
    public static DNResult unsupportedArch = new DNResult(DNResultCode.UNSUPPORTED_SYSTEM_ARCH, "unsupported system arch , 415");
    public static DNResult onlineHack  = new DNResult(DNResultCode.LIVENESS_HACK, "online hack , 11");

    public static DNResult forCode(int code) {
        return new DNResult(code);
    }

    /**
     * Delegates straight to forCode, so every call returns a new DNResult.
     */
    public static DNResult forCodeLegacy(int code) {
        return forCode(code);
    }
}
