/*
 * Device helpers: a connectivity check that chooses its API by Android release, and an MD5 of a
 * file's contents as lowercase hex. fileMd5 streams the file in 10 KB chunks, so its memory use
 * does not grow with file size. Like the crypto helpers, it returns "" on any exception.
 */
package com.solbetro.liveness.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public abstract class NetworkUtils {
    public static boolean isAlwaysSupported() {
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // From Android 10 (API 29), the transports of the active network decide the result. The
        // deprecated NetworkInfo path runs only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities =
                        connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    // Having any one of these transports is enough; no capability such as
                    // validated internet access is consulted.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                        return true;
                    }
                }
            }
            // Reached when there is no active network, no capabilities, or only transports not
            // listed above.
            return false;
        }

        @SuppressWarnings("deprecation")
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String fileMd5(File file) {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] buffer = new byte[1024 * 10];
            int len = 0;
            // read returns -1 at the end of the stream. Only the len bytes actually read are
            // passed to the digest.
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            byte[] result = digest.digest();

            StringBuffer sb = new StringBuffer();

            // Each byte becomes two zero-padded hex digits, giving 32 characters in total.
            for (byte b : result) {
                int number = b & 0xff;
                String hex = Integer.toHexString(number);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception exception) {
            // A missing or unreadable file ends up here, and the method returns "".
            exception.printStackTrace();
        }
        return "";
    }
}
