/*
 * Static helpers for encryption, file paths, channel lookup, stored preferences and installing a
 * downloaded APK. The device id and the token both live in the private "gocash_preferences" file.
 * getApkDirectory builds on getCacheDirectory, and getDeviceId relies on generateRandomId.
 * UpdateService uses getChannelName, getApkDirectory and buildInstallIntent to name, place and
 * install its download. showUpdateToast reads the shared UpdateService.isDownloading flag, so its
 * message depends on that flag when it is called.
 */
package com.altabex.gocash;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import codec.ByteEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class AppUtils {
    /**
     * Public and mutable, so any code can replace it; aesEncrypt takes its key as a parameter and
     * never reads this field itself.
     */
    public static String aesKey = "YOUR_AES_KEY_16B";

    /**
     * Encrypts the UTF-8 bytes of text with AES/ECB/PKCS5Padding, passes the ciphertext through
     * ByteEncoder.encode, prints the result and returns it as a String. The key bytes come from
     * getBytes() in the platform default charset, and their count must be 16, 24 or 32 or init
     * throws InvalidKeyException. Because of the padding, the ciphertext is always whole 16-byte
     * blocks: 5 bytes of text give 16, and 16 bytes give 32.
     */
    public static String aesEncrypt(String text, String secretKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key = new SecretKeySpec(secretKey.getBytes(), "AES");//16,24,32字节密钥
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));

        String encodedResult = new String(ByteEncoder.encode(result));
        System.out.println("aes s-- " + encodedResult);
        return encodedResult;
    }

    /**
     * Always ends with a separator so callers can append a file name directly. mkdirs also creates
     * missing parents, and its result is ignored, so the path is returned even if creation failed.
     */
    public static String getApkDirectory(Context context) {
        String apkDirectory = getCacheDirectory(context) + File.separator + "apks" + File.separator;
        File directory = new File(apkDirectory);
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        return apkDirectory;
    }

    /**
     * Prefers the system channel file and falls back to the manifest meta-data only when the file
     * gives an empty string. If that lookup throws, for example because metaData is null, the
     * empty string from the file is returned.
     */
    public static String getChannelName(Context context) {
        String channels = readChannelFile();
        if (TextUtils.isEmpty(channels)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                return appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channels;
    }

    /**
     * Reads the whole of etc/PTMS_UKU_VP1.txt under the system root into a String in the platform
     * default charset, with a buffer sized from available() and one read. Any exception, including
     * a missing file, yields an empty string and never null.
     */
    public static String readChannelFile() {
        String res = "";
        try {
            File root = Environment.getRootDirectory();
            File filePath = new File(root, "etc");

            String CHANNEL_PATH = "PTMS_UKU_VP1.txt";

            File channelFile = new File(filePath, CHANNEL_PATH);
            FileInputStream fis = new FileInputStream(channelFile);

            int length = fis.available();

            byte[] buffer = new byte[length];
            int byteCount = fis.read(buffer);
            fis.close();
            res = new String(buffer);
        } catch (Exception e) { //捕获异常，返回空渠道号
            return "";
        }
        return res;
    }

    /**
     * Only builds the path string and does not create the directory; getApkDirectory creates its
     * own subfolder.
     */
    public static String getCacheDirectory(Context context) {
        String cachePath = null;
        File cacheFile = context.getExternalCacheDir();
        if (cacheFile != null) {
            cachePath = cacheFile.getAbsolutePath();
        }
        return cachePath + File.separator + "gocash";
    }

    /**
     * 获取随机imei号
     */
    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gocash_preferences", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("device_id", "");
        // On the first call, a random integer is generated and saved. commit writes it before
        // returning, so later calls and restarts get the same id until the app data is cleared.
        if (TextUtils.isEmpty(deviceId)) {
            Integer random = generateRandomId();
            deviceId = String.valueOf(random);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            System.out.println("sp--- set imei: " + deviceId);
            editor.putString("device_id", deviceId);
            editor.commit();
        }
        return deviceId;
    }

    /**
     * 安装apk
     */
    public static Intent buildInstallIntent(Context context, String filePath) {
        // Builds, but does not start, an ACTION_VIEW intent for the APK through a FileProvider
        // content URI. getUriForFile throws IllegalArgumentException if the authority or path is
        // not configured for that provider. NEW_TASK allows starting it from a Service, and the
        // grant flags give the receiving app access to the URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri = FileProvider
                .getUriForFile(context, "com.example.gocash.fileprovider", new File(filePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        return intent;
    }

    public static String getLandToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gocash_preferences", Context.MODE_PRIVATE);
        // Returns an empty string when no token has been saved.
        return sharedPreferences.getString("land_token", "");
    }

    public static void saveLandToken(Context context, String token) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("gocash_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so a getLandToken call right after this sees the new value.
        sharedPreferences.edit().putString("land_token", token).commit();
    }

    /**
     * 以当前秒数为上限的随机数
     */
    private static int generateRandomId() {
        // Draws a value from 0 up to, but not including, the current Unix time in whole seconds.
        Random random = new Random();
        long base = System.currentTimeMillis() / 1000;
        return random.nextInt(Integer.parseInt(String.valueOf(base)));
    }

    public static void showUpdateToast(Context context) {
        // The success text appears only while the download flag is true, so a call after a
        // finished or failed download shows the failure text.
        if (UpdateService.isDownloading) {
            Toast.makeText(context, context.getString(StringRes.successMessageRes), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, context.getString(StringRes.failureMessageRes), Toast.LENGTH_SHORT).show();
        }
    }
}
