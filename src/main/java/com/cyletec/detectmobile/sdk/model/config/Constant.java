/*
 * Package-private default values for the config builders; interface fields are implicitly public
 * static final, and times are in milliseconds, so TIMEOUT_MILLIS is 10 seconds.
 */
package com.cyletec.detectmobile.sdk.model.config;

import com.cyletec.detectmobile.sdk.constants.DNMotion;

interface Constant {
    long MIN_DETECT_MILLIS = 3000L; // 最小检测时间

    long TIMEOUT_MILLIS = 10000L; // 超时时间

    long MOTION_TIMEOUT_MILLIS = 10000L; // 动作超时时间

    long COLOR_TIMEOUT_MILLIS = 5000L; // 拾色超时时间

    float LIVENESS_THRESHOLD = 0.85f; // 活体分数

    float GLARE_THRESHOLD = 0.80f; // 过亮阈值

    float DARK_THRESHOLD = 0.20f; // 过暗阈值

    float BLUR_THRESHOLD = 0.44f; // 模糊阈值

    boolean ALLOW_MOUTH_OCCLUSION = false; // 嘴部遮挡

    boolean ALLOW_EYE_OCCLUSION = false; // 眼睛遮挡

    boolean ALLOW_EYE_CLOSE = false; // 是否允许闭眼

    boolean ALLOW_FACE_MASK = false; // 是否允许戴口罩

    boolean ALLOW_MOUTH_OPEN = false; // 是否允许张嘴

    boolean ALLOW_HEAD_TILTED = false; // 是否允许头部倾斜

    boolean IS_DEFAKE = false; // 是否启动防假体攻击

    boolean ALLOW_MULTI_TARGET = true; // 是否允许多目标检测

    boolean ALLOW_BROW_OCCLUSION = true; // 是否允许眉毛遮挡

    /**
     * Default motion order NOD, YAW, MOUTH, BLINK, which is {4, 8, 2, 1} as DNMotion values.
     */
    int[] MOTIONS = {DNMotion.NOD, DNMotion.YAW, DNMotion.MOUTH, DNMotion.BLINK};
}
