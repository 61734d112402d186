/*
 * Light captcha difficulty codes from 0 (low) to 2 (high); ColorConfig.Builder defaults to MIDDLE.
 */
package com.cyletec.detectmobile.sdk.constants;

public @interface DNLightCaptchaLevel {

    /**
     * 难度较低
     */
    int LOW = 0;

    /**
     * 难度适中，默认难度
     */
    int MIDDLE = 1;

    /**
     * 难度高
     */
    int HIGH = 2;

}
