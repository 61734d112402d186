/*
 * Callback for a request whose outcome is not acted on: success only reads the code and message,
 * and failure and error do nothing.
 */
package com.solbetro.liveness;

import com.solbetro.liveness.bean.DnResponse;
import com.solbetro.liveness.http.ResponseCallback;

public final class SilentResponseHandler implements ResponseCallback {
   @Override
   public void onSuccess(Object body) {
      DnResponse response = (DnResponse)body;
      response.getCode();
      response.getMsg();
   }

   @Override
   public void onFailure(String errorMessage) {
   }

   @Override
   public void onError(String errorCode, String errorMessage) {
   }
}
