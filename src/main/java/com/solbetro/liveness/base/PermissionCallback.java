/*
 * Acts on the camera permission result for LivenessActivity. On success with code 16402 it makes
 * the activity the SDK log listener and builds the views. It then resets the shared log's timing
 * and sets the retry flag and HTTP client on the activity before calling requestConfig last. On
 * failure, whatever the code, it reports a permission error, marks the activity aborted and
 * finishes it.
 */
package com.solbetro.liveness.base;

import com.solbetro.liveness.InteractiveActivity;
import com.solbetro.liveness.bean.DnConfig;
import com.solbetro.liveness.bean.DnLog;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.dn.manager.LogManager;
import com.solbetro.liveness.util.DnConstant;
import com.solbetro.liveness.util.PermissionHelper;
import com.cyletec.detectmobile.sdk.DNLiveness;

/**
 * @Description: Handles permission callback
 */
public final class PermissionCallback implements PermissionHelper.OnPermissionListener {
    public final LivenessActivity activity;

    public PermissionCallback(LivenessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionSuccess(int requestCode) {
        // Other success codes do nothing.
        if (16402 == requestCode) {
            // Set log listener
            DNLiveness.setLogger(activity);
            // Initialize UI
            activity.initViews();
            // The cast throws unless the activity is an InteractiveActivity.
            InteractiveActivity interactiveActivity = (InteractiveActivity) activity;
            // Reset log data
            LogManager logManager = LogManager.getInstance();
            DnLog dnLog = logManager.log;
            // The reset runs only when a log exists. It stamps the start time, clears the last
            // image and zeroes the four stage times and the end time; time_request is left as it
            // was.
            if (dnLog != null) {
                logManager.lastImage = null;
                dnLog.setTime_start(System.currentTimeMillis());
                logManager.log.setTime_first(0L);
                logManager.log.setTime_second(0L);
                logManager.log.setTime_third(0L);
                logManager.log.setTime_forth(0L);
                logManager.log.setTime_end(0L);
            }
            // Calculate timeouts
            DnConfig config = DnLivenessManager.getInstance().getConfig();
            // uploadRetryAllowed is true only for an online timeout of 5000 ms or less. The default of 10000
            // ms gives false.
            interactiveActivity.uploadRetryAllowed = config.getOnlineTimeOutMillis() <= 5000L;
            interactiveActivity.livenessApi = DnLivenessManager.getInstance().httpClient;
            interactiveActivity.requestConfig();
        }
    }

    @Override
    public final void onPermissionFail(int requestCode) {
        DnLivenessManager.getInstance().reportPreError(DnConstant.ErrCode.ERROR_CAMERA_PERMISSION_DEN, "No camera permission");
        activity.abortRequested = true;
        activity.finish();
    }
}
