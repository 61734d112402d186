package com.cyletec.detectmobile.sdk.constants;

/**
 * Each mode is a distinct bit, so modes can be ORed together and still told apart.
 */
public @interface DNDetectorMode {

    /**
     * 静默模式，全程不需要用户面对屏幕做任何动作
     */
    int SILENT = 0b0001;

    /**
     * 动作模式，根据 {@link DNLivenessStage} 在执行检测的过程中可能需要用户根据提示做出对应的动作
     */
    int INTERACTIVE = 0b0010;

    /**
     * 拾色模式
     */
    int COLOR = 0b0100;

}
