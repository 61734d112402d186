/*
 * Holds the base detector settings: license text, a ModelsConfig, a maximum result JPEG size and
 * whether the best frame is encrypted. The nested Builder collects them through native setters,
 * build() is native, and the protected constructor copies the builder's four fields. Both classes
 * restore themselves from a Parcel in the same field order. check() is the validation step and
 * reports failure by throwing rather than by returning false.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyletec.detectmobile.sdk.constants.DNResultCode;
import com.cyletec.detectmobile.sdk.model.DNException;

/**
 * <h1>基础配置</h1>
 *
 * @see #isBestFrameEncrypted
 * @see #licenseContent
 * @see #modelsConfig
 * @see #resultJpegMaxSize
 */
public class DetectorConfig implements IConfig {

    static {
        System.loadLibrary("llvmliveness");
    }

    public static final Creator<DetectorConfig> CREATOR = new Creator<DetectorConfig>() {
        @Override
        public DetectorConfig createFromParcel(Parcel parcel) {
            return new DetectorConfig(parcel);
        }

        @Override
        public DetectorConfig[] newArray(int size) {
            return new DetectorConfig[size];
        }
    };

    public boolean isBestFrameEncrypted;
    private String licenseContent;
    private ModelsConfig modelsConfig;
    public float resultJpegMaxSize;

    /**
     * <h2>由 {@link Builder} 构造配置</h2>
     */
    protected DetectorConfig(Builder builder) {
        this.licenseContent = builder.licenseContent;
        this.modelsConfig = builder.modelsConfig;
        this.resultJpegMaxSize = builder.resultJpegMaxSize;
        this.isBestFrameEncrypted = builder.isBestFrameEncrypted;
    }

    protected DetectorConfig(Parcel in) {
        licenseContent = in.readString();
        // Passing ModelsConfig's class loader lets the Parcel find and instantiate the nested
        // Parcelable's class; the result is null if null was written.
        modelsConfig = in.readParcelable(ModelsConfig.class.getClassLoader());
        resultJpegMaxSize = in.readFloat();
        isBestFrameEncrypted = in.readByte() != 0;
    }

    @Override
    public boolean check() {
        // TextUtils.isEmpty is true for both null and zero-length text, so an unset or blank
        // license throws DNException with code 100 (LICENSE_NOT_FOUND).
        if (TextUtils.isEmpty(licenseContent)) {
            throw new DNException(DNResultCode.LICENSE_NOT_FOUND, "license not found");
        }
        // Requires modelsConfig to be non-null, or this line throws NullPointerException; its
        // boolean result is discarded, so only an exception from it stops check().
        modelsConfig.check();
        // Reached only when both checks pass, so check() never returns false.
        return true;
    }

    @Override
    public native int describeContents();

    @Override
    public native void writeToParcel(Parcel parcel, int flags);

    public native void readFromParcel(Parcel in);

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

        private String licenseContent;
        private ModelsConfig modelsConfig;
        private float resultJpegMaxSize;
        /**
         * Unset fields keep Java defaults: null license and models, 0.0f size and false
         * encryption, so a config carrying these values fails check() with code 100.
         */
        private boolean isBestFrameEncrypted;

        public Builder() {}

        /**
         * Reads fields in the same order as DetectorConfig's Parcel constructor; the native
         * writeToParcel must write that order.
         */
        protected Builder(Parcel in) {
            licenseContent = in.readString();
            modelsConfig = in.readParcelable(ModelsConfig.class.getClassLoader());
            resultJpegMaxSize = in.readFloat();
            isBestFrameEncrypted = in.readByte() != 0;
        }

        /**
         * <h2>设置认证文件，必选参数，为空时 {@link DetectorConfig#check()} 抛出
         * {@link DNResultCode#LICENSE_NOT_FOUND}</h2>
         *
         * @param licenseContent 认证文件内容
         * @return {@link DetectorConfig.Builder}
         */
        public native Builder setLicenseContent(String licenseContent);

        /**
         * <h2>设置模型文件，必选参数</h2>
         *
         * @param modelsConfig {@link ModelsConfig}模型配置
         * @return {@link DetectorConfig.Builder}
         */
        public native Builder setModelsConfig(ModelsConfig modelsConfig);

        /**
         * <h2>设置人脸解析完成后人脸图片大小阈值，可选参数，默认为 0.0f</h2>
         *
         * @param resultJpegMaxSize 大小上限
         * @return {@link DetectorConfig.Builder}
         */
        public native Builder setResultJpegMaxSize(float resultJpegMaxSize);

        /**
         * 是否需要加密人脸图像
         *
         * @param bestFrameEncrypted 人脸图像是否需要加密，默认为 false
         * @return {@link DetectorConfig.Builder}
         */
        public native Builder setBestFrameEncrypted(boolean bestFrameEncrypted);

        /**
         * 返回{@link DetectorConfig }
         *
         * @return {@link DetectorConfig }
         */
        public native DetectorConfig build();

        @Override
        public native int describeContents();

        @Override
        public native void writeToParcel(Parcel parcel, int flags);

        public native void readFromParcel(Parcel in);
    }
}
