/*
 * Handles the server's verdict on an uploaded liveness capture for an InteractiveActivity. A
 * non-null response with code "2000" and a data block becomes a DnLivenessResult, which is passed
 * to DnLivenessManager.onDetectFinish before the activity finishes directly. Every other outcome
 * is logged and ends through finishWithResult with the original DnResult. Network timeouts and
 * errors first use the activity's single retry flag to re-upload, and only log and finish once
 * that flag is false.
 */
package com.solbetro.liveness;

import com.solbetro.liveness.bean.DnDefakeResponse;
import com.solbetro.liveness.bean.DnLivenessResult;
import com.solbetro.liveness.core.bean.DnResult;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.dn.manager.LogManager;
import com.solbetro.liveness.http.ResponseCallback;
import com.solbetro.liveness.util.DnConstant;

public final class LivenessResultHandler implements ResponseCallback {
   public final InteractiveActivity activity;
   public final DnResult result;

   @Override
   public void onSuccess(Object body) {
      // The cast expects the HTTP layer to deliver a DnDefakeResponse; a null body is then treated
      // as a parse failure.
      DnDefakeResponse response = (DnDefakeResponse)body;

      if (response == null) {
         LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_RESPONSE_PARSE_FAIL, "Response parsing failed", this.activity.livenessApi);
         this.activity.finishWithResult(this.result);
         return;
      }

      if (!response.getCode().equals("2000")) {
         LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_DEFAKE_RESPONSE_ERROR, "Liveness failed, detail:" + response.getCode(), this.activity.livenessApi);
         this.activity.finishWithResult(this.result);
         return;
      }

      DnDefakeResponse.DnDefakeData data = response.getDnDefakeData();
      if (data == null) {
         LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_RESPONSE_PARSE_FAIL, "Response parsing failed", this.activity.livenessApi);
         this.activity.finishWithResult(this.result);
         return;
      }

      boolean isPass = data.isPass();

      DnLivenessManager manager = DnLivenessManager.getInstance();
      DnResult result = this.result;
      // Only the pass flag comes from the server; the image paths are copied from the locally
      // captured result and the business number from the manager's HTTP client.
      DnLivenessResult livenessResult = new DnLivenessResult();
      livenessResult.isPass = isPass;
      livenessResult.bizNumber = manager.httpClient.bizNum;
      livenessResult.cropImagePath = result.cropImagePath;
      livenessResult.imagePaths = result.imagePaths;
      manager.onDetectFinish(null, livenessResult);
      // This path sets abortRequested and calls finish() directly, while every failure path goes
      // through finishWithResult.
      this.activity.abortRequested = true;
      this.activity.finish();
   }

   @Override
   public void onFailure(String errorMessage) {
      if (!this.activity.uploadRetryAllowed) {
         LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_DEFAKE_NETWORK_TIMEOUT, "Liveness timeout, detail:" + errorMessage, this.activity.livenessApi);
         this.activity.finishWithResult(this.result);
      } else {
         // Clearing the flag before uploadResult allows one retry only: a second timeout on the
         // new request takes the logging branch.
         this.activity.uploadRetryAllowed = false;
         this.activity.uploadResult(this.result);
      }
   }

   @Override
   public void onError(String errorCode, String errorMessage) {
      if (!this.activity.uploadRetryAllowed) {
         LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_DEFAKE_NETWORK_FAIL, "Liveness error, detail:" + errorCode + " " + errorMessage, this.activity.livenessApi);
         this.activity.finishWithResult(this.result);
      } else {
         this.activity.uploadRetryAllowed = false;
         this.activity.uploadResult(this.result);
      }
   }

   public LivenessResultHandler(InteractiveActivity activity, DnResult result) {
      this.activity = activity;
      this.result = result;
   }
}
