/*
 * Holds one overall detection timeout in milliseconds. It is built through Builder (default 10 *
 * 1000 = 10000 ms) or restored from a Parcel. check() has nothing to validate and always returns
 * true. Parceling, plus the builder's setter and build, are native methods from the llvmliveness
 * library.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class OnlineConfig implements IConfig {

    /**
     *  总检测超时 毫秒为单位
     */
    public long timeOutMillis;

    static  {
        System.loadLibrary("llvmliveness");
    }

    private OnlineConfig(Builder builder) {
        this.timeOutMillis = builder.timeOutMillis;
    }

    @Override
    public boolean check() {
        return true;
    }

    protected OnlineConfig(Parcel in) {
        // This single long read has to match what the native writeToParcel writes.
        timeOutMillis = in.readLong();
    }

    public static final Parcelable.Creator<OnlineConfig> CREATOR = new Parcelable.Creator<OnlineConfig>() {
        @Override
        public OnlineConfig createFromParcel(Parcel in) {
            return new OnlineConfig(in);
        }

        @Override
        public OnlineConfig[] newArray(int size) {
            return new OnlineConfig[size];
        }
    };

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel in);

    @Override
    public native int describeContents();

    public static class Builder extends AbsLoadLLVM
    {
        /**
         * 总超时 时间单位 毫秒
         */
        public long timeOutMillis = 10*1000;

        public native OnlineConfig build();

        /**
         * @param timeOutMillis 总超时 时间单位 毫秒
         */
        public native Builder setTimeOutMillis(long timeOutMillis);

        static {
            System.loadLibrary("llvmliveness");
        }
    }
}
