/*
 * Holds the file paths of the vision model files and checks them before use. An instance comes
 * either from the nested Builder, whose private constructor copies all eight path fields, or from
 * a Parcel through CREATOR, which reads the eight strings in a fixed order. Parcel writing,
 * describeContents, and the builder's setters and build are native methods from the llvmliveness
 * library, which the static initializers load. check() throws a DNException at the first required
 * path that is null or empty, and otherwise returns true.
 */
package com.cyletec.detectmobile.sdk.model.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyletec.detectmobile.sdk.constants.DNResultCode;
import com.cyletec.detectmobile.sdk.model.DNException;

/**
 * 需要设置各种视觉算法的模型文件存放路径
 */
public class ModelsConfig implements IConfig {

    /**
     * 人脸检测模型文件路径
     */
    private String hunterModelPath;

    /**
     * 人脸跟踪模型文件路径
     */
    private String augustModelPath;

    /**
     * 关键点检测模型文件路径
     */
    private String alignModelPath;

    /**
     * pose检测模型文件路径
     */
    private String headPoseModelPath;

    /**
     * 人像属性模型文件路径
     */
    private String pageantModelPath;

    /**
     * 眼睛状态检测模型文件路径
     */
    private String eyeStateModelPath;

    /**
     * 人脸颜色检测分类识别模型文件路径
     */
    private String colorModelPath;

    /**
     * 活体检测模型文件路径
     */
    private String livenessModelPath;

    static {
        // Loading the library when the class is initialized lets the native methods below link
        // before any of them is called. If the library is missing, class initialization fails with
        // an error.
        System.loadLibrary("llvmliveness");
    }

    /**
     * Leaves every path null, so an instance made this way fails check() at hunterModelPath.
     */
    private ModelsConfig() {
    }

    /**
     * Reads the paths in this order: hunter, august, align, head pose, pageant, eye state, color,
     * liveness. A Parcel carries no field names, so the native writeToParcel has to write the
     * strings in exactly this order.
     */
    protected ModelsConfig(Parcel in) {
        hunterModelPath = in.readString();
        augustModelPath = in.readString();
        alignModelPath = in.readString();
        headPoseModelPath = in.readString();
        pageantModelPath = in.readString();
        eyeStateModelPath = in.readString();
        colorModelPath = in.readString();
        livenessModelPath = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the requested size with every slot
     * null.
     */
    public static final Parcelable.Creator<ModelsConfig> CREATOR = new Parcelable.Creator<ModelsConfig>() {
        @Override
        public ModelsConfig createFromParcel(Parcel in) {
            return new ModelsConfig(in);
        }

        @Override
        public ModelsConfig[] newArray(int size) {
            return new ModelsConfig[size];
        }
    };

    /**
     * Its write order is what the Parcel constructor above depends on.
     */
    @Override
    public native void writeToParcel(Parcel dest, int flags);

    /**
     * CREATOR never calls this method. It serves only to refill an instance that already exists.
     */
    public native void readFromParcel(Parcel in);

    /**
     * Copies every path as is, without validation. A missing required path is only caught when
     * check() runs.
     */
    private ModelsConfig(ModelsConfig.Builder builder) {
        this.hunterModelPath = builder.hunterModelPath;
        this.augustModelPath = builder.augustModelPath;
        this.alignModelPath = builder.alignModelPath;
        this.headPoseModelPath = builder.headPoseModelPath;
        this.pageantModelPath = builder.pageantModelPath;
        this.eyeStateModelPath = builder.eyeStateModelPath;
        this.livenessModelPath = builder.livenessModelPath;
        this.colorModelPath = builder.colorModelPath;
    }

    @Override
    public native int describeContents();

    /**
     * 校验必需的模型路径，颜色模型路径可不设置
     */
    @Override
    public boolean check() {
        // The checks run in field order and stop at the first failure. For example, with both
        // hunter and align paths empty, only the hunterModelPath message is thrown.
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(hunterModelPath)) {
            throw new DNException("hunterModelPath can not be null", DNResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(augustModelPath)) {
            throw new DNException("augustModelPath can not be null", DNResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(alignModelPath)) {
            throw new DNException("alignModelPath can not be null", DNResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(headPoseModelPath)) {
            throw new DNException("headPoseModelPath can not be null", DNResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(pageantModelPath)) {
            throw new DNException("pageantModelPath can not be null", DNResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(eyeStateModelPath)) {
            throw new DNException("eyeStateModelPath can not be null", DNResultCode.OTHER_ERROR);
        }
        if (TextUtils.isEmpty(livenessModelPath)) {
            throw new DNException("livenessModelPath can not be null", DNResultCode.OTHER_ERROR);
        }
        // Reached only when all seven required paths are non-empty. The method never returns
        // false; failure is signalled only by the exception.
        return true;
    }


    /**
     * Collects paths through native fluent setters and produces the config through native build().
     * These private fields are what ModelsConfig(Builder) copies.
     */
    public static final class Builder extends AbsLoadLLVM
    {
        private String hunterModelPath;//人脸检测模型文件路径
        private String augustModelPath;//人脸跟踪模型文件路径
        private String alignModelPath;//关键点检测模型文件路径
        private String headPoseModelPath;//pose检测模型文件路径
        private String pageantModelPath;//人像属性模型文件路径
        private String eyeStateModelPath;//眼睛状态检测模型文件路径
        private String colorModelPath;//人脸颜色检测分类识别模型文件路径
        private String livenessModelPath;// 活体检测模型文件路径

        public native ModelsConfig build();
        public native ModelsConfig.Builder setHunterModelPath(String path);
        public native ModelsConfig.Builder setAugustModelPath(String path);
        public native ModelsConfig.Builder setAlignModelPath(String path);
        public native ModelsConfig.Builder setHeadPoseModelPath(String path);
        public native ModelsConfig.Builder setPageantModelPath(String path);
        public native ModelsConfig.Builder setEyeStateModelPath(String path);
        public native ModelsConfig.Builder setColorModelPath(String path);
        public native ModelsConfig.Builder setLivenessModelPath(String path);

        static {
            // A nested class is initialized on its own, so the builder loads the library itself in
            // case it is used before ModelsConfig.
            System.loadLibrary("llvmliveness");
        }
    }
}
