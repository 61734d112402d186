/*
 * Builds and sends the signed liveness requests: license, online check, defake submission and
 * exception reports. initSession must run first, because every request reads accountId and key,
 * and three of them also send bizNum. Each request carries the same header set: a uuid, a
 * millisecond timestamp, an authorize digest and a sign digest over the JSON parameters. Requests
 * are posted asynchronously through HttpRequests, so results arrive on a background thread.
 */
package com.solbetro.liveness.http;

import android.text.TextUtils;

import com.solbetro.liveness.LivenessResultHandler;
import com.solbetro.liveness.OnlineCheckHandler;
import com.solbetro.liveness.bean.DnDefakeResponse;
import com.solbetro.liveness.bean.DnLicResponse;
import com.solbetro.liveness.bean.DnLog;
import com.solbetro.liveness.bean.DnLogResponse;
import com.solbetro.liveness.bean.DnReactionResponse;
import com.solbetro.liveness.core.bean.DnResult;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.dn.manager.LicenseCallback;
import com.solbetro.liveness.dn.manager.LogManager;
import com.solbetro.liveness.util.CryptoUtils;
import com.solbetro.liveness.util.DnConstant;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Api
 */
public final class LivenessApi {

    public String accountId;

    public String key;

    /**
     * Session id: the 32-character lowercase hex MD5 of the account id, a random UUID and the
     * current time, or null if MD5 is unavailable.
     */
    public String bizNum;

    public void initSession(String key, String accountId) {
        this.key = key;
        this.accountId = accountId;

        bizNum = getMD5(this.accountId + "_" + UUID.randomUUID().toString() + "_" + System.currentTimeMillis());

        // LogManager gets the same value, so logs written there carry the same session id as the
        // requests.
        LogManager.getInstance().bizNum = bizNum;
    }

    public void requestLicense(LicenseCallback callback) throws JSONException {
        String accountId = this.accountId;
        String key = this.key;
        String uuid = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // 授权串：参数串倒序后做摘要
        String authSource = "a=" + accountId + "&k=" + key + "&t=" + timestamp + "&u=" + uuid;
        String reversedAuth;
        if (TextUtils.isEmpty(authSource)) {
            reversedAuth = "";
        } else {
            StringBuilder builder = new StringBuilder(authSource);
            builder.reverse();
            reversedAuth = builder.toString();
        }
        String authorize = CryptoUtils.sha256Hex(reversedAuth);
        JSONObject requestJson = new JSONObject();
        // This request sends no biz_num, so it depends only on accountId and key, not on the
        // session id.
        requestJson.put("bundle_id", DnConstant.pkgName);
        requestJson.put("plat_type", "android");
        requestJson.put("version", "5.1.6");
        // The sign covers only the parameters put into requestJson so far, plus uuid and key.
        String sign = CryptoUtils.sha256Hex("params=" + requestJson.toString() + "&uuid=" + uuid + "&key=" + key);
        DnLog dnLog = LogManager.getInstance().log;
        if (dnLog != null) {
            // Records when the request leaves, if a log is active.
            dnLog.setTime_request(System.currentTimeMillis());
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("account_id", accountId);
        headers.put("uuid", uuid);
        headers.put("timestamp", timestamp);
        headers.put("authorize", authorize);
        headers.put("sdk_version", "5.1.6");
        headers.put("sign", sign);
        String url = "https://api.vendor.example/api/liveness/lic";
        HttpRequests.postAsync(url, headers, requestJson, callback, DnLicResponse.class, false);
    }

    public void checkOnline(String encrypt, OnlineCheckHandler callback) throws JSONException {
        String accountId = this.accountId;
        String key = this.key;
        String uuid = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String authSource = "a=" + accountId + "&k=" + key + "&t=" + timestamp + "&u=" + uuid;
        String reversedAuth;
        if (TextUtils.isEmpty(authSource)) {
            reversedAuth = "";
        } else {
            StringBuilder builder = new StringBuilder(authSource);
            builder.reverse();
            reversedAuth = builder.toString();
        }
        String authorize = CryptoUtils.sha256Hex(reversedAuth);
        JSONObject requestJson = new JSONObject();
        requestJson.put("biz_num", bizNum);
        requestJson.put("plat_type", "android");
        requestJson.put("version", "5.1.6");
        String sign = CryptoUtils.sha256Hex("params=" + requestJson.toString() + "&uuid=" + uuid + "&key=" + key);
        // encrypt is added after signing, so the sign covers biz_num, plat_type and version but
        // not the encrypted payload.
        requestJson.put("encrypt", encrypt);
        DnLog dnLog = LogManager.getInstance().log;
        if (dnLog != null) {
            dnLog.setTime_request(System.currentTimeMillis());
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("account_id", accountId);
        headers.put("uuid", uuid);
        headers.put("timestamp", timestamp);
        headers.put("authorize", authorize);
        headers.put("sdk_version", "5.1.6");
        headers.put("sign", sign);
        String url = "https://api.vendor.example/api/liveness/online";
        HttpRequests.postAsync(url, headers, requestJson, callback, DnReactionResponse.class, false);
    }

    public void submitDefake(DnResult dnResult, LivenessResultHandler callback) throws JSONException {
        String accountId = this.accountId;
        String key = this.key;
        SignedRequest request = new SignedRequest(accountId, key);
        // The AES key comes from this request's authorize value and the account key.
        // DefakeCallback reuses it from the same SignedRequest to decrypt the reply.
        request.aesKey = CryptoUtils.md5Half(request.authorize + key);
        JSONArray imgArray = new JSONArray();
        JSONObject requestJson = new JSONObject();
        requestJson.put("biz_num", bizNum);
        JSONObject dataJson = new JSONObject();
        dataJson.put("execute", DnLivenessManager.getInstance().getConfig().isDefake() ? 1 : 0);        // 是否执行了防翻拍
        dataJson.put("is_pass", dnResult.code == 0 ? 1 : 0);// 是否通过活体检测
        requestJson.put("data", CryptoUtils.aesEncrypt(dataJson.toString(), request.aesKey));
        requestJson.put("plat_type", "android");
        requestJson.put("version", "5.1.6");
        // Signed before images are added, so the sign covers biz_num, data, plat_type and version
        // only.
        String sign = CryptoUtils.sha256Hex("params=" + requestJson.toString() + "&uuid=" + request.uuid + "&key=" + key);
        ArrayList<String> images = dnResult.attachments;
        // attachments must be non-null. Example with 4 images: index 0 is always sent, and
        // nextInt(3) + 1 picks one of indexes 1 to 3.
        if (!images.isEmpty()) {
            // 第一张图
            imgArray.put(images.get(0));
            // 如果有第二张，随机取第二张
            if (images.size() > 1) {
                Random random = new Random();
                int i = random.nextInt(images.size() - 1) + 1;
                imgArray.put(images.get(i));
            }
            requestJson.put("images", imgArray);
        }
        DnLog dnLog = LogManager.getInstance().log;
        if (dnLog != null) {
            dnLog.setTime_request(System.currentTimeMillis());
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("account_id", accountId);
        headers.put("uuid", request.uuid);
        headers.put("timestamp", request.timestamp);
        headers.put("authorize", request.authorize);
        headers.put("sdk_version", "5.1.6");
        headers.put("sign", sign);
        String url = "https://api.vendor.example/api/liveness/defake";
        // DefakeCallback wraps the handler so the reply can be decrypted before it is delivered.
        HttpRequests.postAsync(url, headers, requestJson, new DefakeCallback(request, callback), DnDefakeResponse.class, false);
    }

    public void reportException(JSONArray body, ResponseCallback callback) {
        String accountId = this.accountId;
        String key = this.key;
        String uuid = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String authSource = "a=" + accountId + "&k=" + key + "&t=" + timestamp + "&u=" + uuid;
        String reversedAuth;
        if (TextUtils.isEmpty(authSource)) {
            reversedAuth = "";
        } else {
            StringBuilder builder = new StringBuilder(authSource);
            builder.reverse();
            reversedAuth = builder.toString();
        }
        String authorize = CryptoUtils.sha256Hex(reversedAuth);
        JSONObject requestJson = new JSONObject();
        // Unlike the other requests, JSON errors are caught here; in that case the callback is
        // never called.
        try {
            requestJson.put("biz_num", bizNum);
            requestJson.put("plat_type", "android");
            requestJson.put("version", "5.1.6");
            String sign = CryptoUtils.sha256Hex("params=" + requestJson.toString() + "&uuid=" + uuid + "&key=" + key);
            // The report array is attached after signing, so the sign does not cover it.
            requestJson.put("data", body);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("account_id", accountId);
            headers.put("uuid", uuid);
            headers.put("timestamp", timestamp);
            headers.put("authorize", authorize);
            headers.put("sdk_version", "5.1.6");
            headers.put("sign", sign);
            String url = "https://api.vendor.example/api/liveness/exception";
            // customTimeout true gives this request a fixed 15 s timeout instead of the configured
            // online timeout.
            HttpRequests.postAsync(url, headers, requestJson, callback, DnLogResponse.class, true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the digest as lowercase hex, two characters per byte, or null on any error. The
     * input is encoded with the platform default charset.
     */
    private static String getMD5(String string) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(string.getBytes());
            byte[] bytes = messageDigest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives the unsigned byte value, and values below 16 get a leading zero,
                // e.g. byte 0x0A becomes 10 and is written "0a".
                int bt = b & 255;
                if (bt < 16) {
                    hexString.append(0);
                }
                hexString.append(Integer.toHexString(bt));
            }
            return hexString.toString();
        } catch (Exception ex) {
            return null;
        }
    }

}
