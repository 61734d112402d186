/*
 * Wraps a caller's result handler for the defake request. On server code "2000" it AES-decrypts
 * the response's data field with the key held in the SignedRequest and attaches the parsed
 * DnDefakeData before passing the response on. Errors and failures go straight through to the
 * handler.
 */
package com.solbetro.liveness.http;

import android.text.TextUtils;

import com.solbetro.liveness.bean.DnDefakeResponse;
import com.solbetro.liveness.LivenessResultHandler;
import com.solbetro.liveness.util.CryptoUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;

public final class DefakeCallback implements ResponseCallback {

    public final SignedRequest request;
    public final LivenessResultHandler listener;

    public DefakeCallback(SignedRequest request, LivenessResultHandler listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object data) {
        DnDefakeResponse resp = (DnDefakeResponse) data;
        // getCode() must be non-null here. Any other code, or empty data, skips decryption, and
        // the response reaches the listener without DnDefakeData.
        if (resp.getCode().equals("2000")) {
            String dataEncoded = resp.getData();
            if (!TextUtils.isEmpty(dataEncoded)) {
                try {
                    // request.aesKey must be the same key that encrypted the request body;
                    // LivenessApi.submitDefake derives it before sending.
                    String result = CryptoUtils.aesDecrypt(dataEncoded, request.aesKey);
                    if (!TextUtils.isEmpty(result)) {
                        JsonReader reader = new JsonReader(new StringReader(result));
                        reader.setLenient(true);

                        Gson gson = new GsonBuilder().create();
                        DnDefakeResponse.DnDefakeData dfResp = gson.fromJson(reader, DnDefakeResponse.DnDefakeData.class);

                        resp.setDnDefakeData(dfResp);
                    }
                } catch (Exception e) {
                    listener.onSuccess(resp);
                    return;
                }
            }
        }

        listener.onSuccess(resp);
    }

    @Override
    public void onError(String statusCode, String errorMessage) {
        listener.onError(statusCode, errorMessage);
    }

    @Override
    public void onFailure(String errorMessage) {
        listener.onFailure(errorMessage);
    }
}
