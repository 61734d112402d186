package com.cyletec.detectmobile.sdk.model;

/**
 * <h1>自定义异常</h1>
 *
 * <p>错误码列表请查看 {@link com.cyletec.detectmobile.sdk.constants.DNResultCode}
 *
 * @see #getCode()
 * @see #getMessage()
 * @see DNException#DNException(int, String)
 * @see DNException#DNException(String, int)
 */
public class DNException extends RuntimeException {
    static {
        // The library must be loaded first, because getCode() is native.
        System.loadLibrary("llvmliveness");
    }

    private final int code;

    /**
     * <h2>构造器，通过错误码获取异常</h2>
     *
     * @param code    错误码
     * @param message 错误信息
     */
    public DNException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * <h2>构造器，通过 {@link String} 获取异常</h2>
     *
     * @param message 错误信息
     * @param code    错误码
     */
    public DNException(String message, int code) {
        // This does the same as the other constructor with the parameters swapped, so both forms
        // give the same code and message.
        super(message);
        this.code = code;
    }

    /**
     * Returns the error code of this DNException
     *
     * @return the error code of this DNException
     */
    public native int getCode();
}
