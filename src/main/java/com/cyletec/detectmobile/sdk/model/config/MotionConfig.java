/*
 * Configures motion liveness detection: an overall motion timeout, a ready timeout and a list of
 * motion codes. Builder starts from Constant.MOTION_TIMEOUT_MILLIS, 10 * 1000 = 10000 ms of ready
 * time and Constant.MOTIONS. The package-private constructor copies those values, and CREATOR
 * rebuilds an instance from a Parcel. check() accepts only motion codes 1, 2, 4 and 8 and a
 * positive motion timeout. Parceling, build, the timeout setters and the getters are native
 * methods.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyletec.detectmobile.sdk.constants.DNMotion;
import com.cyletec.detectmobile.sdk.constants.DNResultCode;
import com.cyletec.detectmobile.sdk.model.DNException;

/**
 * 动作活体检测需要的一些配置在该类中，可根据不同的需求配置动作检测和每个动作检测的超时时间
 */
public class MotionConfig implements IConfig {


    /**
     * 总动作检测超时时间默认10s
     */
    public long motionTimeoutMillis;

    /**
     * 准备时间超时时间默认10s
     */
    public long readyTimeoutMillis;

    /**
     * 动作列表
     */
    @DNMotion
    private int[] motions;

    static {
        System.loadLibrary("llvmliveness");
    }

    /**
     * Reads the ready timeout, then the motion timeout, then the motion array. The native writer
     * has to keep this order, because both timeouts are longs and swapping them would go
     * unnoticed.
     */
    protected MotionConfig(Parcel in) {
        readyTimeoutMillis = in.readLong();
        motionTimeoutMillis = in.readLong();
        motions = in.createIntArray();
    }

    MotionConfig(MotionConfig.Builder builder) {
        this.readyTimeoutMillis = builder.readyTimeoutMillis;
        this.motionTimeoutMillis = builder.motionTimeoutMillis;
        // The builder's array is assigned by reference, so later changes to that array show
        // through in this config.
        this.motions = builder.motions;
    }

    public static final Parcelable.Creator<MotionConfig> CREATOR = new Parcelable.Creator<MotionConfig>() {
        @Override
        public MotionConfig createFromParcel(Parcel in) {
            return new MotionConfig(in);
        }

        @Override
        public MotionConfig[] newArray(int size) {
            return new MotionConfig[size];
        }
    };

    @Override
    public boolean check() {
        // A null or empty motion list passes this check. A non-empty list is scanned, and the
        // first value outside the four allowed codes throws; for example, {1, 3} fails at 3.
        if (motions != null && motions.length > 0) {
            for (int motion : motions) {
                // 只允许 1、2、4、8 这几种动作值
                if (motion != 2 && motion != 1 && motion != 4 && motion != 8) {
                    throw new DNException(DNResultCode.OTHER_ERROR, "Illegal motion");
                }
            }
        }
        // A motion timeout of zero or less throws. readyTimeoutMillis is not checked here.
        if (motionTimeoutMillis <= 0) {
            throw new DNException(DNResultCode.OTHER_ERROR, "Illegal motionTimeoutMillis");
        }
        return true;
    }

    public static final class Builder  extends AbsLoadLLVM {
        // 动作检测超时时间
        private long motionTimeoutMillis = Constant.MOTION_TIMEOUT_MILLIS;
        //准备时间
        private long readyTimeoutMillis = 10 * 1000;

        @DNMotion
        private int[] motions = Constant.MOTIONS;

        static {
            System.loadLibrary("llvmliveness");
        }

        public native MotionConfig build();

        /**
         * Null or empty input is ignored and the previous list is kept, so this method cannot
         * clear the motions. A non-empty array is stored by reference.
         */
        public Builder setMotions(@DNMotion int[] motions) {
            if (motions != null && motions.length > 0) {
                this.motions = motions;
            }
            return this;
        }

        public native Builder setReadyTimeoutMillis(long readyTimeoutMillis);

        public native Builder setMotionTimeoutMillis(long motionTimeoutMillis);
    }


    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel in);

    @Override
    public native int describeContents();

    @DNMotion
    public native int[] getMotions();
    public native void clearMotions();

    public native long getReadyTimeoutMillis();

    public native long getMotionTimeoutMillis();

}
