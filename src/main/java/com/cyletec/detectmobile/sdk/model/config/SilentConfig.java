/*
 * Configures silent liveness detection with an overall timeout and a minimum detection time, both
 * in milliseconds. Builder starts them at Constant.TIMEOUT_MILLIS and Constant.MIN_DETECT_MILLIS.
 * The package-private constructor copies them, and CREATOR reads them back from a Parcel. check()
 * always returns true, and parceling, build and both setters are native methods from the
 * llvmliveness library.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于配置静默活体检测需要的一些参数
 */
public class SilentConfig implements IConfig {

    /**
     * 超时时间
     */
    public long timeoutMillis;

    /**
     * 最小检测时间(毫秒)
     */
    public long minDetectMillis;

    static {
        System.loadLibrary("llvmliveness");
    }

    /**
     * Reads the timeout first, then the minimum detection time. Both are longs, so the native
     * writer has to keep this order or the two values would swap without any error.
     */
    protected SilentConfig(Parcel in) {
        timeoutMillis = in.readLong();
        minDetectMillis = in.readLong();
    }

    public static final Parcelable.Creator<SilentConfig> CREATOR = new Parcelable.Creator<SilentConfig>() {
        @Override
        public SilentConfig createFromParcel(Parcel in) {
            return new SilentConfig(in);
        }

        @Override
        public SilentConfig[] newArray(int size) {
            return new SilentConfig[size];
        }
    };

    @Override
    public boolean check() {
        return true;
    }

    SilentConfig(SilentConfig.Builder builder) {
        // With a null builder, both fields stay 0. The builder's minDurationMillis is stored in
        // minDetectMillis; the names differ but the value is the same.
        if (null != builder) {
            this.minDetectMillis = builder.minDurationMillis;
            this.timeoutMillis = builder.timeoutMillis;
        }
    }

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel in);

    @Override
    public native int describeContents();

    public static class Builder extends AbsLoadLLVM {
        /**
         * 总超时 默认10000
         */
        private long timeoutMillis = Constant.TIMEOUT_MILLIS;

        /**
         * 最小检测时长
         */
        private long minDurationMillis = Constant.MIN_DETECT_MILLIS;

        /**
         * 在设置了总超时的基础上，设置最小检测时长，如果该检测时长大于整体超时，也生效
         * 以最小检测时长为优先,默认值3秒
         *
         * @param minDurationMillis 时间单位 毫秒
         * @return Builder
         */
        public native Builder setMinDurationMillis(long minDurationMillis);

        /**
         * 总超时时间 默认10秒
         * 总检测超时 单位为毫秒
         *
         * @param timeoutMillis 时间单位 毫秒
         * @return Builder
         */
        public native Builder setTimeoutMillis(long timeoutMillis);

        /**
         * Native, like both setters. The fields it draws on start at the Constant defaults above.
         */
        public native SilentConfig build();

        static {
            System.loadLibrary("llvmliveness");
        }
    }
}
