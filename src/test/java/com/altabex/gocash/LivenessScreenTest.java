/*
 * Robolectric tests of the liveness screen InteractiveActivity that skip its licence step. Each
 * test starts detection through the app so the manager exists, swaps a fresh promise into
 * DnLivenessManager's listener, and then opens the screen with camera permission, detector and
 * preview surface set by hand. Engine events are played by calling the screen's listener methods
 * directly, and each test checks the promise's error code or result, the screen's text, camera and
 * finishing state, or the audio and log caches.
 */
package com.altabex.gocash;

import static com.altabex.gocash.LivenessTest.errorCode;
import static com.altabex.gocash.LivenessTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cyletec.detectmobile.sdk.DNLiveness;
import com.cyletec.detectmobile.sdk.model.DNResult;
import com.cyletec.detectmobile.sdk.model.DNResultImage;
import com.cyletec.detectmobile.sdk.model.DNSignedData;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.solbetro.liveness.InteractiveActivity;
import com.solbetro.liveness.LivenessResources;
import com.solbetro.liveness.dn.listener.FaceCyleTecListener;
import com.solbetro.liveness.dn.manager.CrashReporter;
import com.solbetro.liveness.dn.manager.DnLivenessManager;
import com.solbetro.liveness.dn.manager.LogManager;
import com.solbetro.liveness.util.DnConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The liveness screen InteractiveActivity, which the app opens only after a licence that the licence
 * stand-in never grants. The app is started and ReactNativeDn.startDetect called as JS would (the
 * licence is refused), then the screen is opened directly, with DnModule's listener holding a new
 * promise. Behind the licence the test plays the engine through the screen's OnLivenessListener.
 */
@RunWith(RobolectricTestRunner.class)
public class LivenessScreenTest {
    /** Starts the app, lets startDetect be refused its licence, and gives DnModule's listener a new promise. */
    private static PromiseImpl startDetectRefused() throws Exception {
        // The app must be running so ReactNativeDn exists for startDetect and newPromise.
        JsBridge.start();
        // The refused start leaves the manager with a detect listener whose class newPromise
        // reuses.
        LivenessTest.startDetect(LivenessTest.ACCOUNT, LivenessTest.APP_KEY, 0.8);
        return newPromise();
    }

    private static PromiseImpl newPromise() throws Exception {
        DnLivenessManager manager = DnLivenessManager.getInstance();
        // Builds the listener class from its first declared constructor with the promise and the
        // ReactNativeDn module, so that constructor must take exactly these two arguments.
        Constructor<?> listener = manager.detectListener.getClass().getDeclaredConstructors()[0];
        listener.setAccessible(true);
        PromiseImpl promise = new PromiseImpl();
        // Replacing the listener makes later screen outcomes settle this promise, not the one the
        // refused start used.
        manager.detectListener = (FaceCyleTecListener) listener.newInstance(promise, JsBridge.module("ReactNativeDn"));
        return promise;
    }

    /** The device's front camera, which the screen opens as camera 1. */
    private static void addFrontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // The info is registered through a static ShadowCamera call, keyed by camera id 1.
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * Opens the screen as if licensed: the camera permission is granted and a detector made (what
     * PermissionCallback and startDetection do), the preview surface comes up, then the engine's
     * good init is played.
     */
    private static ActivityController<InteractiveActivity> openBehindLicence() {
        addFrontCamera();
        // Only create() runs here, so views, detector and API client can be set before start and
        // resume.
        ActivityController<InteractiveActivity> controller = Robolectric.buildActivity(InteractiveActivity.class).create();
        shadowOf(MainApplication.instance).grantPermissions(Manifest.permission.CAMERA);
        InteractiveActivity screen = controller.get();
        // initViews is called directly because the licensed path that would call it is skipped.
        screen.initViews();
        // The screen uses the manager's httpClient, the same client whose bizNum the result test
        // compares.
        screen.livenessApi = DnLivenessManager.getInstance().httpClient;
        screen.dnLiveness = new DNLiveness();
        controller.start().resume().visible();
        SurfaceView surface = screen.faceFinderView.cameraPreview.surfaceView;
        // The fake holder's callbacks are invoked by hand so the preview sees its surface created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Result code 0 plays a successful engine init; the idle then runs what the screen posted
        // in reply.
        screen.onInit(new DNResult(0, "ok"));
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * Picks the last declared constructor whose parameter count equals args.length, falling back
     * to the first; among same-count constructors the reflection order decides, and a type
     * mismatch throws IllegalArgumentException.
     */
    private static <T> T make(Class<T> type, Object... args) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructors()[0];
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterCount() == args.length) {
                constructor = c;
            }
        }
        // setAccessible opens non-public constructors of the result types.
        constructor.setAccessible(true);
        return type.cast(constructor.newInstance(args));
    }

    @Test
    public void engineFindsNoLicenceAndTheScreenEndsThroughTheLicencePath() throws Exception {
        PromiseImpl promise = startDetectRefused();
        addFrontCamera();
        shadowOf(MainApplication.instance).grantPermissions(Manifest.permission.CAMERA);
        // Full setup runs the screen's own permission and camera path, since nothing is set by
        // hand here.
        InteractiveActivity screen = Robolectric.buildActivity(InteractiveActivity.class).setup().get();
        // A camera controller existing shows the preview opened the front camera.
        assertNotNull(screen.faceFinderView.cameraPreview.cameraController);
        // the engine answers 100 (no licence), the screen asks the licence server once more and is refused
        assertEquals("3113", errorCode(promise));
        // Polls until the screen finishes after the refusal.
        waitFor(screen::isFinishing);
    }

    @Test
    public void stagesPromptWithAnimationAndSoundAndFaceStatusGivesHints() throws Exception {
        startDetectRefused();
        DnLivenessManager manager = DnLivenessManager.getInstance();
        // what runs once a licence is granted: the audio prompts are fetched
        AtomicReference<Object> loaded = new AtomicReference<>();
        // The callback receives a value once the prompts are loaded; waitFor blocks until it is
        // non-null.
        manager.preLoadAudio(true, loaded::set, true);
        waitFor(() -> loaded.get() != null);
        InteractiveActivity screen = openBehindLicence().get();
        // camera frames reach the detection and the last one is kept for the logs
        Camera camera = screen.cameraHelper.camera;
        shadowOf(camera).invokePreviewCallback(new byte[8]);
        // Identity, not content: the log manager must hold the helper's own frame buffer array.
        assertTrue(LogManager.getInstance().lastImage == screen.cameraHelper.frameBuffer.array());

        // Stage 1 shows the blink text, runs the robot animation and plays the "eye" prompt;
        // idling lets the posted UI update run.
        screen.onUpdateStage(1);
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(LivenessResources.string.dn_common_blink_description), screen.stageText.getText().toString());
        assertTrue(((AnimationDrawable) screen.robotView.getBackground()).isRunning());
        assertEquals("eye", manager.audioLoader.lastAudio);

        // Quality status 8 gives the too-close hint and 1 the not-found hint.
        screen.onUpdateQualityStatus(8);
        assertEquals(screen.getString(LivenessResources.string.dn_face_status_too_close), screen.hintText.getText().toString());
        screen.onUpdateQualityStatus(1);
        assertEquals(screen.getString(LivenessResources.string.dn_face_status_not_found), screen.hintText.getText().toString());
    }

    @Test
    public void framesGoAtThePreviewSizeAndTheCameraIsFreedInTheBackground() throws Exception {
        startDetectRefused();
        addFrontCamera();
        // Opening camera 1 reaches the shadow parameters, which the test narrows to a single
        // 640x360 preview size.
        ShadowCamera.ShadowParameters sizes = shadowOf(Camera.open(1).getParameters());
        sizes.initSupportedPreviewSizes();
        sizes.addSupportedPreviewSize(640, 360);
        try {
            ActivityController<InteractiveActivity> controller = openBehindLicence();
            InteractiveActivity screen = controller.get();
            AtomicReference<String> input = new AtomicReference<>();
            // Replaces the detector after opening so each input call records the frame's width and
            // height.
            screen.dnLiveness = new DNLiveness() {
                @Override
                public void input(byte[] data, int format, int width, int height, int orientation) {
                    input.set(width + "x" + height);
                }
            };
            Camera camera = screen.cameraHelper.camera;
            shadowOf(camera).invokePreviewCallback(new byte[8]);
            assertEquals("640x360", input.get());
            // sent to the background the camera is released, and opened again on return
            controller.pause().stop();
            assertTrue(shadowOf(camera).isReleased());
            controller.restart().resume();
            assertFalse(shadowOf(screen.cameraHelper.camera).isReleased());
        } finally {
            // Resets the list to 320x240 and 640x480 so the 640x360-only list does not remain for
            // later tests.
            sizes.initSupportedPreviewSizes();
            sizes.addSupportedPreviewSize(320, 240);
            sizes.addSupportedPreviewSize(640, 480);
        }
    }

    @Test
    public void faceLostRestartsDetectionAndTheFourthLossEndsIt() throws Exception {
        PromiseImpl promise = startDetectRefused();
        InteractiveActivity screen = openBehindLicence().get();
        // Each loss is status 0 then 1; losses 1 to 3 raise restartCount to 1, 2, 3 and keep the
        // screen open.
        for (int restart = 1; restart <= 3; restart++) {
            screen.onUpdateQualityStatus(0);
            screen.onUpdateQualityStatus(1);
            assertEquals(restart, screen.restartCount);
            assertFalse(screen.isFinishing());
        }
        // The fourth loss ends detection with 3128 and finishes the screen.
        screen.onUpdateQualityStatus(0);
        screen.onUpdateQualityStatus(1);
        assertEquals("3128", errorCode(promise));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resultIsUploadedToDefakeAndResolvesThePromise() throws Exception {
        PromiseImpl promise = startDetectRefused();
        InteractiveActivity screen = openBehindLicence().get();
        // Result images and signed data are built reflectively from bytes and a string, as the
        // engine would hand them.
        DNResultImage action = make(DNResultImage.class, new byte[]{1, 2}, "s0");
        DNResultImage crop = make(DNResultImage.class, new byte[]{3, 4}, "s1");
        DNResultImage face = make(DNResultImage.class, new byte[]{5, 6}, "s2");
        // The promise settles only after the result has gone through the manager's client, so
        // waitFor waits for it.
        screen.onResult(new DNResult(0, "ok"), action, crop, new DNResultImage[]{face}, make(DNSignedData.class, "{}", "sd"), new HashMap<>());
        waitFor(promise::isSettled);
        ReadableMap result = (ReadableMap) promise.getValue();
        // The promise text is the failure message if isPass is false.
        assertTrue(promise.toString(), result.getBoolean("isPass"));
        assertEquals(DnLivenessManager.getInstance().httpClient.bizNum, result.getString("bizNumber"));
        assertTrue(new File(result.getString("cropImagePath")).exists());
        // The image paths list holds two entries, and the crop path names a file written to disk.
        assertEquals(2, ((List<?>) result.toHashMap().get("imagePaths")).size());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingBeforeAResultReports3133AndRefusingTheCameraReports3102() throws Exception {
        PromiseImpl left = startDetectRefused();
        // Destroying the screen before any result rejects with 3133.
        openBehindLicence().pause().stop().destroy();
        assertEquals("3133", errorCode(left));

        PromiseImpl refused = newPromise();
        // Denial is set for the second screen, whose own request is answered with
        // PERMISSION_DENIED under the last requested code.
        shadowOf(MainApplication.instance).denyPermissions(Manifest.permission.CAMERA);
        InteractiveActivity screen = Robolectric.buildActivity(InteractiveActivity.class).setup().get();
        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("3102", errorCode(refused));
        assertTrue(screen.isFinishing());

        // a request dismissed or interrupted gives no results: refused as well
        PromiseImpl dismissed = newPromise();
        InteractiveActivity again = Robolectric.buildActivity(InteractiveActivity.class).setup().get();
        // Empty permission and result arrays are how a dismissed request arrives; they too give
        // 3102.
        again.onRequestPermissionsResult(shadowOf(again).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals("3102", errorCode(dismissed));
        assertTrue(again.isFinishing());
    }

    @Test
    public void audioPromptsAreDownloadedOnceIntoTheCacheAndReused() throws Exception {
        startDetectRefused();
        DnLivenessManager manager = DnLivenessManager.getInstance();
        AtomicReference<Object> loaded = new AtomicReference<>();
        manager.preLoadAudio(true, loaded::set, true);
        waitFor(() -> loaded.get() != null);
        // The "eye" prompt's URI points to a file under the app cache directory.
        File eye = new File(((Uri) manager.audioLoader.uriMap.get("eye")).getPath());
        assertTrue(eye.getPath().startsWith(MainApplication.instance.getCacheDir().getPath()));
        assertTrue(eye.length() > 44);
        // A fixed timestamp lets the second load show the file was not written again.
        eye.setLastModified(1_000_000_000_000L);

        // the next detection sets up a new player, which finds the prompts in the cache
        startDetectRefused();
        AtomicReference<Object> reused = new AtomicReference<>();
        manager.preLoadAudio(true, reused::set, true);
        // No waitFor here: with the files cached, the callback receives true before preLoadAudio
        // returns.
        assertEquals(true, reused.get());
        assertEquals(eye.getPath(), ((Uri) manager.audioLoader.uriMap.get("eye")).getPath());
        assertEquals(1_000_000_000_000L, eye.lastModified());
    }

    @Test
    public void sdkCrashIsWrittenAsALogFileThatGoesUpWithTheCachedLogs() throws Exception {
        startDetectRefused();
        DnLivenessManager manager = DnLivenessManager.getInstance();
        // Logs live under the manager's cacheRoot in the log folder.
        File logs = new File(DnLivenessManager.cacheRoot + DnConstant.DN_LOG_FOLDER_NAME);
        // the detector's config callback crashes on the SDK's thread
        Thread crashing = new Thread(() -> manager.initDetector(MainApplication.instance, config -> {
            throw new IllegalStateException("detector crashed");
        }));
        // the log is written before the crash goes on to the handler that, on a device, ends the process
        CrashReporter reporter = CrashReporter.instance;
        Thread.UncaughtExceptionHandler next = reporter.defaultHandler;
        AtomicReference<String[]> written = new AtomicReference<>();
        // The next handler in line records the folder listing when it is reached, showing the log
        // file exists before the process would end; the original handler is put back after join.
        reporter.defaultHandler = (thread, e) -> written.set(logs.list());
        crashing.start();
        crashing.join();
        reporter.defaultHandler = next;
        assertTrue(written.get() != null && written.get().length == 1);
        waitFor(() -> logs.list() != null && logs.list().length == 1);
        File log = logs.listFiles()[0];
        JSONObject crash = new JSONObject(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        // The crash log is JSON with error code 3132 and URL-encoded info holding the exception
        // message.
        assertEquals("3132", crash.getString("bus_errCode"));
        assertTrue(URLDecoder.decode(crash.getString("bus_errInfo"), "UTF-8").contains("detector crashed"));

        // This preLoadAudio call sends the cached logs, and the test waits for the crash file to
        // be deleted.
        manager.preLoadAudio(false, config -> { }, true);
        waitFor(() -> !log.exists());
    }
}
