/*
 * Relays an online-check response from the server back to the detection SDK's OnlineCallback. Only
 * a non-null response whose code is "2000" reaches the callback. In that case the manager's detect
 * listener, if one is set, is told through onDetectBill, and then the Base64 payload is decoded
 * and passed on as bytes. Null responses, other codes, timeouts and network errors are only logged
 * through LogManager, and none of them calls the callback.
 */
package com.solbetro.liveness;

import android.util.Base64;

import com.solbetro.liveness.bean.DnReactionResponse;
import com.solbetro.liveness.dn.listener.FaceCyleTecListener;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.dn.manager.LogManager;
import com.solbetro.liveness.http.ResponseCallback;
import com.solbetro.liveness.util.DnConstant;
import com.cyletec.detectmobile.sdk.OnlineCallback;

public final class OnlineCheckHandler implements ResponseCallback {
   public final InteractiveActivity activity;
   public final OnlineCallback callback;

   @Override
   public void onSuccess(Object body) {
      DnReactionResponse response = ((DnReactionResponse)body);
      if (response == null) {
         LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_RESPONSE_PARSE_FAIL, "Response parsing failed", this.activity.livenessApi);
         return;
      }

      if (!response.getCode().equals("2000")) {
         LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_ONLINE_RESPONSE_ERROR, "Online-check failed, detail:" + response.getCode(), this.activity.livenessApi);
         return;
      }

      FaceCyleTecListener listener = DnLivenessManager.getInstance().detectListener;
      if(null != listener) {
         listener.onDetectBill();
      }
      // NO_WRAP decodes the encrypted field without expecting line breaks; the listener has
      // already been notified before this decode runs.
      byte[] decoded = Base64.decode(response.getData().getEncrypt(), Base64.NO_WRAP);
      this.callback.call(decoded);
   }

   @Override
   public void onFailure(String errorMessage) {
      LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_ONLINE_NETWORK_TIMEOUT, "Online-check timeout, detail:" + errorMessage, this.activity.livenessApi);
   }

   @Override
   public void onError(String errorCode, String errorMessage) {
      LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_ONLINE_NETWORK_FAIL, "Online-check error, detail:" + errorCode + " " + errorMessage, this.activity.livenessApi);
   }

    public OnlineCheckHandler(InteractiveActivity activity, OnlineCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }
}
