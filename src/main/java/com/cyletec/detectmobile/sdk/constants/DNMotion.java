/*
 * Motion codes as single-bit flags 1, 2, 4 and 8, so a set of motions fits in one int via bitwise
 * OR; NONE is -1.
 */
package com.cyletec.detectmobile.sdk.constants;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * RUNTIME retention keeps this annotation visible to reflection, unlike DNFaceStatus, which uses
 * CLASS.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface DNMotion {

    int NONE = -1;

    /**
     * 眨眼动作
     */
    int BLINK = 0x0000_0001;

    /**
     * 张嘴动作
     */
    int MOUTH = 0x0000_0002;

    /**
     * 点头动作
     */
    int NOD = 0x0000_0004;

    /**
     * 摇头动作
     */
    int YAW = 0x0000_0008;
}
