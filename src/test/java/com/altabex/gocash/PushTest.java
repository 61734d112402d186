/*
 * Tests PushFirebaseMessagingService by building it with Robolectric and handing it Firebase
 * messaging intents, then reading the notifications it posts and the lines it logs. deliver first
 * checks that the manifest routes Firebase's messaging event to this service, so a renamed or
 * undeclared service fails before any message is handled.
 */
package com.altabex.gocash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Starts the service that the manifest names for Firebase's messaging event with the intent. */
    private static void deliver(Intent intent) {
        Intent event = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(MainApplication.instance.getPackageName());
        // resolveService returns null when no service matches, so a missing declaration fails here
        // with a NullPointerException.
        String service = MainApplication.instance.getPackageManager().resolveService(event, 0).serviceInfo.name;
        assertEquals(PushFirebaseMessagingService.class.getName(), service);
        // The resolved event serves only the check; the service is started with the caller's
        // intent, flags 0 and start id 1.
        Robolectric.buildService(PushFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) MainApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void notificationMessagePostsNotificationThatOpensMainActivity() throws Exception {
        JsBridge.start();
        // Once the app is up, the channel must already exist and carry the app_name string as its
        // name.
        assertEquals(MainApplication.instance.getString(R.string.app_name),
                MainApplication.instance.getSystemService(NotificationManager.class)
                        .getNotificationChannel(PushFirebaseMessagingService.FCM_CHANNEL_ID).getName());
        // The gcm.notification extras make this a notification message rather than a data-only
        // one.
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("gcm.notification.title", "Loan approved")
                .putExtra("gcm.notification.body", "Your money is on its way"));

        // 1002 is the id the notification is expected to be posted under.
        Notification notification = notifications().getNotification(1002);
        assertEquals(PushFirebaseMessagingService.FCM_CHANNEL_ID, notification.getChannelId());
        assertEquals("Loan approved", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your money is on its way", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());

        // Sending the content intent must start MainActivity.
        notification.contentIntent.send();
        Intent opened = shadowOf(MainApplication.instance).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNothingAndNewTokenIsLogged() {
        JsBridge.start();
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("orderId", "7"));
        // Without notification extras nothing is posted, and the data map is logged through its
        // toString.
        assertEquals(0, notifications().size());
        assertEquals("{orderId=7}", ShadowLog.getLogsForTag("DATA_MESSAGE").get(0).msg);

        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "tok-1"));
        assertEquals("tok-1", ShadowLog.getLogsForTag("FCM_TOKEN").get(0).msg);
    }
}
