/*
 * Callbacks for a colour sequence: start, each colour update with two integers, and end.
 */
package com.cyletec.detectmobile.sdk;

import com.cyletec.detectmobile.sdk.constants.DNColor;

public interface OnColorListener {
   void onUpdateColor(@DNColor int color, int first, int second);
   void onStart();
   void onEnd();
}
