/*
 * Stage codes as single-bit flags from 1 to 64, so stages combine with bitwise OR; BLINK through
 * YAW equal the matching DNMotion values.
 */
package com.cyletec.detectmobile.sdk.constants;

public @interface DNLivenessStage {
    /**
     * NONE (-1) has all bits set and SYSTEM_ERROR (0) has none, so neither is a single-stage flag.
     */
    int NONE = -1;

    /**
     * 当前所处 SYSTEM_ERROR 阶段
     */
    int SYSTEM_ERROR = 0;

    /**
     * 当前所处眨眼阶段
     */
    int BLINK = 0b0001;

    /**
     * 当前所处张嘴阶段
     */
    int MOUTH = 0b0010;

    /**
     * 当前所处点头阶段
     */
    int NOD = 0b0100;

    /**
     * 当前所处摇头阶段
     */
    int YAW = 0b1000;

    /**
     * 当前所处静默检测阶段
     */
    int SILENT = 0b01_0000;

    /**
     * 当前所处在线检测阶段
     */
    int ONLINE = 0b10_0000;

    /**
     * 当前所处在拾色检测阶段
     */
    int COLOR = 0b100_0000;
}
