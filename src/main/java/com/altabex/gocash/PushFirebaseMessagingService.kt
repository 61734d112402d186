/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications that open
 * MainActivity. It also logs each new registration token and each message's data map. Only
 * messages that carry a notification part show anything, but the data map is logged for every
 * message.
 */
package com.altabex.gocash

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PushFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val FCM_CHANNEL_ID: String = "FCM_CHANNEL_ID"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.i("FCM_TOKEN", token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val title: String?
        val body: String?

        val notification = message.notification
        // Data-only messages skip this block, so they show nothing and only reach the log below.
        if (notification != null) {
            title = notification.title
            body = notification.body

            val intent = Intent(applicationContext, MainActivity::class.java)
            // SINGLE_TOP reuses MainActivity when it is already at the top of the task, rather
            // than starting a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // FLAG_IMMUTABLE stops whoever receives the PendingIntent from changing the wrapped
            // intent.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_IMMUTABLE)

            val notificationBuilder = NotificationCompat.Builder(this, FCM_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()

            val notificationManager: NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            // The id is fixed, so each new push replaces the notification already shown under it
            // instead of adding another.
            notificationManager.notify(1002, notificationBuilder)
        }

        val data = message.data
        Log.i("DATA_MESSAGE", data.toString())
    }

}
