package com.solbetro.liveness.dn.manager;

import com.solbetro.liveness.bean.DnLogResponse;
import com.solbetro.liveness.util.DnConstant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Upload response handler. Files are deleted only on success; failure and error leave them on
 * disk.
 */
public final class LogCleanCallback implements com.solbetro.liveness.http.ResponseCallback {
    public final HashMap fileMap;

    @Override
    public final void onFailure(String title) {
    }

    // Deletes the local log files once they have been uploaded.
    @Override
    public final void onSuccess(Object response) {
        DnLogResponse logResponse = (DnLogResponse) response;
        // Only the keys are used, as file names under cacheRoot plus the log folder. The values
        // are ignored.
        for (Map.Entry<String, String> entry : (Iterable<Map.Entry<String, String>>) (((Map) this.fileMap).entrySet())) {
            String key = entry.getKey();

            File folder = new File(new StringBuilder().append(DnLivenessManager.cacheRoot).append
                    (DnConstant.DN_LOG_FOLDER_NAME).toString());
            if (!folder.exists()) {
                folder.mkdirs();
            }

            StringBuilder filePathBuilder = new StringBuilder();
            filePathBuilder.append(new StringBuilder().append(DnLivenessManager.cacheRoot).append
                    (DnConstant.DN_LOG_FOLDER_NAME).toString());
            String separator = File.separator;
            File file = new File(filePathBuilder.append(separator).append(key).toString());

            com.solbetro.liveness.core.LivenessFileUtils.deleteRecursively(file);


        }
    }

    @Override
    public final void onError(String title, String content) {
    }

    public LogCleanCallback(LogManager manager, HashMap map) {
        this.fileMap = map;
    }
}
