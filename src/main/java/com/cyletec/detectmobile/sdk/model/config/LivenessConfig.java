/*
 * Carries one liveness score threshold. The Builder starts it at Constant.LIVENESS_THRESHOLD and
 * changes it through a native setter; the package-private constructor copies it, and the Parcel
 * constructor restores it as a single float. check() accepts every instance.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <h1>活体参数配置</h1>
 *
 * @see #livenessThreshold
 */
public class LivenessConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }

    public static final Creator<LivenessConfig> CREATOR = new Creator<LivenessConfig>() {
        @Override
        public LivenessConfig createFromParcel(Parcel parcel) {
            return new LivenessConfig(parcel);
        }

        @Override
        public LivenessConfig[] newArray(int size) {
            return new LivenessConfig[size];
        }
    };

    public float livenessThreshold;

    /**
     * 构造 {@link LivenessConfig}
     */
    LivenessConfig(Builder builder) {
        // With a null builder the threshold keeps the float default 0.0f, not 0.85.
        if (null != builder) {
            livenessThreshold = builder.livenessThreshold;
        }
    }

    protected LivenessConfig(Parcel in) {
        livenessThreshold = in.readFloat();
    }

    @Override
    public boolean check() {
        return true;
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel parcel, int flags);

    public native void readFromParcel(Parcel in);

    /**
     * Extending AbsLoadLLVM runs DNLiveness.loadLLVM() before this builder's own static block
     * loads llvmliveness.
     */
    public static class Builder extends AbsLoadLLVM {
        static {
            System.loadLibrary("llvmliveness");
        }

        private float livenessThreshold = Constant.LIVENESS_THRESHOLD;

        /**
         * <h2>设置活体阈值，可选参数</h2>
         *
         * @param livenessThreshold 活体阈值
         * @return {@link LivenessConfig.Builder} {@link LivenessConfig.Builder}
         */
        public native Builder setLivenessThreshold(float livenessThreshold);

        public native LivenessConfig build();
    }
}
