/*
 * Status codes reported while a face is being checked, numbered 0 to 19 without gaps. 0 means
 * checking is still in progress and 1 that no face was found; each of the rest names one specific
 * problem: an occluded region, a position or angle off target, lighting, blur, closed eyes, an
 * open mouth or several faces. Each constant is an implicit public static final int of the
 * annotation type.
 */
package com.cyletec.detectmobile.sdk.constants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention keeps the annotation in class files but not at runtime, so it serves static
 * checks on the listed targets (methods, parameters, fields and locals), not reflection.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
public @interface DNFaceStatus {

    /**
     * 运行中
     */
    int ST_PHASE_STATUS_DETECTING = 0;

    /**
     * 未检测到人脸
     */
    int ST_PHASE_STATUS_NOT_FOUND = 1;

    /**
     * 眉毛有遮挡
     */
    int ST_PHASE_STATUS_OCCLUSION_BROW = 2;

    /**
     * 眼睛有遮挡
     */
    int ST_PHASE_STATUS_OCCLUSION_EYE = 3;

    /**
     * 鼻子有遮挡
     */
    int ST_PHASE_STATUS_OCCLUSION_NOSE = 4;

    /**
     * 嘴部遮挡
     */
    int ST_PHASE_STATUS_OCCLUSION_MOUTH = 5;

    /**
     * 脸颊有遮挡
     */
    int ST_PHASE_STATUS_OCCLUSION_CHEEK = 6;

    /**
     * 比标准位置靠后（人脸占据图像区域较小）
     */
    int ST_PHASE_STATUS_POSITION_BACKWARD = 7;

    /**
     * 比标准位置靠前（人脸占据图像区域较大）
     */
    int ST_PHASE_STATUS_POSITION_FORWARD = 8;

    /**
     * 相比标准位置，人脸在图像中偏上
     */
    int ST_PHASE_STATUS_POSITION_UP = 9;

    /**
     * 相比标准位置，人脸在图像中偏下
     */
    int ST_PHASE_STATUS_POSITION_DOWN = 10;

    /**
     * 相比标准位置，人脸在图像中偏左
     */
    int ST_PHASE_STATUS_POSITION_LEFT = 11;

    /**
     * 相比标准位置，人脸在图像中偏右
     */
    int ST_PHASE_STATUS_POSITION_RIGHT = 12;

    /**
     * 人脸角度不合适。
     */
    int ST_PHASE_STATUS_HEADPOSE_ANGLE_FAIL = 13;

    /**
     * 光线较暗
     */
    int ST_PHASE_STATUS_OVER_DARK = 14;

    /**
     * 光照较为强烈
     */
    int ST_PHASE_STATUS_OVER_GLARE = 15;

    /**
     * 图像模糊，清晰度不够。
     */
    int ST_PHASE_STATUS_TOO_BLUR = 16;

    /**
     * 闭眼
     */
    int ST_PHASE_STATUS_EYE_CLOSE = 17;

    /**
     * 张嘴
     */
    int ST_PHASE_STATUS_MOUTH_OPEN = 18;

    /**
     * 多人脸
     */
    int ST_PHASE_STATUS_MULTIPLE_FACE = 19;
}
