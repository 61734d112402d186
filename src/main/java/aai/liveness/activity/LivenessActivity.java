/*
 * Runs a camera face liveness screen. It asks for camera permission and registers itself as the
 * LivenessView callback. It then turns the view's warnings, countdown, errors and results into
 * title text, action animations, voice guides and dialogs. Detection pauses in onPause and resumes
 * in onResume, after resetViews restores the detection UI, but only when permissions are granted.
 * Paths that end the check call setResult(RESULT_OK) and finish, passing any failure reason
 * through CaptureUtil.setTag instead of the result intent. Animation drawables are cached by
 * resource id so repeated actions reuse the same instance until onDestroy.
 */
package aai.liveness.activity;

import app.liveness.CaptureUtil;
import app.liveness.SdkConfig;

import aai.liveness.LivenessView;

import ai.advance.core.PermissionActivity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import core.ActionAnimations;
import core.ActionGuideIds;
import core.ActionKind;
import core.ActionType;
import core.DetectionStage;
import core.LayoutIds;
import core.TextIds;
import core.ViewIds;

import result.LivenessResult;

import callback.DetectionListener;
import callback.LivenessCallback;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 人脸活体检测界面
 */
public class LivenessActivity extends PermissionActivity implements LivenessCallback {
    /**
     * Created in initState, so getActionAnimation must not run before onCreate; keys are animation
     * resource ids.
     */
    private SparseArray drawableCache;
    /**
     * showProgress dismisses the previous dialog before creating a new one, so at most one is
     * shown; onResult and onPause dismiss it.
     */
    ProgressDialog progressDialog;
    protected ImageView previewImage;
    // 显示人脸区域和视频的界面
    protected LivenessView livenessView;
    // 动作动画显示
    private ImageView actionImage;
    // 动作标题显示
    private TextView titleText;
    // 倒计时显示
    private TextView tipText;
    // 声音按钮
    private CheckBox soundCheckBox;
    // 结果UI，检测完成后显示该布局，其他情况默认不显示
    private View resultLayout;

    /**
     * 重置状态UI
     */
    private void resetViews() {
        // Called on every onResume, this undoes the hiding done by the startCheck onStart callback
        // and brings back the detection UI.
        livenessView.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        actionImage.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
        tipText.setText("");
        // Resource id 0 clears the tip background that onFaceDetected sets, so the countdown area
        // starts plain again.
        tipText.setBackgroundResource(0);
        tipText.setVisibility(View.VISIBLE);
        // The sound checkbox stays hidden until showGuide makes it visible on the first face
        // detection.
        soundCheckBox.setVisibility(View.INVISIBLE);
        actionImage.setImageDrawable(null);
        resultLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 根据提示显示文字
     */
    private void showTitle(int strId) {
        titleText.setText(strId);
    }

    /**
     * 人脸状态提示
     */
    private void showFaceWarning(ActionType warningType) {
        // While detection is not ready, every warning, null included, is replaced by the
        // detectionNotReady title; with a ready view a null warning changes nothing.
        if (livenessView.isDetectionReady()) {
            if (warningType != null) {
                switch (warningType) {
                    case FACEMISSING:
                        showTitle(TextIds.faceMissing);
                        break;
                    case FACESMALL:
                        showTitle(TextIds.faceTooSmall);
                        break;
                    case FACELARGE:
                        showTitle(TextIds.faceTooLarge);
                        break;
                    case FACENOTCENTER:
                        showTitle(TextIds.faceNotCentered);
                        break;
                    case FACENOTFRONTAL:
                        showTitle(TextIds.faceNotFrontal);
                        break;
                    // FACENOTSTILL and FACECAPTURE share the holdStill prompt.
                    case FACENOTSTILL:
                    case FACECAPTURE:
                        showTitle(TextIds.holdStill);
                        break;
                    case WARN_EYE_OCCLUSION:
                        showTitle(TextIds.eyeOccluded);
                        break;
                    case WARN_MOUTH_OCCLUSION:
                        showTitle(TextIds.mouthOccluded);
                        break;
                    case WARN_WEAKLIGHT:
                        showTitle(TextIds.weakLight);
                        break;
                    case WARN_TOOLIGHT:
                        showTitle(TextIds.tooBright);
                        break;
                    case WARN_FACE_BIAS_BOTTOM:
                        showTitle(TextIds.faceTooLow);
                        break;
                    case WARN_FACE_BIAS_UP:
                        showTitle(TextIds.faceTooHigh);
                        break;
                    case WARN_FACE_BIAS_RIGHT:
                        showTitle(TextIds.faceTooRight);
                        break;
                    case WARN_FACE_BIAS_LEFT:
                        showTitle(TextIds.faceTooLeft);
                        break;
                    case FACEINACTION:
                        // FACEINACTION shows the current action's prompt and animation instead of
                        // a warning text.
                        showActionAnimation();
                        break;
                }
            }
        } else {
            showTitle(TextIds.detectionNotReady);
        }
    }

    @Override
    protected String[] getPermissions() {
        // Only the camera is requested, and onResume checks this same set before resuming
        // detection.
        return new String[]{Manifest.permission.CAMERA};
    }

    /**
     * Left empty; detection resumes only from onResume once allPermissionsGranted holds.
     */
    @Override
    protected void onPermissionsGranted() {
    }

    @Override
    protected void showPermissionDeniedDialog() {
        // The confirm button finishes without calling setResult, so the caller gets the default
        // canceled result, unlike every other exit.
        new AlertDialog.Builder(this).e(getString(TextIds.permissionDenied)).i(getString(TextIds.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        }).create().show();
    }

    /**
     * Must run after setContentView because every field comes from findViewById on the inflated
     * layout.
     */
    protected void initViews() {
        previewImage = findViewById(ViewIds.previewImage);
        livenessView = findViewById(ViewIds.livenessView);
        actionImage = findViewById(ViewIds.actionImage);
        titleText = findViewById(ViewIds.titleText);
        tipText = findViewById(ViewIds.tipText);
        resultLayout = findViewById(ViewIds.resultLayout);
        soundCheckBox = findViewById(ViewIds.soundCheckBox);
        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The initial checked state is set before the listener is attached, so seeding it from
        // LivenessView does not trigger showGuide.
        soundCheckBox.setChecked(livenessView.isSoundPlayEnable());
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                livenessView.setSoundPlayEnable(isChecked);
                // Turning sound back on replays the voice guide for the current action at once.
                if (isChecked) {
                    showGuide();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }


    /**
     * 获取动作动画
     */
    public AnimationDrawable getActionAnimation(DetectionStage actionType) {
        // Stays -1 when the stage is null or not one of the three handled actions.
        int resourceId = -1;
        if (actionType != null) {
            switch (actionType) {
                case POS_YAW:
                    resourceId = ActionAnimations.yawAnimation;
                    break;
                case BLINK:
                    resourceId = ActionAnimations.blinkAnimation;
                    break;
                case MOUTH:
                    resourceId = ActionAnimations.mouthAnimation;
                    break;
            }
        }
        // The cache returns the same AnimationDrawable per resource id, so a later action of the
        // same kind reuses the instance started before.
        AnimationDrawable drawable = (AnimationDrawable) drawableCache.get(resourceId);
        if (drawable == null) {
            drawable = (AnimationDrawable) getResources().getDrawable(resourceId);
            drawableCache.put(resourceId, drawable);
        }
        return drawable;
    }

    private void showActionAnimation() {
        DetectionStage actionType = livenessView.getCurrentDetectionType();
        if (actionType != null) {
            // Only BLINK, MOUTH and POS_YAW map to prompt texts.
            int textResId = 0;
            switch (actionType) {
                case BLINK:
                    textResId = TextIds.blink;
                    break;
                case MOUTH:
                    textResId = TextIds.openMouth;
                    break;
                case POS_YAW:
                    textResId = TextIds.turnHead;
                    break;
            }
            showTitle(textResId);
            AnimationDrawable animation = getActionAnimation(actionType);
            actionImage.setImageDrawable(animation);
            // Starts after the drawable is attached to actionImage, so the frames run in the
            // visible view.
            animation.start();
        }
    }

    @Override
    public void onFaceDetected() {
        // Order matters: showGuide reveals the sound checkbox and plays the voice prompt, then the
        // animation and prompt title appear, then the tip gets its background for the countdown.
        showGuide();
        showActionAnimation();
        tipText.setBackgroundResource(ActionAnimations.tipBackground);
    }

    @Override
    public void onWarning(ActionType warningType) {
        showFaceWarning(warningType);
    }

    @Override
    public void onCountdown(long millisUntilFinished) {
        //显示倒计时读秒
        tipText.setText(((int) (millisUntilFinished / 1000)) + "s");
    }

    @Override
    public void onError(ActionKind error, DetectionStage type) {
        // WEAKLIGHT and STRONGLIGHT only change the title and let the check continue; every other
        // error records a tag and finishes.
        switch (error) {
            case WEAKLIGHT:
                showTitle(TextIds.weakLight);
                break;
            case STRONGLIGHT:
                showTitle(TextIds.tooBright);
                break;
            case MUCHMOTION:
                CaptureUtil.setTag(getString(TextIds.tooMuchMotion));
                finishWithResult();
                break;
            case MULTIPLEFACE:
                CaptureUtil.setTag(getString(TextIds.multipleFaces));
                finishWithResult();
                break;
            case TIMEOUT:
                CaptureUtil.setTag(getString(TextIds.timeout));
                finishWithResult();
                break;
            case FACEMISSING:
                // The tag depends on the stage where the face was lost; any other stage leaves it
                // null, as in the default case.
                String tag = null;
                switch (type) {
                    case POS_YAW:
                        tag = getString(TextIds.faceMissingInYaw);
                        break;
                    case BLINK:
                    case MOUTH:
                        tag = getString(TextIds.faceMissingInAction);
                        break;
                }
                CaptureUtil.setTag(tag);
                finishWithResult();
                break;
            default:
                CaptureUtil.setTag(null);
                finishWithResult();
                break;
        }
    }

    @Override
    public void onResult(boolean isSuccess, String errorCode, String error) {
        // The progress dialog shown during upload is dismissed before either outcome is handled.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (isSuccess) {
            // Success does not finish here; it only shows detectionNotReady if the view is not
            // ready.
            showFaceWarning(null);
        } else {
            // A NO_RESPONSE code replaces the returned message with a localized text.
            if ("NO_RESPONSE".equals(errorCode)) {
                error = getString(TextIds.resultNoResponse);
            }
            // error is reassigned above, so the anonymous listener needs this effectively final
            // copy.
            String message = error;
            new AlertDialog.Builder(this).e(error).
                setPositiveButton(TextIds.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tag is recorded only when the user confirms, and the activity then
                        // ends with RESULT_OK like the other failure paths.
                        CaptureUtil.setTag(message);
                        dialog.dismiss();
                        setResult(Activity.RESULT_OK);
                        finish();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                }).create().show();
        }
    }

    @Override
    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(TextIds.loading));
        // A touch outside does not dismiss it; onResult or onPause dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 启动活体检测
     */
    @Override
    public void startLiveness() {
        livenessView.startCheck(new DetectionListener() {
            @Override
            public void onStart() {
                // onStart hides the whole detection UI and shows resultLayout, the opposite of
                // resetViews.
                resultLayout.setVisibility(View.VISIBLE);//显示
                tipText.setVisibility(View.INVISIBLE);//隐藏
                livenessView.setVisibility(View.INVISIBLE);
                soundCheckBox.setVisibility(View.INVISIBLE);
                actionImage.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.INVISIBLE);
                previewImage.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFinished(LivenessResult result) {
                // Only an unsuccessful result with code NO_RESPONSE sets a tag; other outcomes
                // leave CaptureUtil's tag as it was.
                if (!result.success && "NO_RESPONSE".equals(result.code)) {
                    CaptureUtil.setTag(getString(TextIds.detectionNoResponse));
                }
                finishWithResult();
            }

            @Override
            public void onCancelled(LivenessResult result, String cause) {
                // Cancellation also ends with RESULT_OK, so the caller learns about it only
                // through the tag.
                finishWithResult();
            }
        });
    }

    /**
     * 显示声音按钮并播放当前动作的提示
     */
    private void showGuide() {
        // The first face detection makes the sound toggle visible; later calls leave it as it is.
        if (soundCheckBox.getVisibility() != View.VISIBLE) {
            soundCheckBox.setVisibility(View.VISIBLE);
        }
        // Stays -1 for a null or unhandled stage and is still passed to playGuide.
        int resId = -1;
        DetectionStage actionType = livenessView.getCurrentDetectionType();
        if (actionType != null) {
            switch (actionType) {
                case BLINK:
                    resId = ActionGuideIds.blinkGuide;
                    break;
                case MOUTH:
                    resId = ActionGuideIds.mouthGuide;
                    break;
                case POS_YAW:
                    resId = ActionGuideIds.yawGuide;
                    break;
            }
        }
        livenessView.playGuide(resId, true, 1500);
    }

    /**
     * The result code is RESULT_OK for every outcome; success and failure are told apart through
     * CaptureUtil's tag.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, and initViews before initState, because
        // initState uses the livenessView field that initViews assigns.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityLiveness);
        util.WindowStyle.apply(this, 255);
        initViews();
        initState();
        // Permissions are requested only once SdkConfig reports it is initialized and the camera
        // is not yet granted.
        if (SdkConfig.isInitialized() && !allPermissionsGranted()) {
            requestNeededPermissions();
        }
    }

    private void initState() {
        drawableCache = new SparseArray();
        // Registers this activity so LivenessView reports to onFaceDetected, onWarning,
        // onCountdown, onError, onResult and showProgress.
        livenessView.setLivenssCallback(this);
    }

    @Override
    protected void onDestroy() {
        // The view is released before super.onDestroy, and cached drawables are dropped with it.
        livenessView.release();
        drawableCache.clear();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed so none stays open over a paused activity, then detection is
        // paused before the superclass call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        livenessView.pauseDetection();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The UI is reset on every resume, even after the result layout was shown, and detection
        // resumes only with camera permission.
        resetViews();
        if (allPermissionsGranted()) {
            livenessView.resumeDetection();
        }
        super.onResume();
    }
}
