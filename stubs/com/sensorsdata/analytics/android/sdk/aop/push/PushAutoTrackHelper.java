// Stand-in for SensorsData analytics' push auto-track hooks (its servers are not here); the hooks only observe.
package com.sensorsdata.analytics.android.sdk.aop.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** Logs what the app hands it and changes nothing. */
public final class PushAutoTrackHelper {
    private static final String TAG = "SA.PushAutoTrackHelper";

    private PushAutoTrackHelper() {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
        Log.d(TAG, "onBroadcastReceiver " + receiver.getClass().getName() + " " + intent);
    }

    public static void hookIntentGetActivity(Context context, int requestCode, Intent intent, int flags) {
        Log.d(TAG, "hookIntentGetActivity " + requestCode + " " + intent);
    }

    public static void hookPendingIntentGetActivity(PendingIntent pendingIntent, Context context, int requestCode,
                                                    Intent intent, int flags) {
        Log.d(TAG, "hookPendingIntentGetActivity " + requestCode + " " + intent);
    }

    public static void onNotify(NotificationManager manager, int id, Notification notification) {
        Log.d(TAG, "onNotify " + id);
    }

    /**
     * Unlike the other hooks in this stub, this one does not even log, so an intent passed to
     * onNewIntent leaves no trace at all.
     */
    public static void onNewIntent(Object activity, Intent intent) {
    }
}
