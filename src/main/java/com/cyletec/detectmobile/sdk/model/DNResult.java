/*
 * Parcelable result holding an int code from DNResultCode and a message; the one-argument
 * constructor derives the message from the code, and CREATOR rebuilds instances through the
 * protected Parcel constructor.
 */
package com.cyletec.detectmobile.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyletec.detectmobile.sdk.constants.DNResultCode;

/**
 * <h1>检测结果</h1>
 *
 * @see DNResultCode
 * @see DNResultImage
 */
public class DNResult implements Parcelable {
    static {
        System.loadLibrary("llvmliveness");
    }

    public static final Creator<DNResult> CREATOR = new Creator<DNResult>() {
        @Override
        public DNResult createFromParcel(Parcel parcel) {
            return new DNResult(parcel);
        }

        @Override
        public DNResult[] newArray(int size) {
            return new DNResult[size];
        }
    };

    /**
     * 错误码
     */
    @DNResultCode
    public int code;

    /**
     * 检测结果信息
     */
    public String message;

    /**
     * Instantiates a new DNResult.
     *
     * @param code the code
     */
    public DNResult(@DNResultCode int code) {
        // The message defaults to the code's decimal text, so new DNResult(408) has the message
        // "408".
        this(code, String.valueOf(code));
    }

    /**
     * <h2>获取新的{@link DNResult}对象，包含返回结果及其附加信息</h2>
     *
     * @param code 返回结果，在成功时数值为0，失败时请根据{@link DNResultCode}做错误处理
     * @param message 检测结果码的说明
     */
    public DNResult(@DNResultCode int code, String message) {
        this.code = code;
        this.message = message;
    }

    protected DNResult(Parcel parcel) {
        // Reads the code first, then the message; the native writeToParcel must write them in that
        // order or the two fields come back mismatched.
        code = parcel.readInt();
        message = parcel.readString();
    }

    @Override
    public native String toString();

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel parcel, int flags);

    public native void readFromParcel(Parcel in);
}
