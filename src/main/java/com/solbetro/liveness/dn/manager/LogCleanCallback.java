/*
 * Runs after a log upload and deletes each uploaded log file, named by the keys of fileMap, from
 * the cache log folder. The response body is not read, and errors or failures leave the files on
 * disk.
 */
package com.solbetro.liveness.dn.manager;

import com.solbetro.liveness.bean.DnLogResponse;
import com.solbetro.liveness.util.DnConstant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class LogCleanCallback implements com.solbetro.liveness.http.ResponseCallback {
    public final HashMap<String, JSONObject> fileMap;

    @Override
    public final void onFailure(String title) {
    }

    // Deletes the local log files once they have been uploaded.
    @Override
    public final void onSuccess(Object response) {
        DnLogResponse logResponse = (DnLogResponse) response;
        // Only the keys are used; each one is a file name under cacheRoot plus DN_LOG_FOLDER_NAME,
        // the same layout that writeLogFile uses.
        for (Map.Entry<String, JSONObject> entry : this.fileMap.entrySet()) {
            String key = entry.getKey();

            File folder = new File(DnLivenessManager.cacheRoot + DnConstant.DN_LOG_FOLDER_NAME);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            File file = new File(DnLivenessManager.cacheRoot + DnConstant.DN_LOG_FOLDER_NAME + File.separator + key);

            com.solbetro.liveness.core.LivenessFileUtils.deleteRecursively(file);


        }
    }

    @Override
    public final void onError(String title, String content) {
    }

    public LogCleanCallback(LogManager manager, HashMap<String, JSONObject> map) {
        this.fileMap = map;
    }
}
