/*
 * Runs a camera liveness session in three phases: authentication, native model loading, and a
 * two-stage frame pipeline. start authenticates on a new thread, using a cached result or a
 * network request; on success, initDetector loads the model and startWorkers launches the
 * pipeline. onPreviewFrame feeds preview frames into preprocessQueue, PreprocessWorker tasks
 * decode them into DetectFrames for detectQueue, and one DetectionWorker runs the native model on
 * each frame. The worker keeps the best distant, near and eye-closed frames as the reported stage
 * advances, and builds the final images at FINAL. finishDetection uploads them or records why not,
 * and release stops the threads, frees the native handle and flushes the logs. The volatile
 * running and released flags are the stop signals shared by all threads.
 */
package app.liveness;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import ai.advance.common.camera.CameraFrame;

import com.datavisor.vangogh.face.DVTokenClient;

import callback.ActionKind;
import callback.ActionType;
import callback.DetectionListener;
import callback.DetectionStage;
import callback.ResultCallback;
import settings.CalibrationConfig;
import api.LivenessResult;
import tracking.EventFactory;
import tracking.LogEvent;
import tracking.LogRequest;
import tracking.LogSink;
import util.AppIdentity;
import util.DisplayRotation;
import util.ErrorFormatter;
import util.ImageUtils;
import util.JsonUtils;
import util.LogUtil;
import util.PrefsUtil;
import util.RunningStats;
import device.DeviceStats;
import report.RiskInfoReader;
import network.NetworkResponse;
import common.ContextHolder;
import monitor.CaptureType;
import monitor.EventName;
import monitor.EventReporter;
import monitor.FailReason;
import monitor.Feature;
import monitor.RequestType;
import monitor.RptRecorder;
import monitor.Stage;
import monitor.StageTiming;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivenessDetector {
    /**
     * Receives reprocessed YUV frames, stage changes and image paths from the worker, and supplies
     * preview bitmaps; release sets it to null at the end.
     */
    private CameraHolder cameraHolder;
    /**
     * Monitor used only by setStage to guard writes of stage.
     */
    private final Object lock = new Object();
    private ExecutorService executor;
    /**
     * Bounded by ImageFormats.getPreviewQueueSize() and created only after the native model loads;
     * while it is null, before loading or after release, onPreviewFrame returns false for each
     * frame.
     */
    private BlockingQueue preprocessQueue;
    /**
     * Holds decoded frames between the preprocess tasks and the single detection worker; its
     * capacity is ImageFormats.getDetectQueueSize(), and a full queue drops its oldest frame.
     */
    private LinkedBlockingQueue detectQueue;
    /**
     * Loop condition for both worker kinds. startWorkers sets it true before starting the worker
     * thread; it goes false on a DONE stage, on timeout, after final images are built, or in
     * release.
     */
    private volatile boolean running;
    /**
     * Being non-null means the workers were started; start refuses a second session in that state,
     * and stopDetectorThread joins it and clears it.
     */
    private DetectionWorker detectorThread;
    private Stage stage;
    /**
     * Overwritten in the constructor from DisplayRotation, so 90 only stands until construction
     * finishes; it feeds each PreviewFrame and the video encode angle.
     */
    public int rotation = 90;
    /**
     * Set in start; captureTimeoutFrame measures the audit-frame delay from it. DetectionWorker
     * keeps its own separate startTime for timeouts.
     */
    private long startTime;
    /**
     * Zero means no model is loaded, either because loading failed or because release already
     * freed it.
     */
    private long nativeHandle;
    private final AssetManager assets;
    /**
     * Best-scoring frames found so far. buildFinalImages needs nearBest and distantBest non-null;
     * blinkBest is optional.
     */
    private DetectFrame nearBest;
    private DetectFrame distantBest;
    private DetectFrame blinkBest;
    /**
     * Model cost per frame, split by whether the final images were already built; feeds the
     * prepare and final fps reported in collectSessionData.
     */
    private final RunningStats nearCostStats;
    private final RunningStats distantCostStats;
    /**
     * preprocessCount counts decoded frames, detectedCount counts frames run through the model,
     * and discardPreprocessCount counts decoded frames dropped because detectQueue was full.
     */
    private final AtomicInteger preprocessCount;
    private final AtomicInteger detectedCount;
    private final AtomicInteger discardPreprocessCount;
    private final Context context;
    /**
     * Ticked once per detected frame and reported as the callback fps.
     */
    private final RunningStats intervalStats;
    /**
     * Only onPreviewFrame writes it, with a pre-increment, so the first preview frame gets index
     * 1.
     */
    private int frameIndex;
    private final RptRecorder rptRecorder;
    /**
     * Each counts a 30 ms poll that returned no frame, for the detection worker and the preprocess
     * tasks respectively.
     */
    private final AtomicInteger detectWaitCount;
    private final AtomicInteger preprocessWaitCount;
    private final StageTiming timing;
    LivenessLog reporter;
    /**
     * Stays null if loadRiskInfo fails; buildFinalJson then catches the resulting exception and
     * leaves out the risk detail.
     */
    private JSONObject riskInfo;
    private final VideoRecorder videoRecorder;
    /**
     * True while uploadFaceData is running and reset as its last step.
     */
    volatile boolean uploading = false;
    /**
     * start forces this to BLINK, after which it follows whatever the listener's onActionResult
     * returns. processFrame passes its code to the native detector, so it must be non-null once
     * frames flow.
     */
    private DetectionStage detectState;
    private DetectionListener listener;
    private ResultCallback resultCallback;
    private final LogSink callbackConfig;
    /**
     * Extra sleep in ms, set through setWaitDelay, done before the prepare wait in initDetector;
     * zero skips it.
     */
    long waitDelay;
    /**
     * First preview frame kept after the configured calibration delay; uploadFaceData sends it as
     * the audit image. It is never replaced once set.
     */
    private PreviewFrame pendingFrame;
    /**
     * Set once, inside synchronized release; initDetector and startWorkers check it so that a late
     * auth thread starts nothing after release.
     */
    private volatile boolean released;

    /**
     * Sends the final AUTH_FINISH event with the auth duration truncated to int and the server's
     * success and message. It uses the LogSink created when auth began rather than the shared
     * field.
     */
    private void reportAuth(final LivenessResult result, final long costMs, LogSink callbackConfig) {
        EventReporter.getInstance().report(new EventFactory() {
            @Override
            public LogEvent build() {
                return new LogEvent.Builder(EventName.AUTH_FINISH)
                        .duration((int) costMs)
                        .success(result.success)
                        .message(result.message)
                        .put("auth_way", SdkConfig.licenseKey)
                        .setFinal(true)
                        .build();
            }
        }, callbackConfig);
    }

    private void reportEvent(EventFactory factory) {
        EventReporter.getInstance().report(factory, callbackConfig);
    }

    /**
     * Does nothing unless back-image collection is enabled. Otherwise it polls back-camera
     * readiness in 100 ms steps for up to the native wait time, rounded up by one step. For
     * example, 250 ms gives (250 + 100) / 100 = 3 checks, and 0 ms still gives one check. An
     * interrupted sleep is logged and the polling continues.
     */
    private void waitBackCamera(final LogSink callbackConfig) {
        if (!ImageFormats.isFeatureEnabled(Feature.COLLECT_BACK_IMAGE)) {
            return;
        }
        EventReporter.getInstance().reportNamed("wait_bk_cam_start", callbackConfig);
        final long start = System.currentTimeMillis();
        int times = (NativeBridge.getBackCameraWaitMillis() + 100) / 100;
        for (int i = 0; i < times; ++i) {
            if (ImageFormats.isBackCameraReady()) break;
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                handleError(e);
            }
        }
        // The finish event records whether the camera became ready and the real elapsed time,
        // which can exceed the budget by the last sleep.
        EventReporter.getInstance().reportLogFactory(new EventFactory() {
            @Override
            public LogRequest build() {
                return new LogRequest.EventBuilder("wait_bk_cam_finish")
                        .put("exist", ImageFormats.isBackCameraReady())
                        .put("cost", System.currentTimeMillis() - start)
                        .build();
            }
        }, callbackConfig);
    }

    private void logEvent(String event) {
        logEventWithValue(event, null);
    }

    /**
     * All named session events go through LivenessLog, so they end up in the JSON built by
     * collectSessionData.
     */
    private void logEventWithValue(String event, Object value) {
        reporter.logEvent(event, value);
    }

    private void reportStage(EventName name) {
        EventReporter.getInstance().reportEventName(name.name(), callbackConfig);
    }

    /**
     * On failure it records a reason before notifying the callback: NO_RESPONSE maps to the
     * bad-network reason, and any other code is logged as "AUTH_" + code, such as
     * AUTH_MODEL_ERROR. Reading resultCallback into a local keeps a concurrent release, which sets
     * the field to null, from causing a null dereference between the check and the call.
     */
    private void reportAuthResult(boolean success, String errorCode, String errorMsg) {
        if (!success) {
            if ("NO_RESPONSE".equals(errorCode)) {
                CaptureUtil.logError(FailReason.AUTH_BAD_NETWORK);
            } else {
                CaptureUtil.logMessage("AUTH_" + errorCode);
            }
            CaptureUtil.setTag(errorMsg);
        }
        ResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onAuthResult(success, errorCode, errorMsg);
        }
    }

    /**
     * Returns the native skip decision for this frame. Only when a calibration config exists are
     * skipped frames reported as wt_gt and an audit frame considered. A skipped frame returns
     * before the audit check, so it can never become pendingFrame. For example, with a delay of
     * 1.5 s, the first unskipped frame at least 1500 ms after start() is kept.
     */
    private boolean captureTimeoutFrame(byte[] data, Camera.Size size) {
        boolean shouldSkip = NativeBridge.shouldSkipFrame(data);
        CalibrationConfig calibration = SdkConfig.listener;
        if (calibration != null) {
            Float delaySeconds = calibration.getDelaySeconds();
            if (shouldSkip) {
                reportLogEvent("wt_gt");
                return true;
            }
            // keep one frame for the audit image once the configured delay has passed
            if (delaySeconds != null && System.currentTimeMillis() - startTime >= delaySeconds * 1000.0F
                    && pendingFrame == null) {
                // Mirroring is on whenever the model type differs from the default type, the same
                // rule onPreviewFrame uses.
                boolean mirror = SdkConfig.getModelType() != ImageUtils.getDefaultType();
                pendingFrame = new PreviewFrame(data, size.width, size.height, rotation, mirror);
            }
        }
        return shouldSkip;
    }

    /**
     * Any failure is swallowed and leaves riskInfo null; the risk_info log and buildFinalJson have
     * to cope with that.
     */
    private void loadRiskInfo() {
        try {
            riskInfo = new RiskInfoReader(context, "LIVENESS_RISK_INFO", "1.0").load();
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps the application context rather than the Activity, and takes only the AssetManager and
     * the rotation from the Activity itself.
     */
    public LivenessDetector(Activity activity, LogSink callbackConfig) {
        setStage(Stage.constructor_start);
        this.callbackConfig = callbackConfig;
        this.context = activity.getApplicationContext();
        this.rotation = DisplayRotation.getRotation(SdkConfig.getModelType(), activity);
        // Must be created before the reportPhase call below, because reportPhaseValue writes
        // through reporter; setStage above does not use it.
        this.reporter = new LivenessLog(this.context);
        this.assets = activity.getAssets();
        this.timing = new StageTiming();
        this.preprocessCount = new AtomicInteger(0);
        this.discardPreprocessCount = new AtomicInteger(0);
        this.detectedCount = new AtomicInteger(0);
        this.preprocessWaitCount = new AtomicInteger(0);
        this.detectWaitCount = new AtomicInteger(0);
        this.nearCostStats = new RunningStats();
        this.distantCostStats = new RunningStats();
        this.intervalStats = new RunningStats();
        this.videoRecorder = new VideoRecorder();
        this.rptRecorder = new RptRecorder();
        reportPhase(SdkState.BEFORE_INIT);
        reportStage(EventName.INIT);
        setStage(Stage.constructor_finish);
        loadRiskInfo();
        // The factory reads riskInfo when the event is built, after loadRiskInfo has filled it or
        // left it null.
        reportLog(new EventFactory() {
            @Override
            public LogRequest build() {
                return new LogRequest.EventBuilder("risk_info").put("risk_info", riskInfo).build();
            }
        });
    }

    /**
     * Takes the session JSON with success set to true and copies riskInfo.info.detail into
     * info.risk. A null riskInfo or a missing key is caught and logged, and the JSON is returned
     * without risk.
     */
    private JSONObject buildFinalJson() {
        JSONObject json = collectSessionData(true);
        try {
            json.getJSONObject("info").putOpt("risk", riskInfo.getJSONObject("info").getJSONObject("detail"));
        } catch (Throwable e) {
            handleError(e);
        }
        return json;
    }

    /**
     * Joins with no timeout, so it blocks until run returns, which includes reportMetrics and
     * reportSessionLog. release sets running false first; otherwise the join would wait for a
     * success or a timeout.
     */
    private void stopDetectorThread() {
        try {
            Thread worker = detectorThread;
            if (worker != null) {
                worker.join();
                detectorThread = null;
            }
        } catch (Throwable e) {
            handleError(e);
        }
    }

    /**
     * Called on the auth thread after a successful auth. It logs the merged config, loads the
     * model, and on success creates the queues and executor, reports auth success, waits as
     * configured, and then starts the workers. The callback's success call therefore comes only
     * after the model is loaded, and the sleeps block the auth thread rather than the caller of
     * start.
     */
    private void initDetector() {
        if (released) return;
        rptRecorder.setCapacity(ImageFormats.getRptCapacity());
        final String config = NativeBridge.getConfigJson();
        reportLog(new EventFactory() {
            @Override
            public LogRequest build() {
                try {
                    // If the native config is not valid JSON, the error is logged and the factory
                    // returns null in place of the configs event.
                    JSONObject cfg = new JSONObject(config);
                    JsonUtils.put(cfg, "timeoutLimit", SdkConfig.durationMillis);
                    JsonUtils.put(cfg, "resultPictureSize", SdkConfig.getTimeout());
                    JsonUtils.put(cfg, "jniVersion", SdkConfig.getVersion());
                    JsonUtils.put(cfg, "auditConfig", reporter.buildAuditConfig());
                    return new LogRequest.EventBuilder("configs").putAll(cfg).build();
                } catch (Exception e) {
                    handleError(e);
                    return null;
                }
            }
        });
        LogUtil.info("sdk auth success");
        reportPhase(SdkState.NATIVE_INIT_START);
        // With no AssetManager the method stops here, so no queues, executor or workers exist and
        // onPreviewFrame keeps returning false.
        if (this.assets == null) return;
        final long start = System.currentTimeMillis();
        setStage(Stage.native_init_start);
        nativeHandle = ImageFormats.loadModel(this.assets);
        setStage(Stage.native_init_finish);
        // A zero handle means the model failed to load; the callback receives MODEL_ERROR and the
        // pipeline is never built.
        if (nativeHandle == 0) {
            reportPhase(SdkState.NATIVE_INIT_FAILED);
            reportAuthResult(false, FailReason.MODEL_ERROR.toString(), "model error");
            reportEvent(new EventFactory() {
                @Override
                public LogEvent build() {
                    return new LogEvent.Builder(EventName.NATIVE_INIT_FINISH)
                            .duration((int) (System.currentTimeMillis() - start))
                            .success(false).message("model error").build();
                }
            });
        } else {
            reportEvent(new EventFactory() {
                @Override
                public LogEvent build() {
                    return new LogEvent.Builder(EventName.NATIVE_INIT_FINISH).success(true)
                            .duration((int) (System.currentTimeMillis() - start)).build();
                }
            });
            preprocessQueue = new LinkedBlockingQueue(ImageFormats.getPreviewQueueSize());
            detectQueue = new LinkedBlockingQueue(ImageFormats.getDetectQueueSize());
            // The pool has one more thread than the number of PreprocessWorker tasks submitted in
            // startWorkers.
            executor = Executors.newFixedThreadPool(ImageFormats.getPreprocessThreadCount() + 1);
            reportPhase(SdkState.NATIVE_INIT_SUCCESS);
            reporter.markProcessQueues();
            reportAuthResult(true, "", "");
            final int delay;
            if (this.waitDelay != 0) {
                reportPhase(SdkState.WAIT_BEFORE_PREPARE);
                try { Thread.sleep(this.waitDelay); } catch (Throwable e) { reportPhase(SdkState.WAIT_BEFORE_PREPARE_ERROR); handleError(e); }
            }
            // During the prepare wait the listener is sent a FACENOTCENTER frame marked good, so
            // the UI has a prompt while detection has not yet started.
            delay = ImageFormats.getPrepareWaitMillis();
            if (delay > 0) {
                logEvent("prepare_wait_start");
                try {
                    if (this.listener != null) {
                        FrameInfo info = new FrameInfo(ActionType.FACENOTCENTER);
                        info.good = true;
                        this.listener.onFrameInfo(info);
                    }
                    setStage(Stage.wait_before_detection_start);
                    Thread.sleep(delay);
                    setStage(Stage.wait_before_detection_finish);
                } catch (Throwable e) { handleError(e); }
                logEvent("prepare_wait_finished");
            }
            startWorkers();
        }
    }

    /**
     * Once final images exist, the worker uses this value in place of SdkConfig.durationMillis as
     * its time limit, measured from the restarted worker clock.
     */
    private static long getDistantWaitTime() {
        return SdkConfig.minDelay;
    }

    /**
     * Pushes fps, frame and wait counts, and the video result into the reporter, then writes the
     * success or failure summary. buildFinalJson calls it with true for the upload, and release
     * calls it with false.
     */
    private JSONObject collectSessionData(boolean success) {
        reporter.setCallbackFps(this.intervalStats.getFps());
        reporter.setPrepareFps(this.nearCostStats.getFps());
        reporter.setFinalFps(this.distantCostStats.getFps());
        reporter.setFrameCounts(this.preprocessCount.get(), this.discardPreprocessCount.get(), this.detectedCount.get());
        reporter.setWaitCounts(this.preprocessWaitCount.get(), this.detectWaitCount.get());
        reporter.put("video_info", this.videoRecorder.getResult());
        if (success) reporter.logSuccessSummary(); else reporter.logFinalCounts();
        reporter.attachLogs(callbackConfig);
        return reporter.collectLog();
    }

    /**
     * Runs on the thread created in start. A non-empty cached result skips the network. Otherwise
     * a request is built with the device token stored under "did", and a body that is not valid
     * JSON produces an errorMsg such as "NETWORK_ERROR(code)message". On success the result is
     * cached, the token and the live count are saved, and then the model is loaded before DV token
     * init starts.
     */
    private void authenticate() {
        setStage(Stage.auth_start);
        reporter.logAuthStart();
        reportPhase(SdkState.AUTH_START);
        reporter.logRotation(rotation);
        LogUtil.info("auth checking");
        ResultCallback callback = resultCallback;
        if (callback != null) callback.onAuthStart();
        reportStage(EventName.AUTH_START);
        LogSink authCallback = LogSink.create(callbackConfig);
        long authStart = System.currentTimeMillis();
        String authResult = NativeBridge.getCachedAuthResult();
        String errorMsg = null;
        if (TextUtils.isEmpty(authResult)) {
            String deviceToken = PrefsUtil.getString(context, "did");
            String requestBody = NativeBridge.buildAuthRequest(AppIdentity.getAppId(),
                    DeviceInfo.buildDeviceInfo(context, deviceToken), deviceToken);
            Pair response = NetworkRequester.requestString(RequestType.AUTH_CHECK, requestBody, callbackConfig);
            authResult = ((NetworkResponse) response.first).getBody();
            if (!JsonUtils.isValid(authResult)) {
                LogUtil.error("Request Network Error:\n" + ErrorFormatter.format(((NetworkResponse) response.first).getError().getCause()));
                String message = ((NetworkResponse) response.first).getError().getMessage();
                errorMsg = "NETWORK_ERROR(" + ((NetworkResponse) response.first).getError().getCode() + ")" + (message == null ? "" : message);
            }
        }
        // Newlines are stripped before parsing.
        if (!TextUtils.isEmpty(authResult)) authResult = authResult.replace("\n", "");
        LivenessResult result = (LivenessResult) JsonUtils.fromJson(authResult, LivenessResult.class);
        // NO_RESPONSE is renamed, so callers of the callback see NETWORK_ERROR for that case.
        if ("NO_RESPONSE".equals(result.code)) result.code = "NETWORK_ERROR";
        if (result.success) {
            NativeBridge.saveAuthCache(authResult);
            PrefsUtil.putString(context, "did", NativeBridge.getDeviceToken());
        }
        reportAuth(result, System.currentTimeMillis() - authStart, authCallback);
        if (result.success) {
            // Stores the live count under the preference key "l" from ImageFormats.getLiveCount(),
            // only after a successful auth.
            PrefsUtil.putString(ContextHolder.getContext(), "l", String.valueOf(ImageFormats.getLiveCount()));
        }
        if (result.success) {
            setStage(Stage.auth_success); reportPhase(SdkState.AUTH_SUCCESS);
            // initDetector returns only after its waits and after starting the workers, so
            // initDvToken runs after detection has begun.
            reporter.logAuthResult(result.success, result.message); initDetector(); initDvToken();
        } else {
            setStage(Stage.auth_failed); reportPhase(SdkState.AUTH_FAILED);
            // A local network error message takes priority over the server's message, both in the
            // log and in the callback.
            reporter.logAuthResult(result.success, errorMsg == null ? result.message : errorMsg);
            reporter.logAuthFailed(authResult);
            if (this.resultCallback != null) reportAuthResult(false, result.code, errorMsg == null ? result.message : errorMsg);
            else LogUtil.info(" sdk auth failed ");
        }
    }

    /**
     * The encode angle is a base of 360 for the front camera or 180 for the back, minus rotation,
     * normalized into 0..359. Front with 90 gives 270, back with 270 gives -90, then 270, and
     * front with 0 gives 360, then 0. The file name carries the current time in ms under the app
     * files directory.
     */
    private void startVideoRecording() {
        try {
            Camera.Size previewSize = cameraHolder.getPreviewSize();
            int encodeAngle = 180;
            boolean isFront = cameraHolder.isFrontCamera();
            if (isFront) encodeAngle = 360;
            encodeAngle = encodeAngle - rotation;
            if (encodeAngle < 0) encodeAngle += 360;
            if (encodeAngle == 360) encodeAngle = 0;
            videoRecorder.setEncodeParams(previewSize.width, previewSize.height, encodeAngle);
            boolean started = videoRecorder.start(context.getFilesDir() + File.separator + "aai_liveness_" + System.currentTimeMillis() + ".mp4");
            if (started) logEvent("video_recorder_started");
        } catch (Exception e) { handleError(e); }
    }

    /**
     * Starts the detection thread only once and sets running before calling start so that its loop
     * does not exit at once. It then submits the preprocess tasks, checking released and shutdown
     * before each one, because release can shut the executor down meanwhile and submitting to a
     * shut-down executor throws RejectedExecutionException.
     */
    private void startWorkers() {
        if (released) return;
        if (detectorThread == null) {
            if (videoRecorder.canRecord()) startVideoRecording();
            try {
                running = true;
                detectorThread = new DetectionWorker();
                detectorThread.start();
                setStage(Stage.start_detection_worker);
                reportPhase(SdkState.DETECTOR_STARTED);
            } catch (Throwable e) { reportPhase(SdkState.DETECTOR_START_ERROR); handleError(e); }
        }
        try {
            if (released || executor.isShutdown()) return;
            for (int i = 0; i < ImageFormats.getPreprocessThreadCount(); i++) {
                if (released || executor.isShutdown()) return;
                // PreprocessWorker objects are submitted as Runnables, so their run executes on
                // pool threads and these Thread objects are never started themselves.
                executor.submit(new PreprocessWorker());
            }
            reportPhase(SdkState.PRE_PROCESS_WORKER_STARTED);
        } catch (Throwable e) { reportPhase(SdkState.PRE_PROCESS_WORKER_START_ERROR); handleError(e); }
    }

    private void reportLog(EventFactory factory) {
        EventReporter.getInstance().reportLogFactory(factory, callbackConfig);
    }

    private void reportLogEvent(String event) {
        EventReporter.getInstance().reportNamed(event, callbackConfig);
    }

    /**
     * Builds the session JSON first so the uploaded stats match the moment of upload, sends the
     * pending audit image with its delay in ms, waits for the back camera, and posts the natively
     * built body. After the response, best images that went missing mean the user gave up, and the
     * response is then not saved. An empty body is recorded as a network failure; otherwise the
     * server's success flag becomes final_success.
     */
    private void uploadFaceData() {
        uploading = true;
        JSONObject finalJson = buildFinalJson();
        if (pendingFrame != null) {
            // The delay passed along is the calibration delay in seconds multiplied by 1000, for
            // example 1.5 becomes 1500.
            NativeBridge.sendAuditImage(new DetectFrame(pendingFrame).encode(HintType.AUDIT),
                    pendingFrame.getIndex(), (int) (SdkConfig.listener.getDelaySeconds() * 1000.0F));
        }
        reporter.markPictureUploading();
        setStage(Stage.upload_face_data_start);
        reportStage(EventName.UPLOAD_FACE_DATA_START);
        final LogSink callbackConfig = LogSink.create(this.callbackConfig);
        waitBackCamera(callbackConfig);
        byte[] body = NativeBridge.buildUploadBody(AppIdentity.getAppId(), reporter.encryptJson(finalJson), "esu2fhj1C0QmBl2Z", ContextHolder.getContext());
        final Pair result = NetworkRequester.requestBytes(RequestType.DETECTION, body, callbackConfig);
        String responseBody = ((NetworkResponse) result.first).getBody();
        setStage(Stage.upload_face_data_finish);
        final LivenessResult finalResult = (LivenessResult) JsonUtils.fromJson(responseBody, LivenessResult.class);
        EventReporter.getInstance().report(new EventFactory() {
            @Override
            public LogEvent build() {
                return new LogEvent.Builder(EventName.UPLOAD_FACE_DATA_FINISH).success(finalResult.success)
                        .message(finalResult.message).duration((Integer) result.second).setFinal(true).build();
            }
        }, callbackConfig);
        reporter.clearPictureUploading();
        // Checked after the request because the native best images can be cleared while the upload
        // is in flight.
        if (NativeBridge.isNearBestMissing() || NativeBridge.isDistantBestMissing()) {
            EventReporter.getInstance().reportNamed("face_data_cleared_before_upload_finish", callbackConfig);
            CaptureUtil.logError(FailReason.USER_GIVE_UP);
            CaptureUtil.setTag("user_give_up");
        } else {
            NativeBridge.saveUploadResult(responseBody, System.currentTimeMillis());
            if (TextUtils.isEmpty(responseBody)) {
                CaptureUtil.logError(FailReason.CHECKING_BAD_NETWORK);
                CaptureUtil.setTag("Please check network");
                reporter.setFailedReason("picture_upload_failed");
            } else {
                Boolean success;
                if (finalResult.success) {
                    reportPhase(SdkState.GET_FACE_META_DATA_SUCCESS);
                    NativeBridge.markFaceMetaSuccess();
                    success = Boolean.TRUE;
                } else {
                    CaptureUtil.logMessage("CHECKING_" + finalResult.code);
                    reportPhase(SdkState.GET_FACE_META_DATA_FAILED);
                    reporter.logFaceMetaFailed(responseBody);
                    reporter.put("server_detection_failed_message", finalResult.message);
                    success = Boolean.FALSE;
                }
                reporter.put("server_detection_success", success);
                reporter.put("final_success", success);
            }
        }
        uploading = false;
    }

    /**
     * Reads the DV config JSON: key "a" enables it, "d" is passed as the custom domain, and "b"
     * and "c" go to initToken. An empty config returns without any event. A disabled config or any
     * parse failure sends a failed DV_INIT_FINISH, and the token result arrives later through the
     * asynchronous listener, which logs it and hands it to native code.
     */
    private void initDvToken() {
        final String dvConfig = ImageFormats.getDvConfig();
        if (TextUtils.isEmpty(dvConfig)) return;
        // This local startTime shadows the field of the same name and times only DV
        // initialization.
        final long startTime = System.currentTimeMillis();
        try {
            final JSONObject json = new JSONObject(dvConfig);
            final boolean enabled = json.getBoolean("a");
            if (enabled) {
                reportStage(EventName.DV_INIT_START);
                final DVTokenClient client = SdkConfig.getDVTokenClient();
                logEventWithValue("dv_token_client_init", client == null ? "no_client" : "init_success");
                reportEvent(new EventFactory() {
                    @Override
                    public LogEvent build() {
                        return new LogEvent.Builder(EventName.DV_INIT_FINISH)
                                .success(client != null)
                                .duration((int) (System.currentTimeMillis() - startTime))
                                .message(client == null ? "no_client" : null)
                                .setFinal(true).build();
                    }
                });
                if (client != null) {
                    client.setDVCustomDomain(JsonUtils.getString(json, "d"));
                    final long getTokenStart = System.currentTimeMillis();
                    client.initToken(JsonUtils.getString(json, "b"), JsonUtils.getString(json, "c"), null,
                            new DVTokenClient.InitResultListener() {
                                @Override
                                public void onResult(String token, final int code) {
                                    reportEvent(new EventFactory() {
                                        @Override
                                        public LogEvent build() {
                                            return new LogEvent.Builder(EventName.GET_DV_TOKEN_RESULT)
                                                    .put("dv_code", code)
                                                    .duration((int) (System.currentTimeMillis() - getTokenStart))
                                                    .setFinal(true).build();
                                        }
                                    });
                                    NativeBridge.saveDvResult(token, code, System.currentTimeMillis());
                                }
                            });
                }
            } else {
                reportEvent(new EventFactory() {
                    @Override
                    public LogEvent build() {
                        return new LogEvent.Builder(EventName.DV_INIT_FINISH)
                                .duration((int) (System.currentTimeMillis() - startTime))
                                .setFinal(true).success(false).message("not_open").build();
                    }
                });
                logEventWithValue("dv_token_client_init", "dfp_closed");
            }
        } catch (final Throwable t) {
            reportEvent(new EventFactory() {
                @Override
                public LogEvent build() {
                    return new LogEvent.Builder(EventName.DV_INIT_FINISH)
                            .duration((int) (System.currentTimeMillis() - startTime))
                            .setFinal(true).success(false).error(t).build();
                }
            });
            logEventWithValue("dv_token_client_init", t.getMessage());
            handleError(t);
        }
    }

    /**
     * Producer task between the two queues. It polls preview frames, decodes them, times the
     * decode, optionally adds an audit JPEG, and pushes the result to detectQueue. It loops until
     * running goes false, and an exception ends that task after being logged.
     */
    class PreprocessWorker extends Thread {
        PreprocessWorker() { super("preprocess_camera_image"); }

        @Override
        public void run() {
            super.run();
            try {
                CalibrationConfig cfg = SdkConfig.listener;
                // The audit flag is read once when the task starts, so later config changes do not
                // affect a running task.
                final boolean auditEnabled = cfg != null && cfg.isAuditEnabled();
                RunningStats stats = new RunningStats();
                while (running) {
                    if (preprocessQueue != null) {
                        PreviewFrame previewFrame = (PreviewFrame) preprocessQueue.poll(30, TimeUnit.MILLISECONDS);
                        if (previewFrame == null) { preprocessWaitCount.incrementAndGet(); continue; }
                        long now = System.currentTimeMillis();
                        DetectFrame frame = new DetectFrame(previewFrame);
                        frame.decode();
                        // Frames that fail to decode are dropped without being counted.
                        if (frame.data == null) continue;
                        int cost = (int) (System.currentTimeMillis() - now);
                        stats.add(cost);
                        timing.recordPreprocess(cost);
                        // The audit image is encoded only while the detector's last reported stage
                        // is NEAR_FACE_CALIBRATE.
                        if (auditEnabled && detectorThread != null
                                && detectorThread.stageOrdinal == CaptureType.NEAR_FACE_CALIBRATE.ordinal()) {
                            frame.auditImage = frame.encode(HintType.AUDIT);
                        }
                        int compressIndex = preprocessCount.incrementAndGet();
                        reporter.logCompressFps(compressIndex);
                        reporter.updateCompressCost(frame.compressCost, compressIndex);
                        if (ImageFormats.isFeatureEnabled(Feature.RPT_FRAME)) {
                            rptRecorder.record(previewFrame);
                        }
                        if (detectQueue != null) {
                            // A full detect queue drops its oldest frame and counts it, so the
                            // detector always works on the newest frames.
                            if (detectQueue.size() == ImageFormats.getDetectQueueSize()) {
                                discardPreprocessCount.incrementAndGet();
                                detectQueue.poll();
                            }
                            detectQueue.offer(frame);
                        }
                    }
                }
            } catch (Throwable e) { handleError(e); }
        }
    }

    /**
     * Single consumer of detectQueue. For each frame it runs the model, reports to the listener,
     * updates the best frames by stage, and decides on completion or timeout. Fields written here
     * and read from other threads, stageOrdinal and finalImagesBuilt, are volatile.
     */
    class DetectionWorker extends Thread {
        /**
         * When true, the next handled frame ends detection through checkForcedFinish and becomes
         * distantBest.
         */
        boolean finished;
        private JSONArray rptArray;
        private RunningStats costStats;
        private RunningStats preStats;
        double blinkScore;
        double nearScore;
        double distantScore;
        /**
         * Ordinal of the last CaptureType reported. Other threads read it, and handleFrameState
         * compares it with the new stage to detect transitions.
         */
        volatile int stageOrdinal;
        /**
         * Set once the stage reaches NEAR_FACE_CALIBRATE. A later return to DISTANT_FACE_CALIBRATE
         * is then treated as a rollback, and resetDistantBest clears the flag.
         */
        private volatile boolean active;
        /**
         * Start of the current timeout window; onDetectionStart restarts it, so each new action
         * and the post-final phase each get a fresh limit.
         */
        private long startTime;
        private int nearCaptureCount;
        private int distantCaptureCount;
        private int nearClearCount;
        private int distantClearCount;
        private int eyeClosedCount;
        private final AtomicInteger distantHoldCount;
        private final AtomicInteger nearHoldCount;
        /**
         * Counts non-OK result codes since the last capture-success event, which reports the most
         * frequent one and clears the map.
         */
        private final Map codeFrequency;
        private volatile boolean finalImagesBuilt;
        private boolean started;
        /**
         * Guards rptArray, costStats and preStats between recordFrameStats and reportMetrics.
         */
        private final Object rptLock;

        DetectionWorker() {
            super("liveness_worker");
            this.active = false;
            this.finished = false;
            this.started = false;
            this.rptLock = new Object();
            this.distantHoldCount = new AtomicInteger(0);
            this.nearHoldCount = new AtomicInteger(0);
            this.codeFrequency = new HashMap();
        }

        /**
         * Restarts the timeout clock. For example, with durationMillis at 20000 and an action
         * finishing at 15 s, the next action again gets the full limit from that moment.
         */
        private void onDetectionStart() {
            this.startTime = System.currentTimeMillis();
            reporter.setStartTime(this.startTime);
            if (detectState != null) {
                logEvent(detectState.name().toLowerCase(Locale.ENGLISH) + "_start");
            }
        }

        private void resetNearBest(Object errorCode) {
            this.nearScore = 0;
            nearBest = null;
            reporter.logNearFaceCleared(errorCode);
            onClearedBest(errorCode);
        }

        /**
         * Also clears active, so a later DISTANT_FACE_CALIBRATE is not mistaken for a rollback.
         */
        private void resetDistantBest(Object errorCode) {
            this.active = false;
            this.distantScore = 0;
            distantBest = null;
            reporter.logDistantFaceCleared(errorCode);
            onClearedBest(errorCode);
        }

        private void resetAllBest(Object errorCode) {
            resetDistantBest(errorCode);
            resetNearBest(errorCode);
            onClearedBest(errorCode);
        }

        /**
         * Maps capture stages to lifecycle stages; FINAL and any other value leave the lifecycle
         * stage unchanged.
         */
        private void setWorkerStage(CaptureType action) {
            switch (action) {
                case NEAR_FACE_CALIBRATE:
                    LivenessDetector.this.setStage(Stage.near_celebration);
                    break;
                case NEAR_FACE_CAPTURE:
                    LivenessDetector.this.setStage(Stage.near_capture);
                    break;
                case DISTANT_FACE_CALIBRATE:
                    LivenessDetector.this.setStage(Stage.distant_celebration);
                    break;
                case DISTANT_FACE_CAPTURE:
                    LivenessDetector.this.setStage(Stage.distant_capture);
                    break;
                case BLINK_DETECTION:
                    LivenessDetector.this.setStage(Stage.blink_detection);
                    break;
                default:
                    break;
            }
        }

        private void onClearedBest(Object errorCode) {
        }

        /**
         * Called once, when a frame first reports FINAL. It dereferences distantBest and nearBest,
         * so both must have been captured. The encoded final images are handed to native code with
         * elements 0, 2 and 1 in that argument order, and the listener is told. Because
         * shouldReport returns true, running is then cleared and the listener receives OK.
         */
        private void buildFinalImages() {
            LivenessDetector.this.setStage(Stage.build_final_images_start);
            byte[][] frames = distantBest.encodeFinalImages();
            NativeBridge.applyFinalImages(frames[0], frames[2], frames[1]);
            NativeBridge.setDistantOriginal(distantBest.encode(HintType.FAR_ORIGINAL_SIZE));
            NativeBridge.setNearImage(nearBest.encode(HintType.NEAR));
            if (blinkBest != null) {
                NativeBridge.setBlinkImage(blinkBest.encode(HintType.BLINK));
            }
            finalImagesBuilt = true;
            if (LivenessDetector.this.listener != null) {
                LivenessDetector.this.listener.onFinalImages();
            }
            LivenessDetector.this.setStage(Stage.build_final_images_finish);
            reporter.logFinalImagesBuilt();
            reportStage(EventName.DETECTION_SUCCESS);
            reportPhase(SdkState.PREPARE_FINISHED);
            if (shouldReport()) {
                if (ImageFormats.isFeatureEnabled(Feature.RPT_FRAME)) {
                    try {
                        Pair repeatInfo = rptRecorder.getPairCounts();
                        reporter.logRepeatDetect((Integer) repeatInfo.first, (Integer) repeatInfo.second);
                    } catch (Throwable e) {
                        handleError(e);
                    }
                }
                reporter.markSdkSuccess();
                LivenessDetector.this.running = false;
                if (LivenessDetector.this.listener != null) {
                    detectState = LivenessDetector.this.listener.onActionResult(new FrameInfo(ActionType.OK));
                }
            } else {
                reporter.logModelFps(detectState);
                onDetectionStart();
            }
        }

        /**
         * Tallies the displayed code, sends the frame info to the listener, and then, unless a
         * forced finish takes over, handles OK_ACTIONDONE by logging the finished action, taking
         * the next state from the listener, and completing or restarting detection.
         */
        private void handleDetectResult(DetectFrame frame, DetectionResult result) {
            // In the blink stage, a plain OK is shown to the listener as PLEASE_BLINK. The switch
            // below still uses the raw result.code.
            ActionType code = result.currentStage == CaptureType.BLINK_DETECTION && result.code == ActionType.OK ? ActionType.PLEASE_BLINK : result.code;
            FrameInfo info = new FrameInfo(code);
            info.faceInfo = result.faceInfo;
            info.debugInfo = result.debugInfo;
            if (code != ActionType.FACECAPTURE && code != ActionType.OK) {
                Integer count = (Integer) codeFrequency.get(code);
                codeFrequency.put(code, count == null ? 1 : count + 1);
            }
            if (listener != null) listener.onFrameInfo(info);
            if (checkForcedFinish(frame, info)) return;
            ActionType resultCode = result.code;
            if (resultCode != null) {
                switch (resultCode) {
                    case OK_ACTIONDONE:
                        if (detectState != null) {
                            logEvent(detectState.name().toLowerCase(Locale.ENGLISH) + "_finished");
                        }
                        if (listener != null) detectState = listener.onActionResult(info);
                        completeDetection();
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * The dominant code is the one with the highest count, and ties keep the first one met in
         * HashMap order. For example, {FACENOTCENTER: 3, FACECAPTURE: 0, X: 5} gives X, and an
         * empty map gives "No". The duration is taken from the recorded NEAR_FACE_CALIBRATE start
         * when there is one.
         */
        private void reportNearCaptureSuccess() {
            reportEvent(new EventFactory() {
                @Override
                public LogEvent build() {
                    LogEvent.Builder b = new LogEvent.Builder(EventName.NEAR_FACE_CAPTURE_SUCCESS);
                    int max = 0;
                    ActionType dominant = null;
                    for (ActionType key : (Set<ActionType>) codeFrequency.keySet()) {
                        Integer count = (Integer) codeFrequency.get(key);
                        if (count != null && count > max) {
                            max = count;
                            dominant = key;
                        }
                    }
                    codeFrequency.clear();
                    b.put("max_frequency_code", dominant == null ? "No" : dominant.name());
                    b.put("face_captured_change_times", nearCaptureCount);
                    b.put("face_cleared_times", nearClearCount);
                    b.put("hold_still_show_times", nearHoldCount.get());
                    Long start = EventReporter.getInstance().getEventTime(CaptureType.NEAR_FACE_CALIBRATE.name(), callbackConfig);
                    if (start != null) {
                        b.duration((int) (System.currentTimeMillis() - start));
                    }
                    return b.build();
                }
            });
        }

        /**
         * Same selection as the near report, but over the distant counters and timed from
         * DISTANT_FACE_CALIBRATE.
         */
        private void reportDistantCaptureSuccess() {
            reportEvent(new EventFactory() {
                @Override
                public LogEvent build() {
                    LogEvent.Builder b = new LogEvent.Builder(EventName.DISTANT_FACE_CAPTURE_SUCCESS);
                    int max = 0;
                    ActionType dominant = null;
                    for (ActionType key : (Set<ActionType>) codeFrequency.keySet()) {
                        Integer count = (Integer) codeFrequency.get(key);
                        if (count != null && count > max) {
                            max = count;
                            dominant = key;
                        }
                    }
                    codeFrequency.clear();
                    b.put("max_frequency_code", dominant == null ? "No" : dominant.name());
                    b.put("face_captured_change_times", distantCaptureCount);
                    b.put("face_cleared_times", distantClearCount);
                    b.put("hold_still_show_times", distantHoldCount.get());
                    Long start = EventReporter.getInstance().getEventTime(CaptureType.DISTANT_FACE_CALIBRATE.name(), callbackConfig);
                    if (start != null) {
                        b.duration((int) (System.currentTimeMillis() - start));
                    }
                    return b.build();
                }
            });
        }

        /**
         * Runs the native model on the decoded frame with the current detectState code and parses
         * the JSON reply into a DetectionResult. If native processing of the raw YUV returns data,
         * that data is fed back through cameraHolder.onPreviewFrame.
         */
        private DetectionResult processFrame(DetectFrame frame) {
            long detectStart = System.currentTimeMillis();
            String resultJson = ImageFormats.detectFrame(nativeHandle, frame.data, frame.width, frame.height,
                    detectState.code);
            DetectionResult result = new DetectionResult();
            // modelCost holds the native detect time in ms, and compressCost holds the frame's
            // compress cost. recordFrameStats writes these as "m" and "c".
            result.modelCost = (int) (System.currentTimeMillis() - detectStart);
            result.parseResponse(resultJson);
            result.compressCost = frame.compressCost;
            frame.faceInfo = result.faceInfo;
            byte[] processedYuv = NativeBridge.processYuv(frame.cameraFrame.getYuvData(), System.currentTimeMillis());
            if (processedYuv != null && processedYuv.length > 0 && cameraHolder != null) {
                reportLogEvent("wt_st");
                cameraHolder.onPreviewFrame(processedYuv, cameraHolder.getCamera());
            }
            return result;
        }

        /**
         * Detects stage transitions by comparing the previous stageOrdinal with the new stage
         * before updating it. Then it handles rollbacks and cleared captures, which end processing
         * for the frame, and otherwise updates the eye-closed, distant or near best frame by
         * score. Each best frame is replaced only by a strictly higher positive score.
         */
        private void handleFrameState(DetectFrame cameraFrame, final DetectionResult result) {
            CaptureType stage = result.currentStage;
            // DISTANT_FACE_CAPTURE to NEAR_FACE_CALIBRATE means the distant capture succeeded.
            // NEAR_FACE_CAPTURE to FINAL or to BLINK_DETECTION means the near capture succeeded,
            // and BLINK_DETECTION to FINAL ends the forced eye-closed phase.
            if (stageOrdinal == CaptureType.DISTANT_FACE_CAPTURE.ordinal()
                    && stage == CaptureType.NEAR_FACE_CALIBRATE) {
                reportDistantCaptureSuccess();
                if (ImageFormats.isFeatureEnabled(Feature.COLLECT_PREVIEW_IMAGE)) {
                    NativeBridge.saveDistantPreview(getPreviewJpeg());
                }
            } else if (stageOrdinal == CaptureType.NEAR_FACE_CAPTURE.ordinal()
                    && stage == CaptureType.FINAL) {
                reportNearCaptureSuccess();
                if (ImageFormats.isFeatureEnabled(Feature.COLLECT_PREVIEW_IMAGE)) {
                    NativeBridge.saveNearPreview(getPreviewJpeg());
                }
            } else if (stageOrdinal == CaptureType.NEAR_FACE_CAPTURE.ordinal()
                    && stage == CaptureType.BLINK_DETECTION) {
                reportNearCaptureSuccess();
                if (ImageFormats.isFeatureEnabled(Feature.COLLECT_PREVIEW_IMAGE)) {
                    NativeBridge.saveNearPreview(getPreviewJpeg());
                }
            } else if (stageOrdinal == CaptureType.BLINK_DETECTION.ordinal()
                    && stage == CaptureType.FINAL) {
                reportForceEyeClosed();
            }
            if (stage != null) {
                setWorkerStage(stage);
                EventReporter.getInstance().endEvent(stage.name(), callbackConfig);
                // The update must come after the transition checks above, which read the old
                // value.
                stageOrdinal = result.currentStage.ordinal();
            }
            // The camera holder is told about every result, even when the stage is null.
            if (cameraHolder != null) {
                cameraHolder.onStageChanged(stage);
            }
            if (stage == CaptureType.NEAR_FACE_CALIBRATE) {
                active = true;
            }
            // === Distant face calibrate rollback logic ===
            if (active && stage == CaptureType.DISTANT_FACE_CALIBRATE) {
                reportLog(new EventFactory() {
                    @Override
                    public LogRequest build() {
                        return new LogRequest.EventBuilder("roll_back_" + result.code.name().toLowerCase(Locale.ENGLISH))
                                .put("r", result.response).build();
                    }
                });
                resetAllBest("ROLL_BACK_" + result.code);
                reporter.logRollback(result.code);
                return;
            }
            // Returning to distant calibration while holding a distant best, without a rollback,
            // discards both bests, because a near capture depends on the distant one.
            if (stage == CaptureType.DISTANT_FACE_CALIBRATE && distantBest != null) {
                distantClearCount++;
                reportLog(new EventFactory() {
                    @Override
                    public LogRequest build() {
                        return new LogRequest.EventBuilder("distant_image_clear")
                                .put("times", distantClearCount).put("r", result.response).build();
                    }
                });
                resetAllBest(result.code);
                return;
            }
            // Returning to near calibration clears only the near best and keeps the distant one.
            if (stage == CaptureType.NEAR_FACE_CALIBRATE && nearBest != null) {
                nearClearCount++;
                reportLog(new EventFactory() {
                    @Override
                    public LogRequest build() {
                        return new LogRequest.EventBuilder("near_image_clear")
                                .put("times", nearClearCount).put("r", result.response).build();
                    }
                });
                resetNearBest(result.code);
                return;
            }
            // === Eye-closed stage handling ===
            if (result.eyeClosed) {
                CaptureType stg = result.currentStage;
                if ((stg == CaptureType.NEAR_FACE_CAPTURE || stg == CaptureType.DISTANT_FACE_CAPTURE
                        || stg == CaptureType.BLINK_DETECTION) && ImageFormats.isBlinkEnabled()) {
                    if (result.blinkScore > 0) {
                        if (result.blinkScore > blinkScore) {
                            reportLog(new EventFactory() {
                                @Override
                                public LogRequest build() {
                                    return new LogRequest.EventBuilder("blink_image_update")
                                            .put("oldValue", blinkScore)
                                            .put("newValue", result.blinkScore)
                                            .put("isForceEyeClosed", CaptureType.BLINK_DETECTION == result.currentStage)
                                            .put("r", result.response).build();
                                }
                            });
                            // eyeClosedCount counts only replacements made during the forced blink
                            // stage, and reportForceEyeClosed reports it.
                            if (result.currentStage == CaptureType.BLINK_DETECTION) {
                                eyeClosedCount++;
                            }
                            blinkScore = result.blinkScore;
                            blinkBest = cameraFrame;
                            LivenessDetector.this.reportPhaseValue(SdkState.EYE_CLOSED_FACE_CAPTURED_CHANGED, result.blinkScore);
                            reporter.put("eye_closed_captured_stage", stage);
                            if (result.currentStage != CaptureType.BLINK_DETECTION) {
                                EventReporter.getInstance().endEvent(EventName.SILENCE_EYE_CLOSED_FACE_CAPTURE.name(), callbackConfig);
                            }
                        }
                    } else {
                        reportLog(new EventFactory() {
                            @Override
                            public LogRequest build() {
                                return new LogRequest.EventBuilder("blink_image_update_skip")
                                        .put("oldValue", distantScore)
                                        .put("times", distantCaptureCount)
                                        .put("newValue", result.blinkScore)
                                        .put("r", result.response).build();
                            }
                        });
                    }
                }
            }
            // Distant capture keeps the highest positive face score. For example, with 0.62
            // stored, 0.71 replaces it and increments distantCaptureCount, while 0.50 is ignored.
            // The native side is given the new best frame's handle.
            if (result.currentStage == CaptureType.DISTANT_FACE_CAPTURE) {
                if (result.faceInfo == null) return;
                final float score = result.faceInfo.score;
                if (score <= 0) {
                    reportLog(new EventFactory() {
                        @Override
                        public LogRequest build() {
                            return new LogRequest.EventBuilder("distant_image_update_skip")
                                    .put("oldValue", distantScore)
                                    .put("times", distantCaptureCount)
                                    .put("newValue", score)
                                    .put("r", result.response).build();
                        }
                    });
                    return;
                }
                if (distantBest == null) {
                    reporter.logCaptureStart(result.currentStage);
                }
                if (score > distantScore) {
                    distantCaptureCount++;
                    reportLog(new EventFactory() {
                        @Override
                        public LogRequest build() {
                            return new LogRequest.EventBuilder("distant_image_update")
                                    .put("oldValue", distantScore)
                                    .put("times", distantCaptureCount)
                                    .put("newValue", score)
                                    .put("r", result.response).build();
                        }
                    });
                    distantScore = score;
                    distantBest = cameraFrame;
                    NativeBridge.setDistantBest(distantBest.handle);
                    reportPhaseValue(SdkState.DISTANT_FACE_CAPTURED_CHANGED, score);
                }
            } else {
                // Near capture ignores any score not above the stored near score, logs the first
                // capture, and then stores the frame and passes its handle to native code.
                if (result.currentStage == CaptureType.NEAR_FACE_CAPTURE) {
                    if (result.faceInfo == null) return;
                    final float score = result.faceInfo.score;
                    if (score <= nearScore) return;
                    if (score <= 0) {
                        reportLog(new EventFactory() {
                            @Override
                            public LogRequest build() {
                                return new LogRequest.EventBuilder("near_image_update_skip")
                                        .put("oldValue", distantScore)
                                        .put("times", distantCaptureCount)
                                        .put("newValue", score)
                                        .put("r", result.response).build();
                            }
                        });
                        return;
                    }
                    nearCaptureCount++;
                    reportLog(new EventFactory() {
                        @Override
                        public LogRequest build() {
                            return new LogRequest.EventBuilder("near_image_update")
                                    .put("oldValue", nearScore)
                                    .put("times", nearCaptureCount)
                                    .put("newValue", score)
                                    .put("r", result.response).build();
                        }
                    });
                    if (nearBest == null) {
                        reporter.logCaptureStart(result.currentStage);
                    }
                    nearScore = score;
                    nearBest = cameraFrame;
                    NativeBridge.setNearBest(nearBest.handle);
                    reportPhaseValue(SdkState.NEAR_FACE_CAPTURED_CHANGED, score);
                    return;
                }
                // In stages other than the two capture stages, the native image path is forwarded
                // to the camera holder.
                if (cameraHolder != null) {
                    String imagePath = NativeBridge.getImagePath(nativeHandle);
                    cameraHolder.onImagePath(imagePath);
                }
            }
        }

        /**
         * Returns false unless finished is set. Otherwise the current frame becomes distantBest,
         * the state becomes DONE unless the listener returns another stage, and completion runs.
         * handleFrameState still runs for the frame afterwards.
         */
        private boolean checkForcedFinish(DetectFrame cameraFrame, FrameInfo frameInfo) {
            if (!finished) return false;
            distantBest = cameraFrame;
            if (detectState != null) {
                logEvent(detectState.name().toLowerCase(Locale.ENGLISH) + "_finished");
            }
            detectState = DetectionStage.DONE;
            if (listener != null) detectState = listener.onActionResult(frameInfo);
            completeDetection();
            return true;
        }

        /**
         * Returns null when the holder has no bitmap; otherwise the bitmap is scaled to the native
         * maximum size and compressed as JPEG at the native quality.
         */
        private byte[] getPreviewJpeg() {
            Bitmap raw = cameraHolder.getBitmap();
            if (raw != null) {
                return ImageUtils.compress(ImageUtils.resize(raw, NativeBridge.getPreviewMaxSize()),
                        Bitmap.CompressFormat.JPEG, NativeBridge.getJpegQuality());
            }
            return null;
        }

        private void reportForceEyeClosed() {
            reportEvent(new EventFactory() {
                @Override
                public LogEvent build() {
                    LogEvent.Builder b = new LogEvent.Builder(EventName.FORCE_EYE_CLOSED_FACE_CAPTURE_FINISH);
                    b.success(true);
                    b.put("face_captured_times", eyeClosedCount);
                    Long start = EventReporter.getInstance().getEventTime(CaptureType.BLINK_DETECTION.name(), callbackConfig);
                    if (start != null) {
                        b.duration((int) (System.currentTimeMillis() - start));
                    }
                    return b.build();
                }
            });
        }

        /**
         * A DONE state stops the loop; any other state begins the next action with a fresh timeout
         * window.
         */
        private void completeDetection() {
            reporter.recordActionSuccess();
            reporter.logModelFps(detectState);
            if (detectState == DetectionStage.DONE) {
                reporter.markSdkSuccess();
                LivenessDetector.this.running = false;
            } else {
                onDetectionStart();
            }
        }

        private void recordStage(DetectFrame frame, DetectionResult result) {
            reporter.logFrameResult(frame, result, finalImagesBuilt);
        }

        /**
         * Runs once after the worker loop. It adds the repeat-frame JSON to the reporter and to
         * the metrics event, the latter without its rpt_array, and logs the per-frame cost list
         * with the queue wait and frame counters.
         */
        void reportMetrics() {
            final JSONObject rptJson;
            if (ImageFormats.isFeatureEnabled(Feature.RPT_FRAME)) {
                rptJson = rptRecorder.toJson();
                reporter.put("rpt_result", rptJson);
            } else {
                rptJson = null;
            }

            reportLog(new EventFactory() {
                @Override
                public LogRequest build() {
                    LogRequest.EventBuilder b = new LogRequest.EventBuilder("runtime_metrics");
                    ConcurrentHashMap stages = timing.getStageCosts();
                    for (Object key : stages.keySet()) {
                        String stageName = (String) key;
                        RunningStats rs = (RunningStats) stages.get(stageName);
                        if (rs != null) {
                            b.put(stageName.toLowerCase(Locale.ENGLISH) + "_stage_avg_cost", Math.round(rs.getAverage()));
                        }
                    }
                    b.put("compress_avg_cost", Math.round(timing.getCompressStats().getAverage()));
                    b.put("camera_callback_avg_interval", Math.round(timing.getCallbackStats().getAverage()));
                    int total = reporter.getCameraFrameCount();
                    // Frames neither detected nor still queued count as lost. For example, 200
                    // camera frames with 150 detected and 3 + 2 queued give 45 / 200 = 0.225. With
                    // no camera frames the float division gives NaN rather than throwing.
                    float lossRate = ((float) (total - (detectedCount.get() + preprocessQueue.size() + detectQueue.size()))) / total;
                    b.put("frame_lost_rate", lossRate);
                    try {
                        DeviceStats deviceStats = new DeviceStats(context);
                        b.put("cpu_core_number", deviceStats.getCpuCoreCount());
                        b.put("memory_total_size", deviceStats.getMemoryTotal());
                        b.put("os_version", deviceStats.getOsVersion());
                        b.put("brandAndCpu", Build.BRAND + "-" + Build.HARDWARE);
                        b.put("abi", Build.CPU_ABI);
                        if (ImageFormats.isFeatureEnabled(Feature.RPT_FRAME)) {
                            if (rptJson != null) {
                                rptJson.remove("rpt_array");
                            }
                            b.putAll(rptJson);
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                    b.success(true);
                    return b.build();
                }
            });

            synchronized (rptLock) {
                reportLog(new EventFactory() {
                    @Override
                    public LogRequest build() {
                        return new LogRequest.EventBuilder("performance_details")
                                .put("cost", rptArray)
                                .put("model_thread_wait_times", detectWaitCount.get())
                                .put("preprocess_thread_wait_times", preprocessWaitCount.get())
                                .put("detected_frame_count", detectedCount.get())
                                .put("preprocess_frame_count", preprocessCount.get())
                                .put("camera_callback_frame_count", reporter.getCameraFrameCount())
                                .put("discard_camera_frame_count", reporter.getDiscardedFrameCount())
                                .put("discard_preprocess_frame_count", discardPreprocessCount)
                                .success(true).build();
                    }
                });
            }
        }

        /**
         * Called through notifyDetector; counts a hold-still prompt only during the distant or
         * near capture stage.
         */
        void countHoldStill() {
            if (stageOrdinal == CaptureType.DISTANT_FACE_CAPTURE.ordinal()) {
                distantHoldCount.incrementAndGet();
            } else if (stageOrdinal == CaptureType.NEAR_FACE_CAPTURE.ordinal()) {
                nearHoldCount.incrementAndGet();
            }
        }

        /**
         * Appends the compress and model costs of one frame under the keys c and m, under rptLock
         * because reportMetrics reads the same array.
         */
        void recordFrameStats(DetectionResult result) {
            try {
                synchronized (rptLock) {
                    JSONObject item = new JSONObject();
                    JsonUtils.put(item, "c", result.compressCost);
                    JsonUtils.put(item, "m", result.modelCost);
                    rptArray.put(item);
                    costStats.add(result.modelCost);
                    preStats.add(result.compressCost);
                }
            } catch (Exception e) {
                handleError(e);
            }
        }

        /**
         * The loop polls for a frame, runs the model, records stats, handles the result and then
         * the stage, builds the final images on the first FINAL, and checks the time limit. It
         * exits through the break below when the state is DONE or after a timeout, and when
         * running is false. An exception skips the rest of that frame and the loop goes on.
         */
        @Override
        public void run() {
            this.startTime = System.currentTimeMillis();
            FrameSaver fs = new FrameSaver();
            rptArray = new JSONArray();
            costStats = new RunningStats();
            preStats = new RunningStats();
            while (running) {
                try {
                    if (detectState != DetectionStage.DONE) {
                        long frameStart = System.currentTimeMillis();
                        DetectFrame frame = (DetectFrame) detectQueue.poll(30, TimeUnit.MILLISECONDS);
                        if (frame == null) { detectWaitCount.incrementAndGet(); continue; }
                        if (!started) {
                            started = true;
                            reportPhase(SdkState.FIRST_FRAME_START_DETECT);
                            reporter.markPrepareStart();
                            reportPhase(SdkState.PREPARE_START);
                        }
                        if (finalImagesBuilt && listener != null) {
                            // Remaining post-final wait in ms, which can be negative. For example,
                            // a restart at 10000, a minDelay of 3000 and now at 11200 give 1800.
                            listener.onWaitTime((startTime + getDistantWaitTime()) - System.currentTimeMillis());
                        }
                        DetectionResult result = processFrame(frame);
                        // Cost goes to the post-final stats once final images exist, and to the
                        // pre-final stats before that.
                        if (finalImagesBuilt) distantCostStats.add(result.modelCost);
                        else nearCostStats.add(result.modelCost);
                        recordFrameStats(result);
                        fs.saveCalibrationFrame(frame, result);
                        int idx = detectedCount.incrementAndGet();
                        recordStage(frame, result);
                        reporter.logFrameFps(idx);
                        int elapsed = (int) (System.currentTimeMillis() - frameStart);
                        reporter.recordModelCost(result.modelCost, idx, elapsed);
                        handleDetectResult(frame, result);
                        handleFrameState(frame, result);
                        timing.recordStage(result.currentStage, result.modelCost);
                        intervalStats.tick();
                        // Comes after stage handling, so a best frame updated by this FINAL frame
                        // is included in the final images.
                        if (!finalImagesBuilt && result.currentStage == CaptureType.FINAL) {
                            buildFinalImages();
                        }
                        // Before final images the limit is SdkConfig.durationMillis, and after
                        // them getDistantWaitTime(), both measured from the worker's startTime.
                        // When the limit is reached, handleTimeout stops the loop.
                        if (!running || System.currentTimeMillis() - startTime < (finalImagesBuilt ? getDistantWaitTime() : SdkConfig.durationMillis)) {
                            continue;
                        }
                        handleTimeout(ActionKind.TIMEOUT);
                    }
                } catch (Throwable e) {
                    handleError(e);
                    continue;
                }
                break;
            }

            reportMetrics();
            reportSessionLog();
        }

        /**
         * Reports the kind by name, records it as the session outcome, tells the listener, and
         * stops the loop.
         */
        private void handleTimeout(ActionKind kind) {
            reportLogEvent(kind.name());
            CaptureUtil.logAction(kind);
            reporter.logStageEnd(kind, finalImagesBuilt);
            if (listener != null) listener.onActionKind(kind);
            running = false;
        }

        private void reportSessionLog() {
            reportLog(new EventFactory() {
                @Override
                public LogRequest build() {
                    return new LogRequest.EventBuilder("session_log")
                            .put("logs", NativeBridge.getSessionLog()).build();
                }
            });
        }
    }

    /**
     * Called for each camera preview frame; returns true only when the frame was queued. The audit
     * and skip check runs first, so it applies even before the workers exist. Accepted frames are
     * indexed, counted, and also fed to the video recorder when one is running.
     */
    public boolean onPreviewFrame(byte[] cameraData, Camera.Size previewSize) {
        boolean skipFrame = captureTimeoutFrame(cameraData, previewSize);
        if (preprocessQueue == null || detectorThread == null || !running || skipFrame) return false;
        try {
            // Same policy as the detect queue: a full preview queue drops its oldest frame. The
            // drop is counted through incrementDiscardedFrameCount, and reportMetrics later
            // reports that count as discard_camera_frame_count.
            if (preprocessQueue.size() == ImageFormats.getPreviewQueueSize()) {
                preprocessQueue.poll();
                reporter.incrementDiscardedFrameCount();
            }
            timing.reset();
            boolean mirror = SdkConfig.getModelType() != ImageUtils.getDefaultType();
            PreviewFrame frame = new PreviewFrame(cameraData, previewSize.width, previewSize.height, rotation, mirror);
            try { frame.setIndex(++frameIndex); } catch (Exception e) { handleError(e); }
            boolean queued = preprocessQueue.offer(frame);
            reporter.logPreviewSize(previewSize);
            reporter.nextCameraFrame();
            NativeBridge.trimNativeCache();
            if (videoRecorder.isRecording()) {
                videoRecorder.feedFrame(new CameraFrame(cameraData, System.currentTimeMillis()));
            }
            return queued;
        } catch (Throwable e) {
            handleError(e);
            return false;
        }
    }

    /**
     * The callback is stored before the duplicate check so that the ALREADY_INIT error reaches the
     * new caller. startTime here anchors the audit-frame delay. Authentication and all later setup
     * run on a new thread, so this method returns at once.
     */
    public void start(DetectionStage detectionStage, ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        this.startTime = System.currentTimeMillis();
        if (this.detectorThread != null) {
            reportAuthResult(false, FailReason.ALREADY_INIT.toString(), "already init");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                reportPhase(SdkState.INIT);
                detectState = DetectionStage.BLINK; // the passed stage is not used
                authenticate();
            }
        }.start();
    }

    void stopVideoRecording() {
        if (videoRecorder.canRecord() && videoRecorder.isRecording()) {
            try {
                videoRecorder.stop();
                logEvent("video_recorder_stopped");
            } catch (Exception e) {
                handleError(e);
            }
        }
    }

    /**
     * Three outcomes: missing native best images mark the session failed without uploading,
     * offline mode only logs success, and otherwise the upload runs on the calling thread.
     */
    void finishDetection() {
        reportPhase(SdkState.GET_FACE_META_DATA_START);
        reporter.markPictureUploading();
        if (NativeBridge.isNearBestMissing() || NativeBridge.isDistantBestMissing()) {
            reportLogEvent("no_best_image");
            CaptureUtil.logError(FailReason.NO_UPLOAD_IMAGE);
            CaptureUtil.setTag("not get best image(sdk message)");
            logEvent(SdkState.GET_FACE_META_DATA_FAILED.name().toLowerCase(Locale.ENGLISH) + "_no_best_image");
            reporter.clearPictureUploading();
            reporter.put("server_detection_success", Boolean.FALSE);
            reporter.put("final_success", Boolean.FALSE);
        } else if (ImageFormats.isOffline()) {
            logEvent(SdkState.GET_FACE_META_DATA_SUCCESS.name().toLowerCase(Locale.ENGLISH) + "_offline");
        } else {
            uploadFaceData();
        }
    }

    /**
     * reporter is checked because an error can arrive before the constructor assigns it.
     */
    void handleError(Throwable t) {
        LivenessLog log = reporter;
        if (log != null) log.logException(t);
        EventReporter.getInstance().reportError(t, callbackConfig);
    }

    void setCameraHolder(CameraHolder holder) { this.cameraHolder = holder; }
    void setStage(Stage stage) { synchronized (lock) { this.stage = stage; } }
    void setMirrored(boolean mirrored) { reporter.logUiCallbackResult(mirrored); }
    void setWaitDelay(long delay) { this.waitDelay = delay; }

    void notifyDetector() {
        DetectionWorker worker = detectorThread;
        if (worker != null) worker.countHoldStill();
    }

    /**
     * Returning true makes buildFinalImages end the session right after the final images are
     * built.
     */
    boolean shouldReport() { return true; }

    /**
     * Reports an ellipse config change only while the worker is in near calibration.
     */
    void onEllipseConfigChanged() {
        try {
            DetectionWorker worker = detectorThread;
            if (worker != null && worker.stageOrdinal == CaptureType.NEAR_FACE_CALIBRATE.ordinal()) {
                reportStage(EventName.NEAR_ELLIPSE_CONFIG_CHANGED);
            }
        } catch (Exception ignored) {}
    }

    /**
     * Synchronized and idempotent through released. When CaptureUtil.getSessionId() still equals
     * the UNDEFINED name, or detection is still running, the session is recorded as a user
     * give-up. Threads are then stopped in order: running is cleared, the executor shut down, and
     * the worker joined, before the model is freed. Unless offline, the session data is saved and
     * pending uploads start, and then events are flushed.
     */
    public synchronized void release() {
        if (released) return;
        if (FailReason.UNDEFINED.name().equals(CaptureUtil.getSessionId())) {
            CaptureUtil.logError(FailReason.USER_GIVE_UP);
            reporter.setFailedReason("user_give_up");
        }
        reportPhase(SdkState.DETECTOR_RELEASE_START);
        // Set before stopping the threads so that an auth thread still in initDetector or
        // startWorkers starts nothing more.
        released = true;
        try {
            if (detectorThread != null) {
                if (running) {
                    CaptureUtil.logError(FailReason.USER_GIVE_UP);
                    reporter.giveUp(detectorThread.finalImagesBuilt);
                }
                running = false;
            }
            // shutdown does not interrupt running tasks; the preprocess loops end on their own
            // because running is already false.
            shutdownExecutor();
            stopDetectorThread();
            if (resultCallback != null) resultCallback = null;
            long handle = nativeHandle;
            if (handle != 0) {
                ImageFormats.releaseModel(handle);
                nativeHandle = 0;
            }
            preprocessQueue = null;
            rptRecorder.clear();
        } catch (Throwable e) { handleError(e); }

        reportPhase(SdkState.DETECTOR_RELEASE_FINISHED);
        if (!ImageFormats.isOffline()) {
            JSONObject sessionData = collectSessionData(false);
            NativeBridge.saveFinalJson(sessionData.toString(), context);
            if (context != null) {
                TrackingUploader.uploadPending(context.getApplicationContext(), LogSink.create(callbackConfig));
            }
        }
        reportRelease();
        EventReporter.getInstance().flush();
        cameraHolder = null;
    }

    /**
     * Errors from shutdown are logged and not rethrown, so release goes on to join the worker.
     */
    private void shutdownExecutor() {
        try {
            ExecutorService service = executor;
            if (service != null) service.shutdown();
        } catch (Throwable e) { handleError(e); }
    }

    /**
     * The final reason is the reporter's failed reason when one was set, otherwise
     * CaptureUtil.getSessionId(); the last lifecycle stage is included.
     */
    private void reportRelease() {
        reportEvent(new EventFactory() {
            @Override
            public LogEvent build() {
                LogEvent.Builder b = new LogEvent.Builder(EventName.DETECTOR_RELEASE);
                String reason = reporter.getFailedReason();
                b.put("final_reason", reason == null ? CaptureUtil.getSessionId() : reason);
                b.put("final_stage", stage.name());
                return b.build();
            }
        });
    }

    public void setDetectionListener(DetectionListener l) { this.listener = l; }

    private void reportPhase(SdkState phase) { reportPhaseValue(phase, null); }
    /**
     * Phase names are lowercased to form the event name, so NATIVE_INIT_SUCCESS is logged as
     * "native_init_success".
     */
    private void reportPhaseValue(SdkState phase, Object value) {
        reporter.logEvent(phase.name().toLowerCase(Locale.ENGLISH), value);
    }
}
