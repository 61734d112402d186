/*
 * ARGB color ints from Color.rgb, which sets alpha to 0xFF, so RED is 0xFFFF0000; NONE is
 * transparent, value 0.
 */
package com.cyletec.detectmobile.sdk.constants;

import android.graphics.Color;

public @interface DNColor {

    int NONE = Color.TRANSPARENT;

    int BLUE = Color.rgb(0x55, 0x00, 0xff);

    int GREEN = Color.rgb(0x66, 0xff, 0x00);

    int YELLOW = Color.rgb(0xe6, 0xff, 0x00);

    int RED = Color.rgb(0xff, 0x00, 0x00);
}
