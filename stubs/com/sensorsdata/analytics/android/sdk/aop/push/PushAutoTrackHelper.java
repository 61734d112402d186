// Stand-in for SensorsData analytics (its SDK and backend are not here): push-click tracking hooks.
// Nothing is tracked.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.content.Intent;

public class PushAutoTrackHelper {
    public static void onNewIntent(Object activity, Intent intent) {
    }
}
