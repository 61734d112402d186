/*
 * Handles the reply to one uploaded log entry. A success keeps nothing, while an error or failure
 * writes the same JSON payload to a local log file through the manager.
 */
package com.solbetro.liveness.dn.manager;

import com.solbetro.liveness.bean.DnLogResponse;

import org.json.JSONObject;

public final class LogSaveCallback implements com.solbetro.liveness.http.ResponseCallback {
    public final LogManager manager;
    public final JSONObject payload;

    @Override
    public final void onSuccess(Object response) {
        DnLogResponse logResponse = (DnLogResponse) response;
    }

    @Override
    public final void onError(String title, String content) {
        manager.writeLogFile(payload.toString());
    }

    @Override
    public final void onFailure(String title) {
        manager.writeLogFile(payload.toString());
    }

    public LogSaveCallback(LogManager logManager, JSONObject json) {
        manager = logManager;
        payload = json;
    }
}
