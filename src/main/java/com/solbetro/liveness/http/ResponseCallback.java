/*
 * Receives HttpRequests outcomes: parsed 200 reply, network failure, or other error.
 */
package com.solbetro.liveness.http;

public interface ResponseCallback {

    void onSuccess(Object response);

    void onFailure(String errorMessage);

    void onError(String statusCode, String errorMessage);

}
