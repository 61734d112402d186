/*
 * Holds settings for the color check: a light captcha threshold and level, a motion list and a
 * timeout in milliseconds. Values are gathered in the nested Builder, which loads the native
 * library through AbsLoadLLVM, and are copied into ColorConfig by its public constructor; both
 * classes can also be rebuilt from a Parcel. check() accepts every instance.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyletec.detectmobile.sdk.constants.DNLightCaptchaLevel;
import com.cyletec.detectmobile.sdk.constants.DNMotion;

public class ColorConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }

    public static final Creator<ColorConfig> CREATOR = new Creator<ColorConfig>() {
        @Override
        public ColorConfig createFromParcel(Parcel parcel) {
            return new ColorConfig(parcel);
        }

        @Override
        public ColorConfig[] newArray(int size) {
            return new ColorConfig[size];
        }
    };

    private float lightCaptchaThreshold;
    private int[] motions;
    private long colorTimeOutMillis;
    @DNLightCaptchaLevel
    private int lightCaptchaLevel;

    /**
     * Read order is threshold, motions, level, timeout; the native writeToParcel must match it,
     * and since Builder reads a different order, a parcel written for one class cannot be read by
     * the other's CREATOR.
     */
    protected ColorConfig(Parcel in) {
        lightCaptchaThreshold = in.readFloat();
        motions = in.createIntArray();
        lightCaptchaLevel = in.readInt();
        colorTimeOutMillis = in.readLong();
    }

    public ColorConfig(Builder builder) {
        this.lightCaptchaThreshold = builder.lightCaptchaThreshold;
        // The array reference is assigned, not copied, so the config and its builder share one
        // motions array.
        this.motions = builder.motions;
        this.lightCaptchaLevel = builder.lightCaptchaLevel;
        this.colorTimeOutMillis = builder.colorTimeOutMillis;
    }

    public native int[] getMotions();

    public native long getColorTimeOutMillis();

    public native int getLightCaptchaLevel();

    @Override
    public boolean check() {
        // Always true, so no ColorConfig value is rejected here.
        return true;
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel parcel, int flags);

    public native void readFromParcel(Parcel in);

    /**
     * Extending AbsLoadLLVM makes DNLiveness.loadLLVM() run before this class's own static block
     * loads llvmliveness.
     */
    public static class Builder extends AbsLoadLLVM implements Parcelable {
        static {
            System.loadLibrary("llvmliveness");
        }

        public static final Creator<Builder> CREATOR = new Creator<Builder>() {
            @Override
            public Builder createFromParcel(Parcel parcel) {
                return new Builder(parcel);
            }

            @Override
            public Builder[] newArray(int size) {
                return new Builder[size];
            }
        };

        /**
         * Defaults: a 5000 ms timeout, threshold 0.9, no motions and level MIDDLE (1).
         */
        private long colorTimeOutMillis = Constant.COLOR_TIMEOUT_MILLIS;
        private float lightCaptchaThreshold = 0.9f;
        private int[] motions = {};
        private int lightCaptchaLevel = DNLightCaptchaLevel.MIDDLE;

        public Builder() {}

        /**
         * Reads timeout, threshold, motions, then level, following Builder's field order rather
         * than ColorConfig's.
         */
        protected Builder(Parcel in) {
            colorTimeOutMillis = in.readLong();
            lightCaptchaThreshold = in.readFloat();
            motions = in.createIntArray();
            lightCaptchaLevel = in.readInt();
        }

        public native Builder setColorTimeOutMillis(long colorTimeOutMillis);

        public native Builder setLightCaptchaLevel(int lightCaptchaLevel);

        /**
         * The motion array of motions.
         *
         * @param motions {@link DNMotion}
         * @return Builder
         */
        public Builder setMotions(@DNMotion int motions) {
            // Each setMotions overload replaces the array instead of appending:
            // setMotions(DNMotion.BLINK) followed by setMotions(DNMotion.NOD, DNMotion.YAW) leaves
            // {4, 8}.
            this.motions = new int[]{motions};
            return this;
        }

        /**
         * The motion array of motions.
         *
         * @param m1 {@link DNMotion}
         * @param m2 {@link DNMotion}
         * @return Builder
         */
        public Builder setMotions(@DNMotion int m1, @DNMotion int m2) {
            this.motions = new int[]{m1, m2};
            return this;
        }

        public native ColorConfig build();

        @Override
        public native int describeContents();

        @Override
        public native void writeToParcel(Parcel parcel, int flags);

        public native void readFromParcel(Parcel in);
    }
}
