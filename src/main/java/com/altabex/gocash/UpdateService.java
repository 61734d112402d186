/*
 * Downloads an APK from the link in the start intent, shows progress in notification 1, then
 * launches the installer for the finished file. onHandleIntent runs on the IntentService worker
 * thread and blocks on DownloadTask until its background download returns. The static
 * isDownloading flag is set from progress updates and cleared on completion or failure. It is
 * shared with AppUtils.showUpdateToast and also stops a second download from starting.
 * progressBuilder and notificationManager are created once in showNotification and reused by every
 * later update.
 */
package com.altabex.gocash;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class UpdateService extends IntentService {
    /**
     * Kept across updates, so the progress bar keeps its title and icon.
     */
    private NotificationCompat.Builder progressBuilder = null;//通知栏进度条
    private NotificationManager notificationManager = null;

    private String downloadLink;
    private int versionCode;

    /**
     * Static, so it is readable without a service instance. It is true from a progress update
     * below the total until completion or the handling of a failed result.
     */
    public static boolean isDownloading = false;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A missing link extra skips the download. A missing version_code defaults to 0, which
        // still passes the check.
        downloadLink = intent.getStringExtra("download_link");
        versionCode = intent.getIntExtra("version_code", 0);
        if (!TextUtils.isEmpty(downloadLink) && versionCode >= 0 && !isDownloading) {
            DownloadTask downloadTask = new DownloadTask();
            try {
                // get() blocks until doInBackground returns, so onHandleIntent does not return and
                // the service does not stop itself mid-download.
                downloadTask.execute().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class DownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * The total bytes from Content-Length and the bytes written so far; the result counts as
         * complete only when they are equal.
         */
        int fileSize;
        int downloadedBytes;

        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(String filePath) {
            handleResult(filePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("UpdateService", "onPreExecute");
            showNotification(0);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            reportProgress(progress);
        }

        protected String downloadFile(String... params) {
            // Channel "abc" gives UKU_abc.apk. If that file already exists, a random 0–8999 prefix
            // such as 42UKU_abc.apk is used instead of overwriting it.
            String fileName = "UKU_" + AppUtils.getChannelName(UpdateService.this) + ".apk";

            String fileDirPath = AppUtils.getApkDirectory(UpdateService.this);

            File distFile = new File(fileDirPath + fileName);
            if (distFile.exists()) {
                Random random = new Random();
                int fileNameIndex = random.nextInt(9000);
                distFile = new File(AppUtils.getApkDirectory(UpdateService.this) + fileNameIndex + fileName);
            }

            FileOutputStream fileOutputStream = null;
            try {
                distFile.createNewFile();
                fileOutputStream = new FileOutputStream(distFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the file could not be created or opened, no connection is made and null reports
            // failure.
            if (fileOutputStream == null) {
                return null;
            }
            BufferedInputStream inputStream = null;
            try {
                URL httpUrl = new URL(downloadLink);
                HttpURLConnection urlConnection = (HttpURLConnection) FirebasePerfUrlConnection
                        .instrument(httpUrl.openConnection());
                fileSize = urlConnection.getContentLength();
                // A missing or unknown Content-Length (-1) ends the download before any data is
                // read, since both the progress steps and the completion check need the size. The
                // finally block still closes the output stream.
                if (fileSize <= 0) {
                    return null;
                }
                Log.d("UpdateService", "doInBackground, fileSize: " + fileSize);
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                byte[] buffer = new byte[1024];
                int publishedSteps = 0;
                int count = 0;
                // Progress is published about every tenth of the file. With 10,000 bytes the step
                // is 1,000, and an update fires on the first read past 0, then past 1,000, 2,000
                // and so on, plus whenever the count equals the full size.
                int bytesPerStep = fileSize / 10;
                while ((count = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, count);
                    downloadedBytes += count;
                    if (downloadedBytes > publishedSteps * bytesPerStep || downloadedBytes == fileSize) {
                        ++publishedSteps;
                        publishProgress(fileSize, downloadedBytes);
                    }
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A short transfer, an IOException mid-stream or any size mismatch returns null, which
            // installApk treats as failure.
            return downloadedBytes == fileSize ? distFile.getAbsolutePath() : null;
        }

        protected void handleResult(String filePath) {
            Log.d("UpdateService", "onPostExecute, filePath: " + filePath);
            installApk(filePath);
        }

        protected void reportProgress(Integer... progress) {
            Log.d("UpdateService", "onProgressUpdate, max: " + progress[0] + ",progress: " + progress[1]);
            updateProgress(progress[0], progress[1]);
        }

    }

    private void installApk(String filePath) {
        // For a null or empty path, the method clears the flag and removes notification 1 without
        // launching anything.
        if (TextUtils.isEmpty(filePath)) {
            isDownloading = false;
            try {
                notificationManager.cancel(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The installer is started first, and only then is the progress notification removed.
        Intent installApkIntent = AppUtils.buildInstallIntent(this, filePath);
        launchIntent(installApkIntent);
        notificationManager.cancel(1);
    }

    private void launchIntent(Intent intent) {
        startActivity(intent);
    }

    private void showNotification(int size) {
        Context context = getApplicationContext();
        String appName = getString(StringRes.appNameRes);
        String title = getString(StringRes.titleRes, appName);

        try {
            // The manager, the builder and a low-importance channel with no lights, vibration or
            // sound are created only on the first call; later calls reuse them.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String packageName = context.getPackageName();

                String channelId = packageName.concat("uku/1.0.1");
                String channelName = "com.example.gocash";

                progressBuilder = new NotificationCompat.Builder(context, channelId);
                NotificationChannel channel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Throwable e) {
            // 创建通知渠道失败时忽略
        }

        // Starts at 0 percent; progressFormatRes is a format string that takes a float.
        progressBuilder.setContentTitle(title).setTicker(title)
                .setContentText(getString(StringRes.progressFormatRes, 0.0f))
                .setSmallIcon(IconRes.smallIconRes);
        Notification notification = progressBuilder.build();
        // Tapping the notification fires a PendingIntent around an empty Intent. The
        // PushAutoTrackHelper calls repeat the same arguments for getActivity and notify.
        Intent emptyIntent = new Intent();
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent
                resultIntent = PendingIntent.getActivity(context, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(resultIntent, context, 0, emptyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = resultIntent;

        notificationManager.notify(1, notification);
        PushAutoTrackHelper.onNotify(notificationManager, 1, notification);
    }

    private void updateProgress(int size, int progress) {
        // Example: size 2,000,000 and progress 500,000 format 25.0. Once progress reaches size,
        // the bar is removed, the completion text is shown and the flag returns to false.
        if (progress < size) {
            isDownloading = true;
            progressBuilder.setProgress(size, progress, false)
                    .setContentText(getString(StringRes.progressFormatRes, progress * 100f / size));
        } else {
            isDownloading = false;
            progressBuilder.setProgress(0, 0, false).setContentText(getString(StringRes.downloadCompleteRes));
        }

        Notification notification = progressBuilder.build();

        Context context = getApplicationContext();
        Intent emptyIntent = new Intent();
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent
                resultIntent = PendingIntent.getActivity(context, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        PushAutoTrackHelper.hookPendingIntentGetActivity(resultIntent, context, 0, emptyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = resultIntent;

        // Reusing id 1 replaces the notification from showNotification instead of adding a new
        // one.
        notificationManager.notify(1, notification);
        PushAutoTrackHelper.onNotify(notificationManager, 1, notification);
    }
}
