/*
 * Downloads one file described by a DnDownloadMsg with a signed POST, writes it to msg.filePath
 * and reports the outcome through AudioPlayer.onAudioDownloaded. The constructor leaves an empty
 * file at the path. download streams the body into that file and can check its MD5, and each error
 * path goes through handleFailure, which empties the file and retries once before reporting false.
 * The task is a Runnable, so the callback runs on whatever thread executes it.
 */
package com.solbetro.liveness.http;

import android.text.TextUtils;

import com.solbetro.liveness.bean.DnDownloadMsg;
import com.solbetro.liveness.dn.manager.AudioPlayer;
import com.solbetro.liveness.util.CryptoUtils;
import com.solbetro.liveness.util.NetworkUtils;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class DownloadTask implements Runnable {

    public final DnDownloadMsg msg;
    public final File file;
    public final DownloadCallback callback;
    public HttpURLConnection connection = null;
    /**
     * Counts retries made through handleFailure. It is never reset, so each task makes at most two
     * download attempts.
     */
    public int retryCount = 0;

    public DownloadTask(DnDownloadMsg msg, DownloadCallback callback) {
        this.msg = msg;
        this.callback = callback;
        this.file = new File(this.msg.filePath);
        // Makes sure the target exists and is empty: missing parent folders are created, and an
        // existing file is deleted and recreated. An IOException is only printed, so the task is
        // still built.
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            } else if (file.delete()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void download() {
        try {
            // 建立 POST 请求
            URL url = new URL(msg.url);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // 构建请求参数
            JSONObject requestJson = new JSONObject();
            requestJson.put("label", msg.label);
            if (!TextUtils.isEmpty(msg.lan)) {
                requestJson.put("lan", msg.lan);
            }
            requestJson.put("version", "5.1.6");
            SignedRequest signedRequest = msg.verRequest;
            // The signature is the SHA-256 hex of the JSON body, the request uuid and the app key,
            // so the bytes sent below must come from the same requestJson.toString().
            String sign = CryptoUtils.sha256Hex("params=" + requestJson.toString() + "&uuid=" + signedRequest.uuid
                    + "&key=" + signedRequest.appKey);
            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            // Redirects are not followed, so a 3xx reply fails the status check below and goes
            // through handleFailure.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("account_id", signedRequest.accountId);
            headers.put("uuid", signedRequest.uuid);
            headers.put("timestamp", signedRequest.timestamp);
            headers.put("authorize", signedRequest.authorize);
            headers.put("sdk_version", "5.1.6");
            headers.put("sign", sign);
            if (!headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            try (DataOutputStream dos = new DataOutputStream(connection.getOutputStream())) {
                // 发送请求参数
                dos.writeBytes(requestJson.toString());
                dos.flush();
            }
            // 读取服务器返回结果
            int responseCode = connection.getResponseCode();
            // 206 Partial Content is accepted alongside 200; any other status counts as a failed
            // attempt.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                handleFailure();
                return;
            }
            String contentType = connection.getContentType();
            // A null content type is treated as file data.
            if (contentType != null && contentType.startsWith("application/json")) {
                // 返回 JSON 说明出错，读完后丢弃，不保存为文件
                try (InputStream errIs = connection.getInputStream()) {
                    byte[] data = new byte[4096];
                    int len;
                    while ((len = errIs.read(data)) != -1) {
                        String responseData = new String(data, 0, len);
                    }
                }
                handleFailure();
                return;
            }
            // Append mode relies on the file being empty here; the constructor and handleFailure
            // both leave it empty before each attempt.
            try (FileOutputStream fos = new FileOutputStream(this.file, true)) {
                InputStream is = connection.getInputStream();
                byte[] data = new byte[4096];
                int len;
                while ((len = is.read(data)) != -1) {
                    fos.write(data, 0, len);
                }
            }
            // 保存文件后，校验下 md5
            if (!msg.checkMd5) {
                ((AudioPlayer) callback).onAudioDownloaded(msg, Boolean.TRUE);
                return;
            }
            String realMd5 = NetworkUtils.fileMd5(this.file);
            // msg.md5 must be in the same text form that NetworkUtils.fileMd5 returns, because
            // String.equals is case-sensitive. A mismatch is handled as a failed attempt.
            if (realMd5.equals(msg.md5)) {
                ((AudioPlayer) callback).onAudioDownloaded(msg, Boolean.TRUE);
            } else {
                handleFailure();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleFailure();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void handleFailure() {
        String label = msg.label;
        // 防止下一次下载时早期文件没删除，or 删除失败(例如权限不够
        try {
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The first failure triggers one synchronous retry on the same thread through download();
        // the second failure reports FALSE to the callback.
        if (retryCount < 1) {
            retryCount++;

            download();
        } else {
            // 通知下载失败
            ((AudioPlayer) callback).onAudioDownloaded(msg, Boolean.FALSE);
        }
    }

    @Override
    public void run() {
        download();
    }

}
