/*
 * Pixel layout codes numbered 0 to 5, from single-channel GRAY8 to three-channel BGR888.
 */
package com.cyletec.detectmobile.sdk.constants;

public @interface DNPixelFormat {
    int GRAY8 = 0;
    int YUV420P = 1;
    int NV12 = 2;
    int NV21 = 3;
    int BGRA8888 = 4;
    int BGR888 = 5;
}
