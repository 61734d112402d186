/*
 * Runs the interactive liveness check: a camera screen asks the user for a sequence of face
 * motions (blink, mouth, nod, yaw), then hands the outcome to DnLivenessManager or uploads it. The
 * activity is itself the engine's listener. startDetection creates the engine, and onInit
 * configures and starts it. onUpdateStage, onUpdateQualityStatus and onLogs then drive prompts,
 * restarts and the log caches, and onResult saves, uploads or reports the outcome. The flags
 * detecting, restartPending, configRequested and abortRequested carry state between these
 * callbacks. abortRequested tells onDestroy whether a result has already been reported.
 */
package com.solbetro.liveness;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.solbetro.liveness.base.LivenessActivity;
import com.solbetro.liveness.bean.DnLog;
import com.solbetro.liveness.bean.DnResponse;
import com.solbetro.liveness.core.LivenessConfigStore;
import com.solbetro.liveness.core.LivenessFileUtils;
import com.solbetro.liveness.core.bean.DnResult;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.dn.manager.LogManager;
import com.solbetro.liveness.http.HttpRequests;
import com.solbetro.liveness.http.LivenessApi;
import com.solbetro.liveness.util.CryptoUtils;
import com.solbetro.liveness.util.DnConstant;
import com.solbetro.liveness.util.LivenessLogParser;
import com.solbetro.liveness.util.LivenessLogState;
import com.solbetro.liveness.widget.finder.FaceFinderView;
import com.solbetro.liveness.widget.finder.childs.ProgressCallback;
import com.cyletec.detectmobile.sdk.DNLiveness;
import com.cyletec.detectmobile.sdk.OnLivenessListener;
import com.cyletec.detectmobile.sdk.constants.DNDetectorMode;
import com.cyletec.detectmobile.sdk.constants.DNFaceStatus;
import com.cyletec.detectmobile.sdk.constants.DNLivenessStage;
import com.cyletec.detectmobile.sdk.constants.DNResultCode;
import com.cyletec.detectmobile.sdk.model.DNResult;
import com.cyletec.detectmobile.sdk.model.DNResultImage;
import com.cyletec.detectmobile.sdk.model.DNSignedData;
import com.cyletec.detectmobile.sdk.model.Location;
import com.cyletec.detectmobile.sdk.model.config.DefakeConfig;
import com.cyletec.detectmobile.sdk.model.config.DetectorConfig;
import com.cyletec.detectmobile.sdk.model.config.MotionConfig;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as the UI and as the OnLivenessListener passed to dnLiveness.init, so every engine
 * callback lands in the methods below. Most terminal paths report through DnLivenessManager, set
 * abortRequested and call finish().
 */
public class InteractiveActivity extends LivenessActivity implements OnLivenessListener {

    /**
     * Zero, used both as the starting finder progress and as the fallback for the stored random
     * sequence size.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Whether preview frames are passed on to the detection.
     */
    public boolean detecting;
    /**
     * cache folder
     */
    public final String folderPath = DnLivenessManager.cacheRoot + DnConstant.DN_INTERACTIVE_FOLDER_NAME;
    /**
     * Whether to restart detection when the quality status update
     * reports an absent face.
     */
    public boolean restartPending = false;
    /**
     * Consecutive restart count. After 3 restarts the detection ends.
     */
    public int restartCount = 0;
    /**
     * API client for this detection.
     */
    public LivenessApi livenessApi;

    public boolean uploadRetryAllowed = false;

    /**
     * Per-detection log cache.
     */
    public final StringBuilder logBuilder = new StringBuilder(8192);
    /**
     * Prefixes each cached log line with the wall-clock time, for example "14:03:27-" followed by
     * the message.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Filled by LivenessLogParser from every engine log line in onLogs, and read and cleared by
     * uploadScores.
     */
    public final LivenessLogState scoreRecorder = new LivenessLogState();

    /**
     * Motion sequence.
     */
    public int[] motionSequence;
    /**
     * current stage.
     */
    public int currentStage;

    /**
     * Whether the detector has already been set up again after a retryable error.
     */
    public boolean configRequested = false;

    /**
     * Each call builds a fresh engine instance. init reports back through onInit on this listener,
     * so all configuration happens there rather than here.
     */
    public final void startDetection(DetectorConfig detectorConfig) {
        dnLiveness = new DNLiveness();
        dnLiveness.init(this, detectorConfig, this);
    }

    @Override
    public final void initViews() {
        super.initViews();
        // The finder starts at 0 percent. updateProgress later moves it as each motion stage
        // begins.
        faceFinderView.setProgress(DEFAULT_VALUE);
    }

    /**
     * Maps an engine stage to a prompt, a voice cue and a robot animation, and records when each
     * position of the motion sequence started in the shared DnLog.
     */
    public final void showStage(int stage) {
        // Stays as the ready prompt for NONE and any stage not listed below.
        int shownId = LivenessResources.string.dn_common_ready;
        switch (stage) {
            case DNLivenessStage.BLINK:
                shownId = LivenessResources.string.dn_common_blink_description;
                DnLivenessManager.getInstance().audioLoader.playAudio(this, "eye");
                actionAnimation.play(robotView, DnConstant.DnStage.BLINK);
                updateProgress(stage);
                break;
            case DNLivenessStage.MOUTH:
                shownId = LivenessResources.string.dn_common_mouth_description;
                DnLivenessManager.getInstance().audioLoader.playAudio(this, "mouth");
                updateProgress(stage);
                actionAnimation.play(robotView, DnConstant.DnStage.MOUTH);
                break;
            case DNLivenessStage.NOD:
                shownId = LivenessResources.string.dn_common_nod_description;
                DnLivenessManager.getInstance().audioLoader.playAudio(this, "nod");
                actionAnimation.play(robotView, DnConstant.DnStage.NOD);
                updateProgress(stage);
                break;
            case DNLivenessStage.YAW:
                shownId = LivenessResources.string.dn_common_yaw_description;
                DnLivenessManager.getInstance().audioLoader.playAudio(this, "shake");
                actionAnimation.play(robotView, DnConstant.DnStage.YAW);
                updateProgress(stage);
                break;
            // The online stage has no user motion. The progress ring runs to 100 and then calls
            // blurPreview, which freezes a blurred preview while the server check runs.
            case DNLivenessStage.ONLINE:
                shownId = LivenessResources.string.dn_status_check;
                FaceFinderView finderView = faceFinderView;
                ProgressCallback callback = this::blurPreview;
                finderView.progressView.setVisibility(View.VISIBLE);
                finderView.progressView.animateProgress(100, callback);
                // The last motion animation may still be looping, so it is stopped before the
                // robot background is cleared.
                AnimationDrawable animationDrawable = actionAnimation.animation;
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    actionAnimation.animation.stop();
                }
                robotView.setBackground(null);
                break;
            default:
                DnLivenessManager.getInstance().audioLoader.playAudio(this, "look");
                robotView.setBackground(null);
                break;
        }
        final String message = getString(shownId);
        // The text is set through post so that it runs on the view's message queue, whichever
        // thread delivered the stage.
        stageText.post(() -> stageText.setText(message));
        // motionSequence is only set in onInit, so a stage shown earlier updates the prompt but
        // records no timing.
        if(motionSequence == null){
            return;
        }
        // The position of the stage within the sequence chooses which time field to set. Positions
        // past index 3 have no field and are not timed. The loop does not break, so a motion
        // listed twice records the time for each position it occupies.
        for (int i = 0; i < motionSequence.length; i++) {
            if (motionSequence[i] == stage) {
                switch (i) {
                    case 0:
                        DnLog dnLog = LogManager.getInstance().log;
                        if (dnLog != null) {
                            dnLog.setTime_first(System.currentTimeMillis());
                        }
                        break;
                    case 1:
                        dnLog = LogManager.getInstance().log;
                        if (dnLog != null) {
                            dnLog.setTime_second(System.currentTimeMillis());
                        }
                        break;
                    case 2:
                        dnLog = LogManager.getInstance().log;
                        if (dnLog != null) {
                            dnLog.setTime_third(System.currentTimeMillis());
                        }
                        break;
                    case 3:
                        dnLog = LogManager.getInstance().log;
                        if (dnLog != null) {
                            dnLog.setTime_forth(System.currentTimeMillis());
                        }
                        break;
                }
            }
        }
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public final void onInit(final DNResult result) {
        try {
            // Any nonzero init code stops frame forwarding first, so that no frames reach an
            // engine that failed to start.
            if (result.code != 0) {
                detecting = false;
                /* On a retryable error, fetch the license once more; otherwise finish with the error. */
                if (isRetryableError(result) && !configRequested) {
                    // The license callback delivers a Boolean. On success handlePreCheck runs
                    // requestConfig, which leads through startDetection back into onInit.
                    DnLivenessManager.getInstance().requestNewLicense(success -> handlePreCheck((Boolean) success), livenessApi);
                } else {
                    DnResult dnResult = new DnResult();
                    dnResult.code = result.code;
                    dnResult.message = result.message;
                    DnLivenessManager.getInstance().reportLivenessResult(dnResult);
                    // Marks that a result was reported, so onDestroy does not also report an
                    // unfinished detection.
                    abortRequested = true;
                    finish();
                }
                return;
            }
            if (!cameraOpenFailed) {
                // Tells the manager that the pre-detection phase is over, but only when the camera
                // opened.
                DnLivenessManager.getInstance().onPreDetectFinish(null);
            }
            // Set before the engine starts, so that onPreviewFrame begins passing frames as soon
            // as start() runs.
            detecting = true;
            dnLiveness.setQualityConfig(LivenessConfigStore.getQualityConfig());
            dnLiveness.setLivenessConfig(LivenessConfigStore.getLivenessConfig());
            dnLiveness.setOnlineConfig(LivenessConfigStore.getOnlineConfig());
            // Reads the configured motion order, or the default order when none is stored.
            // configSequenceSize starts as the full length, so nothing is trimmed unless the limit
            // option is on.
            this.motionSequence = LivenessConfigStore.parseSequence(LivenessConfigStore.preferences.getString("key_sequence", LivenessConfigStore.DEFAULT_SEQUENCE));
            int configSequenceSize = motionSequence.length;
            // With the limit option, the default sequence is used instead and the stored size is
            // stored as one less than the count. For example, a stored 1 keeps 2 motions after the
            // shuffle.
            if (LivenessConfigStore.preferences.getBoolean("key_limit_sequence_amount", false)) {
                motionSequence = LivenessConfigStore.parseSequence(LivenessConfigStore.DEFAULT_SEQUENCE);
                configSequenceSize = LivenessConfigStore.preferences.getInt("key_random_sequence_size", DEFAULT_VALUE) + 1;
            }
            if (LivenessConfigStore.preferences.getBoolean("key_random_sequence", false)
                    || LivenessConfigStore.preferences.getBoolean("key_limit_sequence_amount", false)) {
                if (motionSequence != null) {
                    // The shuffle works on a copy, so the array returned by parseSequence is left
                    // unchanged.
                    motionSequence = motionSequence.clone();
                    Random random = new Random();
                    // Fisher–Yates shuffle: each position i swaps with a random index from 0 to i
                    // inclusive, which gives every ordering the same chance.
                    for (int i = motionSequence.length - 1; i > 0; i--) {
                        int j = random.nextInt(i + 1);
                        int temp = motionSequence[i];
                        motionSequence[i] = motionSequence[j];
                        motionSequence[j] = temp;
                    }
                }
            }
            // Keeps only the first configSequenceSize motions. For example, a shuffled sequence of
            // 4 with size 2 keeps its first two entries. A size at or above the length leaves the
            // sequence whole.
            if (motionSequence.length > configSequenceSize) {
                int[] shortened = new int[configSequenceSize];
                System.arraycopy(motionSequence, 0, shortened, 0, configSequenceSize);
                motionSequence = shortened;
            }
            // Both timeouts fall back to the defaults of a freshly built MotionConfig when no
            // preference is stored.
            dnLiveness.setMotionConfig(new MotionConfig.Builder()
                    .setMotionTimeoutMillis(LivenessConfigStore.preferences.getLong("key_motion_timeout", new MotionConfig.Builder().build().motionTimeoutMillis))
                    .setReadyTimeoutMillis(LivenessConfigStore.preferences.getLong("key_timeout", new MotionConfig.Builder().build().readyTimeoutMillis))
                    .setMotions(motionSequence).build());
            DefakeConfig defakeConfig = LivenessConfigStore.getDefakeConfig();
            // The defake config is only applied when it is switched on, so the engine keeps its
            // own default otherwise.
            if (defakeConfig.isDefake) {
                dnLiveness.setDefakeConfig(defakeConfig);
            }
            // The engine hands over raw bytes for the server check. They are sent Base64 encoded
            // on a single line, and OnlineCheckHandler relays the reply to the engine's callback.
            dnLiveness.setOnlineDataSource((data, callback) -> {
                try {
                    livenessApi.checkOnline(Base64.encodeToString(data, Base64.NO_WRAP), new OnlineCheckHandler(this, callback));
                } catch (Exception e) {
                    DnLivenessManager.getInstance().reportDetectError(DnConstant.ErrCode.ERROR_SDK_ERROR, "Crash,detail:" + e.getMessage());
                }
            });
            dnLiveness.setDetectorMode(DNDetectorMode.INTERACTIVE);
            // Runs after layout, so that getHollowedOutRect returns the measured cut-out rather
            // than an empty rectangle. The target rect must be set before start().
            faceFinderView.post(() -> {
                dnLiveness.setTargetRect(faceFinderView.getHollowedOutRect());
                dnLiveness.start();
            });
        } catch (Exception e) {
            // Any failure while configuring is reported as an SDK error and ends the activity, so
            // the user is not left on a camera screen that will never start.
            e.printStackTrace();
            DnLivenessManager.getInstance().reportDetectError(DnConstant.ErrCode.ERROR_SDK_ERROR, "Crash,detail:" + e.getMessage());
            // On error, finish this activity.
            abortRequested = true;
            finish();
        }
    }

    public final void handlePreCheck(Boolean success) {
        // On success the flag is set before requesting a config, so that the onInit it leads to
        // will not refresh the license again.
        if (success) {
            configRequested = true;
            requestConfig();
        } else {
            abortRequested = true;
            finish();
        }
    }

    /**
     * Lists the init and result codes that allow one license refresh. Both onInit and onResult
     * check it together with configRequested.
     */
    public static boolean isRetryableError(DNResult result) {
        return 6031 == result.code
                || 101 == result.code
                || 100 == result.code
                || 6006 == result.code
                || 6008 == result.code
                || 6033 == result.code
                || 6035 == result.code
                || 6032 == result.code
                || 6036 == result.code
                || 6037 == result.code;
    }

    @Override
    public final void onUpdateStage(int stage) {
        // The stage is stored so that onUpdateQualityStatus can re-show the current prompt after a
        // face hint clears.
        currentStage = stage;
        showStage(stage);
    }

    /**
     * Sets the finder progress to the share of motions before the given stage. For example, a
     * sequence of 4 with the stage at index 2 gives 2 * 100 / 4 = 50 percent. A stage not in the
     * sequence leaves index at 0, which gives 0 percent.
     */
    public final void updateProgress(int stage) {
        if(motionSequence == null){
            return;
        }
        int index = 0;
        for (int i = 0; i < motionSequence.length; i++) {
            if (motionSequence[i] == stage) {
                index = i;
                break;
            }
        }
        // The float division keeps precision before truncating. For example, index 1 of 3 gives
        // 33.33, which becomes 33.
        int percent = (int) (index * 100.f / motionSequence.length);
        faceFinderView.setProgress(percent);
    }

    /**
     * Every engine log line is both cached with a timestamp in logBuilder, which is sent with a
     * LIVENESS_HACK error, and parsed into scoreRecorder for the score upload.
     */
    @Override
    public final void onLogs(int level, String message) {
        String now = timeFormat.format(System.currentTimeMillis());
        logBuilder.append(now).append('-').append(message).append('\n');
        LivenessLogParser.parseLog(message, scoreRecorder);
    }

    @Override
    public final void onUpdateFaceCount(int count) {
    }

    @Override
    public final void onUpdateFaceRect(Location[] faces) {
    }

    @Override
    public final void onUpdateQualityStatus(int status) {
        // The posting view is shown only while no face is found and is hidden for every other
        // status.
        faceFinderView.setPostingViewVisibility(status == DNFaceStatus.ST_PHASE_STATUS_NOT_FOUND ? View.VISIBLE : View.GONE);
        // Each quality status maps to one hint string. Statuses not listed leave the current hint
        // in place.
        if (status == DNFaceStatus.ST_PHASE_STATUS_OCCLUSION_BROW) {
            String brow = getString(LivenessResources.string.dn_face_status_occlusion_brow);
            hintText.setText(brow);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_OCCLUSION_EYE) {
            String eyes = getString(LivenessResources.string.dn_face_status_occlusion_eye);
            hintText.setText(eyes);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_EYE_CLOSE) {
            String closedEyes = getString(LivenessResources.string.dn_face_status_close_eye);
            hintText.setText(closedEyes);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_OCCLUSION_NOSE) {
            String nose = getString(LivenessResources.string.dn_face_status_occlusion_nose);
            hintText.setText(nose);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_OCCLUSION_MOUTH) {
            String mouth = getString(LivenessResources.string.dn_face_status_occlusion_mouth);
            hintText.setText(mouth);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_OCCLUSION_CHEEK) {
            String cheek = getString(LivenessResources.string.dn_face_status_occlusion_cheek);
            hintText.setText(cheek);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_HEADPOSE_ANGLE_FAIL) {
            String angle = getString(LivenessResources.string.dn_face_status_angle);
            hintText.setText(angle);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_TOO_BLUR) {
            String blur = getString(LivenessResources.string.dn_face_status_blur);
            hintText.setText(blur);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_OVER_DARK) {
            String dark = getString(LivenessResources.string.dn_face_status_too_dark);
            hintText.setText(dark);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_OVER_GLARE) {
            String overexposed = getString(LivenessResources.string.dn_face_status_overexposure);
            hintText.setText(overexposed);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_POSITION_UP
                || status == DNFaceStatus.ST_PHASE_STATUS_POSITION_DOWN
                || status == DNFaceStatus.ST_PHASE_STATUS_POSITION_LEFT
                || status == DNFaceStatus.ST_PHASE_STATUS_POSITION_RIGHT
                || status == DNFaceStatus.ST_PHASE_STATUS_NOT_FOUND) {
            // restartPending is only true after a DETECTING status. A face lost after detection
            // began restarts the run, while a face not yet found just shows the hint.
            if (restartPending) {
                restartDetection();
            } else {
                String notFace = getString(LivenessResources.string.dn_face_status_not_found);
                hintText.setText(notFace);
            }
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_POSITION_FORWARD) {
            String closer = getString(LivenessResources.string.dn_face_status_too_close);
            hintText.setText(closer);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_POSITION_BACKWARD) {
            String farther = getString(LivenessResources.string.dn_face_status_too_far);
            hintText.setText(farther);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_MULTIPLE_FACE) {
            String multipleFaces = getString(LivenessResources.string.dn_face_count_cheek);
            hintText.setText(multipleFaces);
        } else if (status == DNFaceStatus.ST_PHASE_STATUS_MOUTH_OPEN) {
            String mouthOpenMsg = getString(LivenessResources.string.dn_face_status_mouth_open);
            hintText.setText(mouthOpenMsg);
        }else if (status == DNFaceStatus.ST_PHASE_STATUS_DETECTING) {
            // face is present: losing it later triggers a restart
            restartPending = true;
            // Restores the prompt for the current stage once the face is usable again, and clears
            // any leftover quality hint.
            showStage(currentStage);
            hintText.setText("");
        }
    }

    /**
     * Restarts detection after the face was lost; after three restarts the
     * detection ends with code 6002.
     */
    public final void restartDetection() {
        // The flag is cleared first, so repeated lost-face statuses trigger one restart until the
        // next DETECTING status sets it again.
        if (restartPending) {
            restartPending = false;
            // The check runs before the increment, so restarts happen at counts 0, 1 and 2. The
            // fourth loss reports TRACKING_LOST and finishes.
            if (restartCount >= 3) {
                onLogs(5, "LOST:::mRestartTimes:" + restartCount);
                restartCount = 0;
                DnResult result = new DnResult();
                result.code = DNResultCode.TRACKING_LOST;
                DnLivenessManager.getInstance().reportLivenessResult(result);
                abortRequested = true;
                finish();
                return;
            }
            restartCount++;
            String notFace = getString(LivenessResources.string.dn_face_status_not_found);
            hintText.setText(notFace);
            // Resetting to NONE shows the ready prompt and voice cue, because the engine starts
            // the motion sequence over.
            currentStage = DNLivenessStage.NONE;
            showStage(DNLivenessStage.NONE);
            /* Restart detection */
            if (dnLiveness != null) {
                hintText.setText("");
                stageText.setText("");
                // restart() reuses the existing engine and its configuration. Both text views are
                // blanked just before it, which also removes the not-found hint set above.
                dnLiveness.restart();
            }
        }
    }


    @Override
    public final void onResult(
            DNResult result,
            DNResultImage originalImage,
            DNResultImage cropImage,
            DNResultImage[] images,
            DNSignedData signedData,
            Map customData) {
        // A pass uploads the parsed scores right away, then lets the progress ring reach 100
        // before saving the images and uploading the result.
        if (result.code == 0) {
            uploadScores();
            FaceFinderView finderView = faceFinderView;
            ProgressCallback callback = () -> finishWithImages(originalImage, cropImage, images, signedData);
            finderView.progressView.setVisibility(View.VISIBLE);
            finderView.progressView.animateProgress(100, callback);
            return;
        }
        // A retryable code is ignored here while a license refresh is still possible.
        if (isRetryableError(result) && !configRequested) {
            return;
        }

        // A lost face restarts the run. Without restartPending the engine is restarted directly,
        // and the restart count does not grow.
        if (DNResultCode.TRACKING_LOST == result.code) {
            if (restartPending) {
                restartDetection();
            } else {
                String notFace = getString(LivenessResources.string.dn_face_status_not_found);
                hintText.setText(notFace);
                if (dnLiveness != null) {
                    hintText.setText("");
                    stageText.setText("");
                    dnLiveness.restart();
                }
            }
            return;
        }
        // From here the run is over. Frames stop and the images are saved to folderPath before the
        // code and message are copied into the result.
        detecting = false;
        DnResult dnResult = LivenessFileUtils.saveLivenessResult(originalImage, cropImage, images, signedData, folderPath);
        dnResult.code = result.code;
        dnResult.message = result.message;
        /* Only code 1000 is uploaded; any other code finishes with the result. */
        if (dnResult.code != DNResultCode.LIVENESS_HACK) {
            DnLivenessManager.getInstance().reportLivenessResult(dnResult);
            abortRequested = true;
            finish();
            return;
        }
        // A LIVENESS_HACK result is uploaded together with the cached engine log and the parsed
        // scores, and it does not finish the activity here.
        uploadResult(dnResult);
        LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_NOT_PASS, logBuilder.toString(), livenessApi);
        uploadScores();
    }

    /**
     * Saves the images of a passed detection and uploads the result.
     */
    public final void finishWithImages(DNResultImage originalImage, final DNResultImage cropImage, DNResultImage[] images, DNSignedData signedData) {
        // The progress animation callback can fire after onResult, so frames are stopped again
        // here. The code is forced to 0 because only the success path reaches this method.
        detecting = false;
        DnResult dnResult = LivenessFileUtils.saveLivenessResult(originalImage, cropImage, images, signedData, folderPath);
        dnResult.code = 0;
        uploadResult(dnResult);
    }

    /**
     * This is the shared terminal step: it reports to the manager, marks the result as reported
     * for onDestroy, and closes the screen.
     */
    public final void finishWithResult(DnResult dnResult) {
        DnLivenessManager.getInstance().reportLivenessResult(dnResult);
        abortRequested = true;
        finish();
    }

    /**
     * Sends the saved result to the server through submitDefake. LivenessResultHandler receives
     * this activity and the result to handle the reply.
     */
    public final void uploadResult(final DnResult dnResult) {
        try {
            detecting = false;
            // Without an account id the upload cannot be built, so the result is reported locally
            // and a parameter error is logged instead.
            if(livenessApi.accountId == null){
                LogManager.getInstance().logError(DnConstant.ErrCode.ERROR_DEFAKE_PARAM_INVALID, "Liveness parameter miss", livenessApi);
                finishWithResult(dnResult);
                return;
            }
            livenessApi.submitDefake(dnResult, new LivenessResultHandler(this, dnResult));
        } catch (Exception e) {
            DnLivenessManager.getInstance().reportDetectError(DnConstant.ErrCode.ERROR_SDK_ERROR, "Crash,detail:" + e.getMessage());
            // On error, finish this activity.
            abortRequested = true;
            finish();
        }
    }

    /**
     * Turns the parsed log state into a JSON object string, clears that state, and posts it
     * asynchronously with signed headers. The response goes to SilentResponseHandler.
     */
    public final void uploadScores() {
        LivenessLogState livenessLogState = scoreRecorder;
        final StringBuilder sb = livenessLogState.builder;
        // The builder belongs to the log state and is reused across calls, so it is emptied first.
        sb.setLength(0);
        sb.append('{');
        // first tracks whether a field has been written yet, so a comma is only added between
        // fields. With no fields at all the result is "{}".
        boolean first = true;

        if (livenessLogState.size > 0) {
            sb.append("\"lcoal_scores\":");
            sb.append('[');
            for (int i = 0; i < livenessLogState.size; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                // scores are kept in a ring buffer of 128 entries
                int index = (livenessLogState.head + i) % 128;
                sb.append('{');
                sb.append("\"current\":");
                LivenessLogParser.appendJsonString(sb, livenessLogState.currents[index]);
                sb.append(',');
                sb.append("\"threshold\":");
                LivenessLogParser.appendJsonString(sb, livenessLogState.thresholds[index]);
                sb.append(',');
                sb.append("\"motion_index\":");
                LivenessLogParser.appendJsonString(sb, livenessLogState.motionIndexes[index]);
                sb.append(',');
                sb.append("\"motion_size\":");
                LivenessLogParser.appendJsonString(sb, livenessLogState.motionSizes[index]);
                sb.append('}');
            }
            sb.append(']');
            first = false;
        }

        if (livenessLogState.resultType != null) {
            if (!first) {
                sb.append(',');
            }
            sb.append("\"local_type\":");
            LivenessLogParser.appendJsonString(sb, livenessLogState.resultType);
            first = false;
        }
        if (livenessLogState.resultReason != null) {
            if (!first) {
                sb.append(',');
            }
            sb.append("\"local_reason\":");
            LivenessLogParser.appendJsonString(sb, livenessLogState.resultReason);
            first = false;
        }

        if (livenessLogState.onlinePassed != null) {
            if (!first) {
                sb.append(',');
            }
            sb.append("\"online_ passed\":");
            LivenessLogParser.appendJsonString(sb, livenessLogState.onlinePassed);
            first = false;
        }
        if (livenessLogState.onlineScore != null) {
            if (!first) {
                sb.append(',');
            }
            sb.append("\"online_score\":");
            LivenessLogParser.appendJsonString(sb, livenessLogState.onlineScore);
            first = false;
        }
        if (livenessLogState.onlineThreshold != null) {
            if (!first) {
                sb.append(',');
            }
            sb.append("\"online_threshold\":");
            LivenessLogParser.appendJsonString(sb, livenessLogState.onlineThreshold);
        }
        sb.append('}');
        final String meta = sb.toString();
        // The state is reset after serialising, so a second call in the same run, as on the
        // LIVENESS_HACK path, only sends what was logged in between.
        livenessLogState.size = 0;
        livenessLogState.head = 0;
        livenessLogState.resultType = null;
        livenessLogState.resultReason = null;
        livenessLogState.onlinePassed = null;
        livenessLogState.onlineScore = null;
        livenessLogState.onlineThreshold = null;

        LivenessApi api = livenessApi;
        SilentResponseHandler callback = new SilentResponseHandler();
        String accountId = api.accountId;
        String appKey = api.key;
        String uuid = UUID.randomUUID().toString();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Holds the account id, key, millisecond timestamp and a fresh UUID. The same UUID and
        // timestamp are reused in the headers below.
        String authorizeSource = "a=" + accountId + "&k=" + appKey + "&t=" + timestamp + "&u=" + uuid;
        // the authorize value is computed over the reversed parameter string
        String reversed;
        if (TextUtils.isEmpty(authorizeSource)) {
            reversed = "";
        } else {
            StringBuilder reverser = new StringBuilder(authorizeSource);
            reverser.reverse();
            reversed = reverser.toString();
        }
        // authorize is the lowercase hex SHA-256 of that reversed string, as produced by
        // CryptoUtils.sha256Hex.
        String authorize = CryptoUtils.sha256Hex(reversed);
        JSONObject body = new JSONObject();
        try {
            body.put("biz_num", api.bizNum);
            body.put("plat_type", "android");
            body.put("version", "5.1.6");
            // The sign is computed before "data" is added, so it covers only biz_num, plat_type
            // and version. Moving the data put above this line would change the signature.
            String sign = CryptoUtils.sha256Hex("params=" + body.toString() + "&uuid=" + uuid + "&key=" + appKey);
            // The hand-built meta is parsed back into a JSONObject. If it does not parse, the
            // JSONException is caught below and no request is sent.
            body.put("data", new JSONObject(meta));
            HashMap<String, String> headers = new HashMap<>();
            headers.put("account_id", accountId);
            headers.put("uuid", uuid);
            headers.put("timestamp", timestamp);
            headers.put("authorize", authorize);
            headers.put("sdk_version", "5.1.6");
            headers.put("sign", sign);
            // The call is asynchronous and its reply goes to a SilentResponseHandler, so this
            // method returns without waiting for the server.
            HttpRequests.postAsync("https://api.example/api/liveness/livescore", headers, body, callback,
                    DnResponse.class, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the manager for a detector config and starts a new engine with it. It is used on the
     * retry path after a successful license refresh.
     */
    public final void requestConfig() {
        DnLivenessManager.getInstance().startLiveness(this, config -> startDetection((DetectorConfig) config));
    }

    /**
     * Blurs the current preview frame (radius 30) and shows it over the finder.
     */
    public final void blurPreview() {
        FaceFinderView finderView = faceFinderView;
        // Takes the current camera frame as a bitmap. The blur writes its result back into this
        // same bitmap.
        Bitmap bitmap = finderView.cameraPreview.cameraController.captureBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int maxX = width - 1;
        int maxY = height - 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        // Holds the clamped source positions (x + 31 or y + 31, limited to the last index),
        // computed once and reused for every row or column.
        int[] edgeIndex = new int[Math.max(width, height)];
        // lookup table dividing a weighted sum by 961 (31 * 31)
        int[] divide = new int[246016];
        // Each channel sum is at most 255 * 961 = 245055, below 256 * 961 = 246016. The table
        // therefore covers every sum, and divide[sum] gives the weighted mean.
        for (int i = 0; i < 246016; i++) {
            divide[i] = i / 961;
        }
        // A ring of 61 channel entries covers the window from -30 to +30 around the current pixel.
        int[][] stack = new int[61][3];
        int index = 0;
        int rowStart = 0;
        // Horizontal pass: each row is blurred into the separate reds, greens and blues arrays, so
        // the source pixels stay untouched until the vertical pass.
        for (int y = 0; y < height; y++) {
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            int outB = 0;
            int outG = 0;
            int outR = 0;
            int inB = 0;
            int inG = 0;
            int inR = 0;
            // Primes the window for x = 0, with positions left of the row clamped to column 0.
            // Weights rise from 1 at the edges to 31 at the centre and sum to 961. Pixels at or
            // left of the centre go into the out sums and those to the right into the in sums.
            for (int offset = -30; offset <= 30; offset++) {
                int pixel = pixels[Math.min(maxX, Math.max(offset, 0)) + index];
                int[] entry = stack[offset + 30];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = 31 - Math.abs(offset);
                int r = entry[0];
                sumR = r * weight + sumR;
                int g = entry[1];
                sumG = g * weight + sumG;
                int b = entry[2];
                sumB = weight * b + sumB;
                if (offset > 0) {
                    inR += r;
                    inG += g;
                    inB += b;
                } else {
                    outR += r;
                    outG += g;
                    outB += b;
                }
            }
            int stackPointer = 30;
            for (int x = 0; x < width; x++) {
                // Writes the mean for the current window, then slides it one pixel right. The out
                // sum is subtracted, the oldest entry is replaced by the next source pixel, and in
                // and out trade the new centre.
                reds[index] = divide[sumR];
                greens[index] = divide[sumG];
                blues[index] = divide[sumB];
                int nextSumR = sumR - outR;
                int nextSumG = sumG - outG;
                int nextSumB = sumB - outB;
                // (stackPointer + 31) % 61 is the slot of the left-most pixel. It is removed from
                // the out sum and then overwritten with the incoming right-edge pixel.
                int[] entry = stack[(stackPointer + 31) % 61];
                int nextOutR = outR - entry[0];
                int nextOutG = outG - entry[1];
                int nextOutB = outB - entry[2];
                // The edge positions depend only on x, so they are filled on the first row and
                // reused for the rest.
                if (y == 0) {
                    edgeIndex[x] = Math.min(x + 31, maxX);
                }
                int pixel = pixels[rowStart + edgeIndex[x]];
                int r = entry[0] = (pixel & 0xff0000) >> 16;
                int g = entry[1] = (pixel & 0xff00) >> 8;
                int b = entry[2] = pixel & 0xff;
                int nextInR = inR + r;
                int nextInG = inG + g;
                int nextInB = inB + b;
                sumR = nextSumR + nextInR;
                sumG = nextSumG + nextInG;
                sumB = nextSumB + nextInB;
                stackPointer++;
                stackPointer %= 61;
                // After advancing, this slot is the new centre. It moves from the in sum to the
                // out sum, which keeps the triangular weighting as the window slides.
                int[] center = stack[stackPointer % 61];
                int centerR = center[0];
                outR = nextOutR + centerR;
                int centerG = center[1];
                outG = nextOutG + centerG;
                int centerB = center[2];
                outB = nextOutB + centerB;
                inR = nextInR - centerR;
                inG = nextInG - centerG;
                inB = nextInB - centerB;
                index++;
            }
            rowStart += width;
        }
        // Vertical pass: each column of the horizontally blurred channels is blurred the same way
        // and written back into pixels, stepping by width to move down one row.
        for (int x = 0; x < width; x++) {
            int yOffset = width * -30;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            int outB = 0;
            int outG = 0;
            int outR = 0;
            int inB = 0;
            int inG = 0;
            int inR = 0;
            for (int offset = -30; offset <= 30; offset++) {
                int source = Math.max(0, yOffset) + x;
                int[] entry = stack[offset + 30];
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];
                int weight = 31 - Math.abs(offset);
                sumR = reds[source] * weight + sumR;
                sumG = greens[source] * weight + sumG;
                sumB = blues[source] * weight + sumB;
                if (offset > 0) {
                    inR += entry[0];
                    inG += entry[1];
                    inB += entry[2];
                } else {
                    outR += entry[0];
                    outG += entry[1];
                    outB += entry[2];
                }
                if (offset < maxY) {
                    yOffset += width;
                }
            }
            int target = x;
            int stackPointer = 30;
            for (int y = 0; y < height; y++) {
                // The alpha byte of the original pixel is kept, and only the three colour channels
                // are replaced.
                pixels[target] = pixels[target] & ~0xffffff | divide[sumR] << 16 | divide[sumG] << 8 | divide[sumB];
                int nextSumR = sumR - outR;
                int nextSumG = sumG - outG;
                int nextSumB = sumB - outB;
                int[] entry = stack[(stackPointer + 31) % 61];
                int nextOutR = outR - entry[0];
                int nextOutG = outG - entry[1];
                int nextOutB = outB - entry[2];
                // Row offsets for the incoming bottom-edge pixel are computed on the first column
                // and reused for the others.
                if (x == 0) {
                    edgeIndex[y] = Math.min(y + 31, maxY) * width;
                }
                int source = edgeIndex[y] + x;
                int r = entry[0] = reds[source];
                int g = entry[1] = greens[source];
                int b = entry[2] = blues[source];
                int nextInR = inR + r;
                int nextInG = inG + g;
                int nextInB = inB + b;
                sumR = nextSumR + nextInR;
                sumG = nextSumG + nextInG;
                sumB = nextSumB + nextInB;
                stackPointer++;
                stackPointer %= 61;
                int[] center = stack[stackPointer];
                int centerR = center[0];
                outR = nextOutR + centerR;
                int centerG = center[1];
                outG = nextOutG + centerG;
                int centerB = center[2];
                outB = nextOutB + centerB;
                inR = nextInR - centerR;
                inG = nextInG - centerG;
                inB = nextInB - centerB;
                target += width;
            }
        }
        // The blurred frame is shown in place of the live preview, and the progress ring gives way
        // to the verify view.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        finderView.resultPreview.setImageBitmap(bitmap);
        finderView.resultPreview.setVisibility(View.VISIBLE);
        finderView.progressView.setVisibility(View.INVISIBLE);
        finderView.verifyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Frames reach the engine only while detecting is set. The last forwarded frame is kept in
        // LogManager.
        if (detecting) {
            super.onPreviewFrame(data, camera);
            LogManager.getInstance().lastImage = data;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // If no result was reported, leaving the screen counts as an unfinished detection and is
        // reported as an error.
        if (!abortRequested) {
            DnLivenessManager.getInstance().reportDetectError(DnConstant.ErrCode.ERROR_UNFINISHED, "Quit when incomplete");
        }
        /* Record the end time of the detection. */
        DnLog dnLog = LogManager.getInstance().log;
        if (dnLog != null) {
            dnLog.setTime_end(System.currentTimeMillis());
        }
    }
}
