/*
 * Drives the camera side of a liveness check. onCreate applies the configured locale, goes full
 * screen and asks for the camera permission; PermissionCallback then builds the views. Each
 * onResume that runs with the permission granted picks a camera, computes the SDK rotation code
 * and installs a fresh CameraController in the finder's preview. Frames arrive in onPreviewFrame
 * and go to dnLiveness once it is assigned. onStop and onDestroy release the controller under its
 * lock, and onDestroy also restores the system locale and destroys the SDK instance. Failures set
 * abortRequested and cameraOpenFailed, report an error code and finish.
 */
package com.solbetro.liveness.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.solbetro.liveness.LivenessResources;
import com.solbetro.liveness.bean.DnConfig;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.dn.manager.LocaleHelper;
import com.solbetro.liveness.util.DnConstant;
import com.solbetro.liveness.util.PermissionHelper;
import com.solbetro.liveness.widget.anima.StageAnimationPlayer;
import com.solbetro.liveness.widget.camera.CameraController;
import com.solbetro.liveness.widget.camera.DnCameraPreview;
import com.solbetro.liveness.widget.finder.FaceFinderView;
import com.cyletec.detectmobile.sdk.DNLiveness;
import com.cyletec.detectmobile.sdk.OnLogsListener;
import com.cyletec.detectmobile.sdk.constants.DNPixelFormat;

/**
 * @Description: Base class for liveness Activity
 */
public abstract class LivenessActivity extends BaseActivity
        implements OnLogsListener, Camera.PreviewCallback {
    /**
     * Runtime permission helper
     */
    public PermissionHelper permissionHelper;

    /**
     * Camera preview view
     */
    public FaceFinderView faceFinderView;

    /**
     * SDK interface
     */
    public DNLiveness dnLiveness;

    /**
     * Action text view
     */
    public TextView stageText;

    /**
     * Hint text view
     */
    public TextView hintText;

    /**
     * Robot animation view
     */
    public View robotView;

    /**
     * Action animation player
     */
    public StageAnimationPlayer actionAnimation;

    /**
     * Camera helper
     */
    public CameraController cameraHelper;

    /**
     * Camera ID
     */
    public int cameraId;

    /**
     * Preview rotation code passed to the SDK
     */
    public int previewRotation;

    /**
     * Set to true when the activity is finished because of an error
     */
    public boolean abortRequested = false;
    /**
     * Set to true when camera open failure is detected
     */
    public boolean cameraOpenFailed = false;
    /**
     * Frames are dropped until dnLiveness is assigned. Each frame is passed at the preview size the
     * camera was opened with and the rotation code computed in onResume.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (dnLiveness != null) {
            // Width and height come from the controller built in the latest onResume.
            // previewRotation is the 0 to 3 code, not degrees.
            dnLiveness.input(data, DNPixelFormat.NV21, cameraHelper.previewSize.width, cameraHelper.previewSize.height, previewRotation);
        }
    }

    /**
     * Initialize UI components
     */
    public void initViews() {
        // Runs from PermissionCallback once the camera permission is granted. Until then
        // faceFinderView, stageText, hintText and robotView stay null.
        DnConfig config = DnLivenessManager.getInstance().getConfig();
        ImageView back = findViewById(LivenessResources.id.back);
        back.setOnClickListener(this::onBackClick);
        LinearLayout container = findViewById(LivenessResources.id.container);
        ConstraintLayout containerFinder = findViewById(LivenessResources.id.container_finder);
        hintText = findViewById(LivenessResources.id.hint);
        faceFinderView = findViewById(LivenessResources.id.faceFinderView);
        stageText = findViewById(LivenessResources.id.stage);
        robotView = findViewById(LivenessResources.id.dn_robot);
        // The config flags only change visibility. The animation player is created either way.
        if (config.isActionAnimationEnabled()) {
            robotView.setVisibility(View.VISIBLE);
        } else {
            robotView.setVisibility(View.GONE);
        }
        if (config.isActionTipEnabled()) {
            stageText.setVisibility(View.VISIBLE);
        } else {
            stageText.setVisibility(View.GONE);
        }
        actionAnimation = new StageAnimationPlayer();
        // With the prompt above the finder, the children are removed and re-added as back, robot,
        // stage text, finder, hint. With the default of true, the layout's own order is kept.
        if (!config.isActionPromptBelow()) {
            container.removeAllViews();
            container.addView(back);
            container.addView(robotView);
            container.addView(stageText);
            container.addView(containerFinder);
            container.addView(hintText);
        }
    }

    /**
     * Select camera ID: on Samsung devices the front camera with the largest sensor, otherwise camera 1
     *
     * @return Camera ID
     */
    public final int selectFrontCameraId() {
        //Get camera ID
        String cameraId = Integer.toString(1);
        // The manufacturer match is a lower-case substring test. Every other device skips the scan
        // and gets ID 1.
        if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            try {
                CameraManager cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                String[] ids = cameraManager.getCameraIdList();
                // Picks the front camera with the largest sensor area, width times height of the
                // physical size. Example: 4.0 x 3.0 gives 12.0 and 5.0 x 4.0 gives 20.0, so the
                // second wins. The strict > keeps the earlier camera on a tie. With no front
                // camera the ID stays "1".
                float maxCameraSensorSize = 0;
                for (String id : ids) {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                        SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                        float cameraSensorSize = physicalSize.getWidth() * physicalSize.getHeight();
                        if (cameraSensorSize > maxCameraSensorSize) {
                            maxCameraSensorSize = cameraSensorSize;
                            cameraId = id;
                        }
                    }
                }
            } catch (CameraAccessException e) {
                // The method still returns an ID after this. onResume checks abortRequested and
                // stops before using it.
                cameraOpenFailed = true;
                DnLivenessManager dnLivenessManager = DnLivenessManager.getInstance();
                dnLivenessManager.reportPreError(DnConstant.ErrCode.ERROR_CAMERA_OPEN_FAIL, "Camera open failed，detail:" + e.getMessage());
                abortRequested = true;
                finish();
            }
        }
        // The camera2 string ID is turned into an int for the legacy Camera API used in onResume.
        // A non-numeric ID throws NumberFormatException, and onResume's catch reports that as a
        // camera open failure.
        return Integer.parseInt(cameraId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is inflated. onDestroy switches back to the
        // system locale.
        LocaleHelper.applyConfiguredLocale(this);
        setContentView(LivenessResources.layout.dn_activity_liveness);
        // Set full screen and hide navigation bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        // These flags add to FLAG_FULLSCREEN set just above. API 30 and up gets sticky immersive
        // with the navigation hidden; older versions get layout-fullscreen plus fullscreen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            // API 30-
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        // Request code 16402 must match the check in PermissionCallback.onPermissionSuccess. The
        // result comes back through onRequestPermissionsResult below.
        permissionHelper = new PermissionHelper(this, new PermissionCallback(this));
        permissionHelper.requestPermission(new String[]{Manifest.permission.CAMERA},
                16402);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without the permission this resume does nothing. The camera opens only on a resume that
        // happens after the grant.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            try{
                // Samsung: front camera with the largest sensor; other models: camera 1
                cameraId = selectFrontCameraId();
                // A camera access failure has already reported 3103 and finished the activity.
                if (abortRequested) {
                    return;
                }
                //Calculate display rotation angle
                int degrees = 0;
                int result = 0;
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                if (windowManager != null) {
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    // Maps the display rotation to degrees. An unknown value leaves degrees at 0.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            degrees = 0;
                            break;
                        case Surface.ROTATION_90:
                            degrees = 90;
                            break;
                        case Surface.ROTATION_180:
                            degrees = 180;
                            break;
                        case Surface.ROTATION_270:
                            degrees = 270;
                            break;
                        default:
                            break;
                    }
                }
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                // Front cameras add the display angle and back cameras subtract it. Example: a
                // front sensor at 270 with the display at 90 gives (270 + 90) % 360 = 0. A back
                // sensor at 90 with the display at 0 gives (90 - 0 + 360) % 360 = 90.
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    result = (cameraInfo.orientation + degrees) % 360;
                } else {
                    // Back camera
                    result = (cameraInfo.orientation - degrees + 360) % 360;
                }
                // Turns degrees into the SDK code: 0 becomes 0, 90 becomes 1, 180 becomes 2, and
                // 270 or anything else becomes 3.
                switch (result){
                    case 0:
                        result = 0;
                        break;
                    case 90:
                        result = 1;
                        break;
                    case 180:
                        result = 2;
                        break;
                    default:
                        result = 3;
                        break;
                }
                previewRotation = result;

                // A resume without an earlier onStop would otherwise leave the old controller
                // open. It is released under its lock, as onStop and onDestroy also do.
                if (cameraHelper != null) {
                    synchronized (cameraHelper.lock) {
                        cameraHelper.release();
                    }
                }
                // A new controller is built on each resume and its fields are set directly.
                // Opening the camera is left to the preview's startCameraIfReady.
                cameraHelper = new CameraController();
                cameraHelper.context = this;
                cameraHelper.cameraId = cameraId;
                DnCameraPreview cameraPreview = faceFinderView.cameraPreview;
                cameraPreview.cameraController = cameraHelper;
                cameraPreview.layoutPending = true;
                cameraPreview.startCameraIfReady();
                cameraHelper.previewCallback = this;
            } catch (Exception ex) {
                // Any exception in the block is caught here, not only camera errors. It is
                // reported as a camera open failure and finishes the activity.
                cameraOpenFailed = true;
                DnLivenessManager dnLivenessManager = DnLivenessManager.getInstance();
                dnLivenessManager.reportPreError(DnConstant.ErrCode.ERROR_CAMERA_OPEN_FAIL, "Camera open failed，detail:" + ex.getMessage());
                abortRequested = true;
                finish();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the helper, which calls PermissionCallback. The helper is null
        // only before onCreate has created it.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The camera is released while the screen is in the background; onResume opens it again.
        if (cameraHelper != null) {
            synchronized (cameraHelper.lock) {
                cameraHelper.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the locale applied in onCreate.
        LocaleHelper.applySystemLocale(this);
        if (cameraHelper != null) {
            synchronized (cameraHelper.lock) {
                cameraHelper.release();
            }
        }
        // The camera is released before the SDK instance that onPreviewFrame feeds is destroyed.
        // dnLiveness is assigned outside this class, so it may still be null.
        if (dnLiveness != null) {
            dnLiveness.destroy();
        }
    }
}
