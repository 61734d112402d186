// Stand-in for the shuzilm device-id SDK (its service and server are not here): derives the id from this device.
package cn.shuzilm.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Main {

    private Main() {
    }

    /**
     * Answers through the listener on another thread with a hex SHA-256 of this device's
     * ANDROID_ID and build, so the same device always gets the same id.
     */
    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        Context app = context.getApplicationContext();
        new Thread(() -> {
            String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            String device = androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
            try {
                StringBuilder id = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-256").digest(device.getBytes(StandardCharsets.UTF_8))) {
                    id.append(String.format("%02x", b));
                }
                listener.handler(id.toString());
            } catch (Exception e) {
                listener.handler(null);
            }
        }, "shuzilm-query").start();
    }
}
