// Stand-in for Firebase Cloud Messaging's message (messages come from Google's servers, which are not here).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** A message's fields: "gcm.notification.title" and ".body" make its notification, the rest its data. */
public class RemoteMessage {
    public static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle fields;

    public RemoteMessage(Bundle fields) {
        this.fields = fields == null ? new Bundle() : fields;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : fields.keySet()) {
            // Only gcm.notification. keys are left out here; Firebase also leaves out its other
            // reserved keys, such as those starting with google. or gcm., and from and
            // collapse_key.
            if (!key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, String.valueOf(fields.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        String title = fields.getString(NOTIFICATION_PREFIX + "title");
        String body = fields.getString(NOTIFICATION_PREFIX + "body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
