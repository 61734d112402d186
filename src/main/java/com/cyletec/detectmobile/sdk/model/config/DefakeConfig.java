/*
 * Carries the anti-spoof switch and a frame count. The Builder holds only the switch, the private
 * Builder-based constructor fixes the count, and the Parcel constructor restores both fields as
 * read. check() accepts every instance.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <h1>防假体参数配置</h1>
 *
 * @see #isDefake
 * @see #defakeNum
 */
public class DefakeConfig implements IConfig {
    static {
        System.loadLibrary("llvmliveness");
    }

    public static final Creator<DefakeConfig> CREATOR = new Creator<DefakeConfig>() {
        @Override
        public DefakeConfig createFromParcel(Parcel parcel) {
            return new DefakeConfig(parcel);
        }

        @Override
        public DefakeConfig[] newArray(int size) {
            return new DefakeConfig[size];
        }
    };

    public boolean isDefake; // 是否启动防假体攻击

    private int defakeNum; // 防假体攻击张数

    /**
     * <h2>由 {@link Builder} 构造 {@link DefakeConfig}</h2>
     *
     * @param builder builder
     */
    private DefakeConfig(Builder builder) {
        this.isDefake = builder.isDefake;
        // defakeNum is 4 for every builder-made config; only a Parcel can carry another count.
        this.defakeNum = 4;
    }

    protected DefakeConfig(Parcel in) {
        // The boolean travels as a byte, and any nonzero byte reads as true.
        isDefake = in.readByte() != 0;
        defakeNum = in.readInt();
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

    public static class Builder extends AbsLoadLLVM {
        static {
            System.loadLibrary("llvmliveness");
        }

        /**
         * Defaults to Constant.IS_DEFAKE, which is false; the field is public, so it can be set
         * without calling setDefake.
         */
        public boolean isDefake = Constant.IS_DEFAKE;

        /**
         * <h2>设置是否启动防假体攻击，可选参数，默认为 false</h2>
         *
         * @param isDefake {@link DefakeConfig}
         * @return {@link DefakeConfig.Builder} {@link DefakeConfig.Builder}
         */
        public native Builder setDefake(boolean isDefake);

        /**
         * <h2>构造 {@link DefakeConfig}</h2>
         *
         * @return {@link DefakeConfig}
         */
        public native DefakeConfig build();
    }
}
