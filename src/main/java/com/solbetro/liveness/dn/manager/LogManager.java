/*
 * Builds error logs from a shared DnLog and either uploads them or writes them to files in the
 * cache log folder. logError fills in device details and the error on a new thread, turns the log
 * into JSON through toJson and appendField, then sends it with a LogSaveCallback or writes it
 * locally. writeLogFile also serves failed uploads and CrashReporter. log must be set first, and
 * bizNum and lastImage go into every entry.
 */
package com.solbetro.liveness.dn.manager;

import android.os.Build;
import android.text.TextUtils;

import com.solbetro.liveness.bean.DnLog;
import com.solbetro.liveness.core.LivenessFileUtils;
import com.solbetro.liveness.util.DnConstant;
import com.cyletec.detectmobile.sdk.DNLiveness;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LogManager {

    public static volatile LogManager instance = null;

    /**
     * Reused for every entry: each logError overwrites its error, device and bizNum fields before
     * serializing.
     */
    public DnLog log;
    /**
     * Encoded to Base64 into last_image of each entry; null gives an empty string.
     */
    public byte[] lastImage;
    public String bizNum = "";

    public static LogManager getInstance() {
        // Double-checked locking on the volatile field gives concurrent first callers one
        // instance.
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    // Reports the error to the server when an account is set, otherwise writes it to a local log file.
    public final void logError(int code, String detail, com.solbetro.liveness.http.LivenessApi api) {

        // The work runs on a fresh thread, so logError returns at once and the caller never waits
        // on JSON building or the upload.
        new Thread(() -> {
            if (log != null) {
                fillDeviceInfo();
                log.setBus_errCode(Integer.toString(code));
                log.setBus_errInfo(detail);
                log.setBus_bizNum(bizNum);
                // For any other code time_request becomes -1, which appendField omits: code 3110
                // sends no time_request, while 3109 keeps whatever value was set.
                if (code != 3136 && code != 3109 && code != 3105 && code != 3129) {
                    log.setTime_request(-1L);
                }
                JSONObject json = toJson(log);
                // toJson returns null on any build or parse error, and then the entry is dropped
                // without writing a file.
                if (json == null) return;
                JSONArray items = new JSONArray();
                items.put(json);
                String accountId = api.accountId;
                // With no account the entry goes to a local file; a failed upload also ends up
                // there through LogSaveCallback.
                if (accountId != null && !accountId.isEmpty()) {
                    api.reportException(items, new LogSaveCallback(this, json));
                } else writeLogFile(json.toString());
            }
        }).start();
    }

    /**
     * Requires log to be non-null; logError and reportCrash both check that first.
     */
    public final void fillDeviceInfo() {
        // An empty string, unlike null, still appears in the JSON as "last_image":"".
        log.setLast_image(lastImage != null ? LivenessFileUtils.encodeFrameToBase64(lastImage) : "");
        log.setEqu_model(Build.MODEL);
        log.setEqu_osVersion(Build.VERSION.RELEASE);
        log.setEqu_language(Locale.getDefault().getLanguage());
        log.setBus_coreProvider("ST");
        log.setBus_coreVersion(DNLiveness.getVersion());
        log.setApp_name(DnConstant.appName);
        log.setApp_packageName(DnConstant.pkgName);
        log.setApp_version(DnConstant.appVersion);
    }

    public final void writeLogFile(String logString) {
        // With an empty bizNum, the name is just the millisecond timestamp plus ".log".
        String logName = this.bizNum + System.currentTimeMillis() + ".log";
        StringBuilder logPathBuilder = new StringBuilder();
        logPathBuilder.append(DnLivenessManager.cacheRoot + DnConstant.DN_LOG_FOLDER_NAME);
        File logFolder = new File(logPathBuilder.toString());
        if (!logFolder.exists()) {
            logFolder.mkdirs();
        }
        StringBuilder logFileBuilder = new StringBuilder();
        logFileBuilder.append(logPathBuilder);
        logFileBuilder.append(File.separator);
        logFileBuilder.append(logName);
        LivenessFileUtils.writeStringToFile(logFileBuilder.toString(), logString);
    }

    public static JSONObject toJson(DnLog log) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            appendField(builder, "con_queue", log.con_queue);
            appendField(builder, "con_allowHeadTilted", log.con_allowHeadTilted);
            appendField(builder, "con_overDarkThreshold", log.con_overDarkThreshold);
            appendField(builder, "con_overGlareThreshold", log.con_overGlareThreshold);
            appendField(builder, "con_allowMultiTarget", log.con_allowMultiTarget);
            appendField(builder, "con_scoreThreshold", log.con_scoreThreshold);
            appendField(builder, "con_readyTimeout", log.con_readyTimeout);
            appendField(builder, "con_motionTimeout", log.con_motionTimeout);
            appendField(builder, "con_timeout", log.con_timeout);
            appendField(builder, "time_start", log.time_start);
            appendField(builder, "time_request", log.time_request);
            appendField(builder, "time_first", log.time_first);
            appendField(builder, "time_second", log.time_second);
            appendField(builder, "time_third", log.time_third);
            appendField(builder, "time_forth", log.time_forth);
            appendField(builder, "time_end", log.time_end);
            appendField(builder, "last_image", log.last_image);
            appendField(builder, "equ_model", log.equ_model);
            appendField(builder, "equ_osVersion", log.equ_osVersion);
            appendField(builder, "equ_language", log.equ_language);
            appendField(builder, "bus_coreProvider", log.bus_coreProvider);
            appendField(builder, "bus_coreVersion", log.bus_coreVersion);
            appendField(builder, "bus_errCode", log.bus_errCode);
            appendField(builder, "bus_bizNum", log.bus_bizNum);
            appendField(builder, "con_lang", log.con_lang);
            appendField(builder, "app_name", log.app_name);
            appendField(builder, "app_packageName", log.app_packageName);
            appendField(builder, "app_version", log.app_version);
            // Only bus_errInfo is URL-encoded, turning quotes and line breaks from stack traces
            // into percent escapes so the hand-built JSON still parses.
            if (!TextUtils.isEmpty(log.bus_errInfo)) {
                String errInfo = URLEncoder.encode(log.bus_errInfo, StandardCharsets.UTF_8.toString());
                appendField(builder, "bus_errInfo", errInfo);
            }
            builder.append("}");

            String logJson = builder.toString();
            return new JSONObject(logJson);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Numbers equal to -1 mark unset values and are skipped.
    public static void appendField(
            StringBuilder builder,
            String key,
            Object value) {
        // Null values are left out entirely, so absent fields never appear as null.
        if (value == null) {
            return;
        }
        if (value instanceof Integer) {
            if (((int) value) == -1) {
                return;
            }
        } else if (value instanceof Long) {
            if (((long) value) == -1L) {
                return;
            }
        } else if (value instanceof Float) {
            if (((float) value) == -1F) {
                return;
            }
        }

        // A comma is needed only after a previous field: "{" then a=1 gives {"a":1, and a
        // following b="x" adds ,"b":"x".
        if (builder.charAt(builder.length() - 1) != '{'
                && builder.charAt(builder.length() - 1) != ',') {
            builder.append(',');
        }
        builder.append('"').append(key).append("\":");
        if (value instanceof List) {
            // Lists are written with Arrays.toString, so a list of 1 and 2 becomes [1, 2], and
            // elements are never quoted.
            builder.append(Arrays.toString(((List) value).toArray()));
        } else if (value instanceof Long || value instanceof Integer) {
            builder.append(value);
        } else {
            builder.append('"').append(value.toString()).append('"');
        }
    }

}
