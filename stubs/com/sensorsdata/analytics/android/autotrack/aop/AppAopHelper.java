// Stand-in for SensorsData analytics (its SDK and backend are not here): app-exit tracking hook.
// Nothing is tracked.
package com.sensorsdata.analytics.android.autotrack.aop;

public class AppAopHelper {
    public static void onAppExit() {
    }
}
