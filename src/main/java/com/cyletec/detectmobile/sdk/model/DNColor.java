package com.cyletec.detectmobile.sdk.model;

import android.graphics.Color;

/**
 * <h1>颜色</h1>
 *
 * @see #color
 */
public class DNColor {
    int color;

    /**
     * <h2>构造一个颜色</h2>
     *
     * @param r 红色分量，取值范围：0 ~ 255
     * @param g 绿色分量，取值范围：0 ~ 255
     * @param b 蓝色分量，取值范围：0 ~ 255
     */
    DNColor(float r, float g, float b) {
        // The int casts truncate toward zero, so 254.9f becomes 254.
        this.color = Color.rgb((int) r, (int) g, (int) b);
    }
}
