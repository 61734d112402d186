/*
 * Carries face-quality settings: switches for head tilt, brow, eye and mouth occlusion, closed
 * eyes, open mouth, masks and multiple faces, plus dark, glare and blur thresholds, a roll-angle
 * range and two face-width bounds. Builder fields start from Constant defaults. The
 * package-private constructor copies the switches and thresholds but always sets angleRange,
 * forward and backward to 30, 0.25 and 0.85. CREATOR restores all fourteen values from a Parcel in
 * a fixed order. check() always returns true, and parceling, build and the setters are native.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * faceQuality
 */
public class QualityConfig implements IConfig {

    /**
     * 是否允许有人脸出现倾斜
     */
    public boolean allowHeadTilted;

    /**
     * 眉毛遮挡
     */
    public boolean allowBrowOcclusion;

    /**
     * 允许检测眼睛遮挡
     */
    public boolean allowEyeOcclusion;

    /**
     * 允许检测嘴巴遮挡
     */
    public boolean allowMouthOcclusion;

    /**
     * 允许检测眼睛闭合
     */
    public boolean allowEyeClose;

    /**
     * 是否允许嘴巴张开 false不允许，true允许
     */
    public boolean allowMouthOpen;

    /**
     * 允许检测是否佩戴口罩
     */
    public boolean allowFaceMask;

    /**
     * 默认值0.2
     * 允许的亮度。值越大，越暗
     */
    public float overDarkThreshold;

    /**
     * 默认值0.8
     * 原曝光
     */
    public float overGlareThreshold;

    /**
     * 默认值0.44
     * 模糊
     */
    public float blurThreshold;

    /**
     * 默认值30
     * 人脸姿态估计 允许的roll的角度范围
     */
    private float angleRange = 30f;

    /**
     * 默认值0.25
     * 允许的人脸到摄像头的最近距离(人脸宽度占屏幕宽度的百分比)
     */
    private float forward = 0.25f;

    /**
     * 默认值0.85
     * 允许的人脸到摄像头的最远距离(人脸宽度占屏幕宽度的百分比)
     */
    private float backward = 0.85f;

    /**
     * 允许多人脸
     */
    public boolean allowMultiTarget;

    static {
        System.loadLibrary("llvmliveness");
    }

    /**
     * Each boolean travels as one byte, and any non-zero byte means true. The read order is head
     * tilt, eye occlusion, eye close, mouth occlusion, brow, multi-target, mouth open, mask, then
     * dark, glare, blur, angle, forward, backward. This differs from the declaration order, and
     * the native writer has to match it exactly, or values shift into the wrong fields.
     */
    protected QualityConfig(Parcel in) {
        allowHeadTilted = in.readByte() != 0;
        allowEyeOcclusion = in.readByte() != 0;
        allowEyeClose = in.readByte() != 0;
        allowMouthOcclusion = in.readByte() != 0;
        allowBrowOcclusion = in.readByte() != 0;
        allowMultiTarget = in.readByte() != 0;
        allowMouthOpen = in.readByte() != 0;
        allowFaceMask = in.readByte() != 0;
        overDarkThreshold = in.readFloat();
        overGlareThreshold = in.readFloat();
        blurThreshold = in.readFloat();
        // Here angleRange, forward and backward are taken from the Parcel rather than fixed as in
        // the builder constructor.
        angleRange = in.readFloat();
        forward = in.readFloat();
        backward = in.readFloat();
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array with
     * every slot null.
     */
    public static final Parcelable.Creator<QualityConfig> CREATOR = new Parcelable.Creator<QualityConfig>() {
        @Override
        public QualityConfig createFromParcel(Parcel in) {
            return new QualityConfig(in);
        }

        @Override
        public QualityConfig[] newArray(int size) {
            return new QualityConfig[size];
        }
    };

    /**
     * No combination of switches or thresholds is rejected.
     */
    @Override
    public boolean check() {
        //方法设置build,没有参数需求
        return true;
    }

    /**
     * 从Builder复制配置，角度和距离使用固定默认值
     */
    QualityConfig(QualityConfig.Builder builder) {
        // With a null builder, every switch stays false and every threshold stays 0. angleRange,
        // forward and backward keep their field initializers of 30, 0.25 and 0.85.
        if (null != builder) {
            this.allowHeadTilted = builder.allowHeadTilted;
            this.allowEyeOcclusion = builder.allowEyeOcclusion;
            this.allowMouthOcclusion = builder.allowMouthOcclusion;
            this.allowBrowOcclusion = builder.allowBrowOcclusion;
            this.allowMouthOpen = builder.allowMouthOpen;
            this.allowFaceMask = builder.allowFaceMask;
            this.allowMultiTarget = builder.allowMultiTarget;
            this.allowEyeClose = builder.allowEyeClose;
            // The thresholds are copied without range checks, and check() accepts any value.
            this.overDarkThreshold = builder.overDarkThreshold;
            this.overGlareThreshold = builder.overGlareThreshold;
            this.blurThreshold = builder.blurThreshold;
            // Builder declares no fields for these three, so nothing set on a builder can reach
            // them.
            this.angleRange = 30f;
            this.forward = 0.25f;
            this.backward = 0.85f;
        }
    }

    @Override
    public native void writeToParcel(Parcel dest, int flags);

    public native void readFromParcel(Parcel in);

    @Override
    public native int describeContents();

    /**
     * Each field starts from its Constant default and is what QualityConfig(Builder) copies. The
     * setters and build are native.
     */
    public static class Builder extends AbsLoadLLVM {
        /**
         * 是否允许有人脸出现倾斜
         */
        private boolean allowHeadTilted = Constant.ALLOW_HEAD_TILTED;

        /**
         * 眉毛遮挡
         */
        private boolean allowBrowOcclusion = Constant.ALLOW_BROW_OCCLUSION;
        /**
         * 允许检测眼睛遮挡
         */
        private boolean allowEyeOcclusion = Constant.ALLOW_EYE_OCCLUSION;

        /**
         * 允许检测嘴巴遮挡
         */
        private boolean allowMouthOcclusion = Constant.ALLOW_MOUTH_OCCLUSION;

        /**
         * 允许检测眼睛闭合
         */
        private boolean allowEyeClose = Constant.ALLOW_EYE_CLOSE;

        /**
         * 是否允许嘴巴张开
         */
        private boolean allowMouthOpen = Constant.ALLOW_MOUTH_OPEN;

        /**
         * 允许检测是否佩戴口罩
         */
        private boolean allowFaceMask = Constant.ALLOW_FACE_MASK;

        /**
         * 默认值0.2
         * 允许的亮度。值越大，越暗
         */

        private float overDarkThreshold = Constant.DARK_THRESHOLD;

        /**
         * 默认值0.8
         * 原曝光
         */
        private float overGlareThreshold = Constant.GLARE_THRESHOLD;

        /**
         * 默认值0.44
         * 模糊
         */
        private float blurThreshold = Constant.BLUR_THRESHOLD;

        /**
         * 允许多人脸
         */
        private boolean allowMultiTarget = Constant.ALLOW_MULTI_TARGET;

        public native QualityConfig build();

        public native Builder setAllowHeadTilted(boolean allowHeadTilted);

        public native Builder setAllowBrowOcclusion(boolean allowBrowOcclusion);

        public native Builder setAllowEyeOcclusion(boolean allowEyeOcclusion);

        public native Builder setAllowMouthOcclusion(boolean allowMouthOcclusion);

        public native Builder setAllowMultiTarget(boolean allowMultiTarget);

        public native Builder setAllowMouthOpen(boolean allowMouthOpen);

        public native Builder setAllowFaceMask(boolean allowFaceMask);

        public native Builder setAllowEyeClose(boolean allowEyeClose);

        public native Builder setOverDarkThreshold(float overDarkThreshold);

        public native Builder setOverGlareThreshold(float overGlareThreshold);

        public native Builder setBlurThreshold(float blurThreshold);

        static {
            // A nested class is initialized on its own, so the builder loads the library before
            // its native methods are used.
            System.loadLibrary("llvmliveness");
        }

    }
}
