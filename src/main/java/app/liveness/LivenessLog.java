/*
 * Collects liveness-detection telemetry into a single report. The constructor records the
 * configuration. The detection callbacks feed the frame counters, the model and compress cost
 * statistics, a per-frame action log, per-code prepare counts and the best snapshot scores. The
 * end-of-run methods write the summaries and the failure reason. Most values go into report fields
 * through putField, while repeated events go through logEvent, and an atomic counter per kind
 * gives each repeat its own numbered key. attachLogs adds the prepare counts and action log to the
 * payload, and collectLog builds the report and then empties both buffers.
 */
package app.liveness;

import android.content.Context;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import detection.ActionKind;
import detection.ActionType;
import detection.DetectionLevel;
import detection.DetectionStage;
import event.CaptureType;
import event.EventReporter;
import event.FailReason;
import report.ReportBase;
import upload.LogRequest;
import upload.LogSink;
import upload.RequestFactory;
import util.JsonUtils;

class LivenessLog extends ReportBase {
    private boolean pictureUploading = false;
    private int holdStillTimes;
    /**
     * Wall-clock start of the prepare stage, set by markPrepareStart. It stays 0 until then, and
     * the fps methods read 0 as not started.
     */
    private long prepareStartTime;
    /**
     * Start of the current stage, set by setStartTime. logDetectionDuration measures the stage
     * duration from it.
     */
    private long detectionStartTime;
    /**
     * Total camera frames counted by nextCameraFrame. It is only ever incremented and is reported
     * by both end summaries.
     */
    private int cameraFrameCount;
    private int discardedFrameCount;
    /**
     * Lowercased stage names of the actions that succeeded, in order. It is created on the first
     * recordActionSuccess, so null means no action succeeded.
     */
    private List successActions;
    /**
     * Frames whose log parsed in the current stage. resetFrameCount zeroes it at each stage end.
     */
    private int detectionFrameCount = 0;
    private DetectionStage detectionStage;
    /**
     * Model cost statistics. A max or min of 0 marks that no sample has arrived yet, and the
     * average is the running mean from updateAverage.
     */
    private int modelMaxCost;
    private int modelMinCost;
    private float modelAvgCost;
    /**
     * Compress cost statistics, kept by updateCompressCost with the same 0-means-empty rule as the
     * model costs.
     */
    private int compressMaxCost;
    private int compressMinCost;
    private float compressAvgCost;
    private float frameAvgCost;
    private String failedReason;
    /**
     * Base subtracted from the current time for each action-log "t". It is package-visible and 0
     * by default, and with 0 "t" is plain epoch milliseconds.
     */
    long logTimeOffset = 0;
    private final Object logLock = new Object();
    /**
     * Parsed per-frame log objects. The list is created on the first logged frame, read by
     * attachLogs and emptied by collectLog.
     */
    private List actionLog;
    /**
     * Per-kind counters for numbered event keys. incrementAndGet runs before the key is built, so
     * the first key of each kind ends in _1.
     */
    private final AtomicInteger rollbackCount;
    private final AtomicInteger distantCaptureCount;
    private final AtomicInteger nearCaptureCount;
    private final AtomicInteger blinkDetectionCount;
    private final AtomicInteger ellipseChangeCount;
    private final AtomicInteger distantFaceClearedCount;
    private final AtomicInteger nearFaceClearedCount;
    private final AtomicInteger pictureCount;
    /**
     * Highest face score seen so far for each snapshot name. onDetectionFrame saves a new picture
     * under a name only when it beats this value.
     */
    private Map bestScoreByKey;
    /**
     * Prepare-stage code counts keyed by lowercased code name. The map is created on the first
     * counted code, sent as prepare_log and emptied by collectLog.
     */
    private Map stageCounts;

    /**
     * Registers the report as LIVENESS_DETECTION and records the detection level and the SdkConfig
     * values under the keys written here, each key paired with the value passed beside it.
     */
    LivenessLog(Context context) {
        super(context, "LIVENESS_DETECTION", SdkConfig.getSdkVersion());
        DetectionLevel detectionLevel = ImageFormats.getDetectionLevel();
        // The level field is written only when a level is available. Otherwise the report has no
        // detectionLevel key.
        if (detectionLevel != null) {
            putField("detectionLevel", detectionLevel.name());
        }
        rollbackCount = new AtomicInteger(0);
        distantCaptureCount = new AtomicInteger(0);
        nearCaptureCount = new AtomicInteger(0);
        blinkDetectionCount = new AtomicInteger(0);
        ellipseChangeCount = new AtomicInteger(0);
        distantFaceClearedCount = new AtomicInteger(0);
        nearFaceClearedCount = new AtomicInteger(0);
        pictureCount = new AtomicInteger(0);
        bestScoreByKey = new ConcurrentHashMap();
        putField("action_time_limit", SdkConfig.minDelay);
        putField("prepare_time_limit", SdkConfig.durationMillis);
        putField("result_picture_size", SdkConfig.getTimeout());
        putField("record_video_switch", SdkConfig.skipDelete);
        // record_video_max_seconds is written only when record_video_switch is true.
        if (SdkConfig.skipDelete) {
            putField("record_video_max_seconds", SdkConfig.maxCount);
        }
        logAuditConfig();
    }

    /**
     * Falls back to "prepare" until a stage is set. Locale.ENGLISH keeps the lowercase key the
     * same on every device locale.
     */
    private String stageName() {
        return this.detectionStage != null ? this.detectionStage.name().toLowerCase(Locale.ENGLISH) : "prepare";
    }

    // Incremental mean: moves the average toward the new sample by 1/count.
    static float updateAverage(float average, int sample, int count) {
        // Example: average 10, sample 16 and count 3 give 10 + 6/3 = 12. With count 1 the result
        // is the sample itself, whatever the old average, so count must start at 1.
        return average + ((sample - average) / count);
    }

    private void logAuditConfig() {
        if (SdkConfig.listener != null) {
            putField("auditConfig", buildAuditConfig());
        }
    }

    // Counts how often each code was seen during the prepare stage.
    private void countCode(ActionType code, boolean inActionStage) {
        // Samples from the action stage and null codes are not counted.
        if (inActionStage || code == null) {
            return;
        }
        if (this.stageCounts == null) {
            this.stageCounts = new ConcurrentHashMap();
        }
        // Keys are lowercased enum names, so the prepare_log map reads like {"no_face": 3}.
        String key = code.name().toLowerCase(Locale.ENGLISH);
        // A key seen for the first time starts from 0, so its first sighting stores 1 and each
        // later sighting adds one.
        int count = this.stageCounts.containsKey(key) ? (Integer) this.stageCounts.get(key) : 0;
        this.stageCounts.put(key, count + 1);
    }

    /**
     * Writes the statistics as they stand when called. Both end summaries call it, so the reported
     * costs cover the whole run up to that point.
     */
    private void logCosts() {
        putField("model_max_cost", this.modelMaxCost);
        putField("model_min_cost", this.modelMinCost);
        putField("model_avg_cost", this.modelAvgCost);
        putField("compress_max_cost", this.compressMaxCost);
        putField("compress_min_cost", this.compressMinCost);
        putField("compress_avg_cost", this.compressAvgCost);
        putField("frame_avg_cost", this.frameAvgCost);
    }

    private void resetFrameCount() {
        this.detectionFrameCount = 0;
    }

    /**
     * Keys carry the stage prefix, so with no stage set they read prepare_detection_frame_count
     * and prepare_duration. The duration is only meaningful after setStartTime for the same stage.
     */
    private void logDetectionDuration() {
        String stageName = stageName();
        putField(stageName + "_detection_frame_count", this.detectionFrameCount);
        putField(stageName + "_duration", System.currentTimeMillis() - this.detectionStartTime);
    }

    /**
     * A max or min of 0 means no sample yet, so the first cost always replaces it. count is the
     * 1-based sample count that the running averages use.
     */
    void recordModelCost(int cost, int count, int frameCost) {
        // Example: with max and min at 0, a cost of 40 sets both to 40. A later 30 leaves max at
        // 40 and lowers min to 30.
        if (this.modelMaxCost < cost || this.modelMaxCost == 0) {
            this.modelMaxCost = cost;
        }
        if (this.modelMinCost > cost || this.modelMinCost == 0) {
            this.modelMinCost = cost;
        }
        // The model and frame averages share count, so each call must carry one model sample
        // together with its frame cost.
        this.modelAvgCost = updateAverage(this.modelAvgCost, cost, count);
        this.frameAvgCost = updateAverage(this.frameAvgCost, frameCost, count);
    }

    void logNearFaceCleared(Object errorCode) {
        // The per-kind counter gives each repeat its own key (near_face_cleared_1, _2, ...), so
        // earlier events are not overwritten.
        logEvent("near_face_cleared_" + this.nearFaceClearedCount.incrementAndGet(), errorCode);
    }

    void logAuthFailed(String response) {
        // Concatenating with "" stores the text "null" when response is null, instead of a null
        // value.
        putField("auth_failed_response", "" + response);
    }

    /**
     * inActionStage means the user gave up during an action stage. The reason is then
     * "<stage>_give_up" and the stage duration is logged. Otherwise the prepare duration is logged
     * and the reason is "prepare_give_up".
     */
    void giveUp(boolean inActionStage) {
        j3d20250801.O0ooEoo0Co();
        if (inActionStage) {
            setFailedReason(stageName() + "_give_up");
            logDetectionDuration();
            return;
        }
        logPrepareDuration();
        setFailedReason("prepare_give_up");
    }

    int getDiscardedFrameCount() {
        return this.discardedFrameCount;
    }

    void logActionModelFps(float fps) {
        putField("action_stage_model_fps", fps);
    }

    void logCameraFps(int frameCount) {
        if (frameCount != 0 && this.prepareStartTime != 0) {
            // Rate in frames per second since markPrepareStart. Example: 90 frames after 3000 ms
            // gives 30.0. It is skipped until prepare has started and when the count is 0.
            putField("camera_fps", frameCount / ((System.currentTimeMillis() - this.prepareStartTime) / 1000.0f));
        }
    }

    void logThreadWaitTimes(int preProcessWaits, int modelWaits) {
        putField("pre_process_thread_wait_times", preProcessWaits);
        putField("model_thread_wait_times", modelWaits);
    }

    void logFrameCounts(int preProcessed, int preProcessDiscarded, int detected) {
        putField("pre_process_frame_count", preProcessed);
        putField("pre_process_discard_frame_count", preProcessDiscarded);
        putField("detected_frame_count", detected);
    }

    void setStartTime(long startTime) {
        this.detectionStartTime = startTime;
    }

    /**
     * Runs once per detection result. It counts the result code, appends the parsed frame log with
     * a relative timestamp, and saves a snapshot picture when its name is new or its score beats
     * the best one so far.
     */
    void onDetectionFrame(DetectFrame detectFrame, DetectionResult detectionResult, boolean inActionStage) {
        // Code counting happens for every frame, even when the response has no log.
        countCode(detectionResult.code, inActionStage);
        // Without a response only the code count happens. There is no log entry and no snapshot
        // handling.
        if (detectionResult.response != null) {
            // optString returns an empty string when "log" is absent, so the emptiness check also
            // covers a missing key.
            String log = detectionResult.response.optString("log");
            if (JsonUtils.isNotEmpty(log)) {
                try {
                    // A log that fails to parse is dropped silently and is not added to the frame
                    // count. So detectionFrameCount counts only logged frames.
                    JSONObject logObject = new JSONObject(log);
                    if (this.actionLog == null) {
                        this.actionLog = new CopyOnWriteArrayList();
                    }
                    // "t" is milliseconds relative to logTimeOffset, not wall-clock time.
                    logObject.put("t", System.currentTimeMillis() - this.logTimeOffset);
                    this.actionLog.add(logObject);
                    this.detectionFrameCount++;
                } catch (Exception unused) {
                }
            }
            // Keep only the best-scoring snapshot per name.
            if (detectionResult.snapshot && !TextUtils.isEmpty(detectionResult.snapshotName)) {
                // A later snapshot with the same name replaces the saved one only if its score is
                // strictly higher. Otherwise the method returns here.
                if (this.bestScoreByKey.containsKey(detectionResult.snapshotName)) {
                    Float bestScore = (Float) this.bestScoreByKey.get(detectionResult.snapshotName);
                    // Example: a stored best of 0.8 and a new score of 0.9 save the picture and
                    // store 0.9, while a new 0.8 ties and returns. A null stored score or missing
                    // face info also returns without saving.
                    if (bestScore != null && detectionResult.faceInfo != null && bestScore < detectionResult.faceInfo.score) {
                        if (ImageFormats.isLogPictureEnabled()) {
                            savePicture(detectFrame.getImageData(HintType.LOG_PICTURE), detectionResult.snapshotName);
                        }
                    } else {
                        return;
                    }
                } else if (ImageFormats.isLogPictureEnabled()) {
                    // The first snapshot under a name is saved whatever its score, as long as
                    // picture logging is enabled.
                    savePicture(detectFrame.getImageData(HintType.LOG_PICTURE), detectionResult.snapshotName);
                }
                // The score is recorded even when picture logging is off, so turning it on mid-run
                // compares against earlier scores. A snapshot without face info records no score.
                if (detectionResult.faceInfo != null) {
                    this.bestScoreByKey.put(detectionResult.snapshotName, detectionResult.faceInfo.score);
                }
            }
        }
    }

    /**
     * The failure reason is stage or "prepare" joined with the action kind, all lowercase, e.g.
     * "prepare_timeout". The duration must be logged before resetFrameCount, or the stage's frame
     * count would read 0.
     */
    void logStageEnd(ActionKind actionKind, boolean inActionStage) {
        j3d20250801.O0ooEoo0Co0();
        if (inActionStage) {
            setFailedReason((stageName() + "_" + actionKind.name()).toLowerCase(Locale.ENGLISH));
            logDetectionDuration();
        } else {
            setFailedReason(("prepare_" + actionKind.name()).toLowerCase(Locale.ENGLISH));
            logPrepareDuration();
        }
        putField("sdk_detection_success", Boolean.FALSE);
        putField("final_success", Boolean.FALSE);
        resetFrameCount();
    }

    void setStage(DetectionStage detectionStage) {
        this.detectionStage = detectionStage;
    }

    void logRollback(ActionType actionType) {
        logEvent("rollback_to_distant_stage_" + this.rollbackCount.incrementAndGet(), actionType);
    }

    void attachLogs(LogSink logSink) {
        // Nothing is attached when there is no payload. JSON or send failures are swallowed so
        // logging never disturbs detection.
        if (this.payload != null) {
            // prepare_log is written only once at least one prepare-stage code has been counted.
            if (this.stageCounts != null) {
                try {
                    this.payload.putOpt("prepare_log", JsonUtils.toJson(this.stageCounts));
                } catch (JSONException unused) {
                }
            }
            if (this.actionLog != null && !this.actionLog.isEmpty()) {
                // The log is copied into a new array that goes both into the payload and into a
                // separate "3d_action_log" event.
                JSONArray actionLogArray = new JSONArray();
                for (int i = 0; i < this.actionLog.size(); i++) {
                    actionLogArray.put(this.actionLog.get(i));
                }
                try {
                    this.payload.putOpt("3d_action_log", actionLogArray);
                    // The factory builds the request when asked, and it captures the same array
                    // that was placed in the payload.
                    EventReporter.getInstance().send(new RequestFactory() {
                        @Override
                        public LogRequest create() {
                            return new LogRequest.EventBuilder("3d_action_log").put("logs", actionLogArray).build();
                        }
                    }, logSink);
                } catch (Exception unused2) {
                }
            }
        }
    }

    void logDistantFaceCleared(Object errorCode) {
        logEvent("distant_face_cleared_" + this.distantFaceClearedCount.incrementAndGet(), errorCode);
    }

    void logCameraViewSize(String size) {
        putField("camera_view_size", size);
    }

    void logEvent(String key, Object value) {
        synchronized (this.logLock) {
            // Calls are serialised on logLock. The value is sent as its toString() and null stays
            // null.
            j3d20250801.O0oooo0oo000o(key, System.currentTimeMillis(), value == null ? null : value.toString());
        }
    }

    /**
     * Stores the full printed stack trace as text. The writer is closed both after a normal run
     * and before a Throwable is rethrown.
     */
    void logException(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            // A random suffix keeps several exceptions from overwriting each other under one key.
            putField("exception_" + UUID.randomUUID(), stringWriter.toString());
        } catch (Exception unused) {
        } catch (Throwable e) {
            printWriter.close();
            throw e;
        }
        printWriter.close();
    }

    void logActionList(ArrayList actions) {
        // A null list writes nothing. Each element must be a DetectionStage, because any other
        // element makes the cast throw, and that exception is then recorded through logException
        // instead of action_list.
        if (actions != null) {
            try {
                JSONArray actionNames = new JSONArray();
                Iterator it = actions.iterator();
                while (it.hasNext()) {
                    actionNames.put(((DetectionStage) it.next()).name().toLowerCase(Locale.ENGLISH));
                }
                putField("action_list", actionNames);
            } catch (Exception e) {
                logException(e);
            }
        }
    }

    void logPreviewSizeList(JSONArray sizes) {
        putField("camera_preview_size_list", sizes);
    }

    void logCaptureStart(CaptureType captureType) {
        // Only these three capture types are logged. Any other type is ignored.
        if (captureType == CaptureType.DISTANT_FACE_CAPTURE) {
            logEvent(captureType.name().toLowerCase(Locale.ENGLISH) + "_start_" + this.distantCaptureCount.incrementAndGet(), null);
        } else if (captureType == CaptureType.NEAR_FACE_CAPTURE) {
            logEvent(captureType.name().toLowerCase(Locale.ENGLISH) + "_start_" + this.nearCaptureCount.incrementAndGet(), null);
        } else if (captureType == CaptureType.BLINK_DETECTION) {
            logEvent(captureType.name().toLowerCase(Locale.ENGLISH) + "_start_" + this.blinkDetectionCount.incrementAndGet(), null);
        }
    }

    void logUiCallbackResult(boolean result) {
        putField("ui_callback_result", result);
    }

    /**
     * A null image or name is skipped, so a frame that has no LOG_PICTURE data saves nothing.
     */
    public void savePicture(byte[] image, String name) {
        if (image != null && name != null) {
            j3d20250801.O0oooo0o(image, name);
        }
    }

    int getCameraFrameCount() {
        return this.cameraFrameCount;
    }

    @Override
    public JSONObject buildReport(JSONObject report) {
        return super.buildReport(report);
    }

    void logFrameFps(float fps) {
        putField("frame_fps", fps);
    }

    /**
     * Same rate formula as logCameraFps, applied to the model's frame count since prepare started,
     * with the same guards for a zero count and an unset start.
     */
    void logModelFps(int frameCount) {
        if (frameCount != 0 && this.prepareStartTime != 0) {
            putField("model_fps", frameCount / ((System.currentTimeMillis() - this.prepareStartTime) / 1000.0f));
        }
    }

    void logRepeatDetect(int sumCount, int repeatCount) {
        putField("repeat_detect_sum_count", sumCount);
        putField("repeat_detect_repeat_count", repeatCount);
    }

    void logEllipseConfigChanged(String config) {
        logEvent("ellipse_config_changed_" + this.ellipseChangeCount.incrementAndGet(), config);
    }

    /**
     * Returns the count after incrementing, so the first call returns 1.
     */
    int incrementDiscardedFrameCount() {
        this.discardedFrameCount++;
        return this.discardedFrameCount;
    }

    void markSdkSuccess() {
        putField("sdk_detection_success", Boolean.TRUE);
    }

    /**
     * Returns the new total, so the first camera frame returns 1.
     */
    int nextCameraFrame() {
        this.cameraFrameCount++;
        // Reports camera fps with the running total on every frame.
        logCameraFps(this.cameraFrameCount);
        return this.cameraFrameCount;
    }

    void logProcessQueues() {
        putField("pre_process_thread_count", ImageFormats.getPreProcessThreadCount());
        putField("pre_process_queue_max_size", ImageFormats.getPreProcessQueueMaxSize());
        putField("yuv_queue_max_size", ImageFormats.getYuvQueueMaxSize());
    }

    @Override
    public JSONObject collectLog() {
        // When the base returns null, an empty object is returned and the buffers are kept.
        JSONObject report = super.buildReport(this.payload);
        if (report == null) {
            return new JSONObject();
        }
        try {
            // Clearing after the report is built makes the next collection start empty.
            if (this.actionLog != null) {
                this.actionLog.clear();
            }
            if (this.stageCounts != null) {
                this.stageCounts.clear();
            }
            return report;
        } catch (Exception unused) {
            return report;
        }
    }

    void logPrepareStageFps(float fps) {
        putField("prepare_stage_model_fps", fps);
    }

    void logFaceMetaFailed(String response) {
        putField("get_face_meta_data_failed_response", response);
    }

    void markPictureUploading() {
        this.pictureUploading = true;
    }

    @Override
    protected String getLogTag() {
        return ImageFormats.getLogTag();
    }

    /**
     * Summary for an unsuccessful end. Unlike logSuccessSummary, it can overwrite failed_reason
     * with "auth_give_up" or "upload_picture_give_up". All errors are swallowed.
     */
    public void logFinalCounts() {
        try {
            putField("camera_frame_count", this.cameraFrameCount);
            putField("camera_discard_frame_count", this.discardedFrameCount);
            logCosts();
            // authPending comes from the base class. When it is set, the run is closed through
            // setResult with "auth_give_up".
            if (authPending) {
                setResult(false, "auth_give_up");
            }
            if (this.successActions != null) {
                putField("success_action_list", new JSONArray(this.successActions));
            }
            // Set by markPictureUploading and cleared by clearPictureUploading. While set, ending
            // counts as giving up during picture upload.
            if (this.pictureUploading) {
                j3d20250801.O0ooEoo0Co();
                CaptureUtil.logError(FailReason.USER_GIVE_UP);
                setFailedReason("upload_picture_give_up");
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    protected String getFileName() {
        return SdkConfig.getDeviceId();
    }

    /**
     * Must run before the fps methods and logPrepareDuration, since all of them measure elapsed
     * time from this moment.
     */
    void markPrepareStart() {
        this.prepareStartTime = System.currentTimeMillis();
    }

    @Override
    protected String getDirName() {
        return SdkConfig.getVersion();
    }

    JSONObject buildAuditConfig() {
        // Returns null when no listener is configured. The constructor then adds no auditConfig
        // field.
        if (SdkConfig.listener != null) {
            JSONObject auditConfig = new JSONObject();
            JsonUtils.put(auditConfig, "enable", SdkConfig.listener.isEnabled());
            JsonUtils.put(auditConfig, "interval", SdkConfig.listener.getInterval());
            JsonUtils.put(auditConfig, "maxNum", SdkConfig.listener.getMaxNum());
            JsonUtils.put(auditConfig, "imgWidth", SdkConfig.listener.getImgWidth());
            JsonUtils.put(auditConfig, "imgQuality", SdkConfig.listener.getImgQuality());
            return auditConfig;
        }
        return null;
    }

    void setFailedReason(String reason) {
        // Each call overwrites the stored and reported reason, so the last one wins.
        this.failedReason = reason;
        putField("failed_reason", reason);
    }

    void clearPictureUploading() {
        this.pictureUploading = false;
    }

    void recordActionSuccess() {
        // Duration goes first, because resetFrameCount zeroes the count it reports.
        logDetectionDuration();
        resetFrameCount();
        if (this.successActions == null) {
            this.successActions = new CopyOnWriteArrayList();
        }
        // Records the current stage, so the stage must still be set to the action that succeeded.
        this.successActions.add(stageName());
    }

    void logHoldStillTimes() {
        // Each call bumps the count and rewrites the same field with the new total.
        this.holdStillTimes++;
        putField("hold_still_show_times", this.holdStillTimes);
    }

    /**
     * Summary for a successful end. It writes the same counts, costs and success list as
     * logFinalCounts and never touches failed_reason.
     */
    public void logSuccessSummary() {
        try {
            putField("camera_frame_count", this.cameraFrameCount);
            putField("camera_discard_frame_count", this.discardedFrameCount);
            logCosts();
            if (this.successActions != null) {
                putField("success_action_list", new JSONArray(this.successActions));
            }
        } catch (Exception ignored) {
        }
    }

    void logCameraFpsNew(float fps) {
        putField("camera_fps_new", fps);
    }

    String getFailedReason() {
        return this.failedReason;
    }

    /**
     * Same rate formula as logCameraFps, applied to the compressed frame count.
     */
    void logCompressFps(int frameCount) {
        if (frameCount != 0 && this.prepareStartTime != 0) {
            putField("compress_fps", frameCount / ((System.currentTimeMillis() - this.prepareStartTime) / 1000.0f));
        }
    }

    void logPrepareDuration() {
        // Meaningful only after markPrepareStart. With prepareStartTime still 0 this reports the
        // current epoch time.
        putField("prepare_duration", System.currentTimeMillis() - this.prepareStartTime);
    }

    void updateCompressCost(int cost, int count) {
        // Same sentinel rule as recordModelCost: 0 means no sample yet.
        if (this.compressMaxCost < cost || this.compressMaxCost == 0) {
            this.compressMaxCost = cost;
        }
        if (this.compressMinCost > cost || this.compressMinCost == 0) {
            this.compressMinCost = cost;
        }
        // count is the 1-based number of compress samples, kept apart from the model sample count.
        this.compressAvgCost = updateAverage(this.compressAvgCost, cost, count);
    }
}
