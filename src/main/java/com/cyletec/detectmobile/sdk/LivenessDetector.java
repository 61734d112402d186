/*
 * Runs one liveness session and coordinates it. Configs, colours, stage and a status code live
 * here, while the heavy work goes to a LivenessExecuteQueue as ILivenessRunnable tasks with native
 * bodies. UI-thread work is posted through a main-looper Handler, and events go to an attached
 * EventDispatcher. The expected order is construct (status -1), attach, init (status 1), then
 * startLiveness. From then on, input only queues frames while status is 2 or 3. Status 4 means
 * stopped, and the notify methods check isStop and drop events once it is set. When a defake or
 * online check is pending, an offline success is cached in mCacheResult and reported once both
 * completion flags allow it.
 */
package com.cyletec.detectmobile.sdk;

import android.content.Context;
import android.os.Handler;

import com.cyletec.detectmobile.sdk.constants.DNColor;
import com.cyletec.detectmobile.sdk.constants.DNDetectorMode;
import com.cyletec.detectmobile.sdk.constants.DNImageOrientation;
import com.cyletec.detectmobile.sdk.constants.DNLivenessStage;
import com.cyletec.detectmobile.sdk.constants.DNPixelFormat;
import com.cyletec.detectmobile.sdk.constants.DNResultCode;
import com.cyletec.detectmobile.sdk.model.DNResult;
import com.cyletec.detectmobile.sdk.model.DNResultImage;
import com.cyletec.detectmobile.sdk.model.DNSignedData;
import com.cyletec.detectmobile.sdk.model.Location;
import com.cyletec.detectmobile.sdk.model.config.ColorConfig;
import com.cyletec.detectmobile.sdk.model.config.DefakeConfig;
import com.cyletec.detectmobile.sdk.model.config.DetectorConfig;
import com.cyletec.detectmobile.sdk.model.config.LivenessConfig;
import com.cyletec.detectmobile.sdk.model.config.MotionConfig;
import com.cyletec.detectmobile.sdk.model.config.OnlineConfig;
import com.cyletec.detectmobile.sdk.model.config.QualityConfig;
import com.cyletec.detectmobile.sdk.model.config.SilentConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class LivenessDetector {
    private static final int[] COLOR_MOTIONS = new int[]{1, 2};
    static boolean sLibraryLoaded;

    static {
        // Loading is tried once, at class initialization. An UnsatisfiedLinkError is caught and
        // recorded as false in sLibraryLoaded, so the class still loads and callers can check the
        // flag.
        try {
            System.loadLibrary("detect_liveness_jni");
            sLibraryLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            sLibraryLoaded = false;
        }
    }

    /**
     * Native handle. It starts at -1, and isValid treats both -1 and 0 as no handle.
     */
    private long hand = -1;
    @DNDetectorMode
    private int mDetectorMode = DNDetectorMode.SILENT;
    @DNLivenessStage
    private int mCurrentLivenessStage;
    private int mCurrentColor;

    /**
     * Volatile because input reads it on the caller's thread while other methods write it. Values
     * used here are -1 after construction, 1 after init, 2 or 3 which let input queue frames, and
     * 4 which means stopped.
     */
    protected volatile int mDetectorStatus;

    OnlineCallback mOnlineCallback;
    private EventDispatcher mEventDispenser;

    private Handler mMainHandler;
    private LivenessExecuteQueue mLivenessExecuteQueue;

    private OnColorListener mColorListener;
    private OnOnlineDataSourceListener mOnlineDataSource;

    /**
     * Colour sequence for the colour stage. The constructor and startLiveness reset it to
     * DefaultColors.colors, and notifyColor replaces it.
     */
    private int[] mColors;
    private int mColorIndex;

    private MotionConfig mMotionConfig;
    private QualityConfig mQualityConfig;
    private SilentConfig mSilentConfig;
    private LivenessConfig mLivenessConfig;
    private DefakeConfig mDefakeConfig;
    private OnlineConfig mOnlineConfig;
    private ColorConfig mColorConfig;

    /**
     * These two flags and mCacheResult let the defake and online results arrive in either order.
     * The final result goes out only when every enabled check has completed.
     */
    boolean isDefakeCompleted;
    boolean isOnlineCompleted;
    private CacheResult mCacheResult;

    /**
     * Converts a raw code with ResultCodes.forCodeLegacy and reports it with no images.
     */
    private void notifyFailureResult(int code) {
        notifyFailureResult(ResultCodes.forCodeLegacy(code));
    }

    private void notifyFailureResult(int code, DNResultImage originalImage, DNResultImage cropImage, DNResultImage[] images) {
        notifyFailureResult(ResultCodes.forCodeLegacy(code), originalImage, cropImage, images);
    }

    private void notifyFailureResult(DNResult result) {
        notifyFailureResult(result, null, null, null);
    }

    /**
     * Single exit for failures. It does nothing to the dispatcher when none is attached or the
     * session is already stopped. Timers are cancelled in every case.
     */
    private void notifyFailureResult(DNResult result, DNResultImage originalImage, DNResultImage cropImage, DNResultImage[] images) {
        if (mEventDispenser != null) {
            if (!isStop()) {
                // Setting status 4 before dispatching means any notify call reached during or
                // after dispatch sees isStop and is dropped.
                changeStatus(4);
                mEventDispenser.dispatchResult(result, originalImage, cropImage, images, signResult(result.code, originalImage, cropImage));
                // In the colour stage the dispatcher also gets dispatchStart after the failure
                // result.
                if (mCurrentLivenessStage == DNLivenessStage.COLOR) {
                    mEventDispenser.dispatchStart();
                }
                changeStatus(4);
            }
        }
        // Runs even without a dispatcher or after a stop, so no timer from this session fires
        // later.
        DetectorTimers.getInstance()
                .cancelAll();
    }

    /**
     * Installs the same logger on the Java bridge and in the native environment.
     */
    static void setLogger(OnLogsListener logger) {
        LoggerBridge.a(logger);
        Environ.nativeSetLogger(logger);
    }

    /**
     * Starts with no native handle, stage NONE, default colours, default-built configs and an
     * empty CacheResult. mMainHandler stays null until init.
     */
    LivenessDetector() {
        this.mCurrentLivenessStage = DNLivenessStage.NONE;
        this.mCurrentColor = 0;
        this.mColors = DefaultColors.colors;
        this.mColorIndex = 0;
        this.mDetectorStatus = -1;

        changeStatus(-1);

        // The queue gets this detector, and its tasks receive a LivenessDetector in run.
        mLivenessExecuteQueue = new LivenessExecuteQueue(this);

        this.mMotionConfig = new MotionConfig.Builder().build();
        this.mQualityConfig = new QualityConfig.Builder().build();
        this.mSilentConfig = new SilentConfig.Builder().build();
        this.mLivenessConfig = new LivenessConfig.Builder().build();
        this.mDefakeConfig = new DefakeConfig.Builder().build();
        this.mOnlineConfig = new OnlineConfig.Builder().build();
        this.mColorConfig = new ColorConfig.Builder().build();
        this.mCacheResult = new CacheResult();

        this.isDefakeCompleted = false;
        this.isOnlineCompleted = false;
    }

    private void changeStatus(int status) {
        mDetectorStatus = (status);
    }

    /**
     * Posts native work to the main thread, so it needs mMainHandler from init.
     */
    private void deinit() {
        runOnMain(new Runnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run();
        });
    }

    private boolean isColorAndDefake() {
        return mDetectorMode == DNDetectorMode.COLOR && mDefakeConfig.isDefake;
    }

    /**
     * True for MOUTH, BLINK, YAW, NOD and SYSTEM_ERROR. notifyMotionStatus uses it to decide
     * whether to post main-thread work for a new stage.
     */
    private boolean isStage(int stage) {
        return stage == DNLivenessStage.MOUTH || stage == DNLivenessStage.BLINK || stage == DNLivenessStage.YAW ||
                stage == DNLivenessStage.NOD || stage == DNLivenessStage.SYSTEM_ERROR;
    }

    /**
     * Native entry points for configuration, frame tracking and result signing. Of these, the Java
     * code shown here calls only nativeSignResult directly, from signResult.
     */
    private native void nativeChangeLivenessStatus(boolean status);

    private native int nativeCombine(int motion, DetectConfig cfg);

    private native int nativeCreated(Context context, DetectorConfig config);

    private native void nativeDestroy();

    private native void nativeDetectorMode(int mode);

    private native void nativeOnlineCallback(OnlineResponse response);

    private native void nativeReset();

    private native void nativeSetApertureRect(int x, int y, int width, int height);

    private native void nativeSetColorConfig(ColorConfig config);

    private native void nativeSetDefakeConfig(DefakeConfig config);

    private native void nativeSetLivenessConfig(LivenessConfig config);

    private native void nativeSetLivenessOutput(String output);

    private native void nativeSetQualityConfig(QualityConfig config);

    private native void nativeSetSilentConfig(SilentConfig config);

    private native DNSignedData nativeSignResult(String dataString);

    private native void nativeStartColor();

    private native void nativeSwitchColor(int color);

    /**
     * Takes the same frame parameters that input receives and returns face locations, which
     * notifyTracker forwards.
     */
    private native Location[] nativeTrack(byte[] data, @DNPixelFormat int format, int width, int height, @DNImageOrientation int orientation);

    /**
     * Schedules startColor, which runs 500 ms later, and then dispatches the COLOR stage to the
     * dispatcher through dispatchError.
     */
    private void notifyBeginColor() {

        startColor();

        EventDispatcher eventDispatcher = mEventDispenser;
        if (eventDispatcher != null) {
            eventDispatcher.dispatchError(DNLivenessStage.COLOR);
        }

    }

    /**
     * Replaces the colour sequence for the current session. startLiveness restores the defaults.
     */
    private void notifyColor(int[] colors) {
        mColors = colors;
    }

    /**
     * Marks defake as finished. Without online, DEFAKE_HACK is reported at once. With online
     * already completed, it is also reported at once. With online still pending, DEFAKE_HACK is
     * only stored in the cache, so notifyOnlineSuccessResult later reports it through
     * dispatchResultWithMap.
     */
    private void notifyDefakeFailure(boolean isOnlinePass) {
        isDefakeCompleted = true;

        if (isOnlinePass) {
            if (isOnlineCompleted) {
                notifyFailureResult(DNResultCode.DEFAKE_HACK, mCacheResult.originalImage, mCacheResult.cropImage, mCacheResult.images);
            } else {
                mCacheResult.code = DNResultCode.DEFAKE_HACK;
            }
        } else {
            notifyFailureResult(DNResultCode.DEFAKE_HACK, mCacheResult.originalImage, mCacheResult.cropImage, mCacheResult.images);
        }
    }

    /**
     * Marks defake as finished and reports code, converted by forCodeLegacy, with the cached
     * images. Both branches send the same arguments.
     */
    private void notifyDefakeFailureResult(int code, boolean isFrontFail) {
        isDefakeCompleted = true;

        if (isFrontFail) {
            notifyFailureResult(code, mCacheResult.originalImage, mCacheResult.cropImage, mCacheResult.images);
        } else {
            notifyFailureResult(code, mCacheResult.originalImage, mCacheResult.cropImage, mCacheResult.images);
        }
    }

    /**
     * Face-count updates reach the dispatcher only while it is attached and the session is not
     * stopped.
     */
    private void notifyFaceCount(int count) {
        if (mEventDispenser != null) {
            if (!isStop()) {
                mEventDispenser.dispatchFaceCount(count);
            }
        }
    }

    /**
     * Quality status is sent only while attached and not stopped.
     */
    private void notifyFaceStatus(int code) {
        if (mEventDispenser != null) {
            if (!isStop()) {
                mEventDispenser.dispatchQualityStatus(code);
            }
        }
    }


    /**
     * Maps the code with ResultCodes.forCode rather than forCodeLegacy, then takes the common
     * failure path.
     */
    private void notifyHackFailureResult(int code, DNResultImage originalImage, DNResultImage cropImage, DNResultImage[] images) {
        DNResult result = ResultCodes.forCode(code);
        notifyFailureResult(result, originalImage, cropImage, images);
    }

    /**
     * Reports a stage to the dispatcher. It does not check isStop.
     */
    private void notifyInit(int stage) {
        EventDispatcher eventDispatcher = mEventDispenser;
        if (eventDispatcher != null) {
            eventDispatcher.dispatchStage(stage);
        }
    }

    /**
     * Acts only when the stage really changes and the session is not stopped, so reporting the
     * same status again does nothing. The stage is stored before posting, and a main-thread
     * runnable is posted only for isStage values. For example, a change from NONE to BLINK posts
     * and dispatches, while NONE to COLOR only dispatches.
     */
    private void notifyMotionStatus(int status) {
        if (mCurrentLivenessStage != status) {
            if (!isStop()) {
                mCurrentLivenessStage = status;
                if (isStage(status)) {
                    mMainHandler.post(new Runnable() {
                        static {
                            System.loadLibrary("llvmliveness");
                        }

                        @Override
                        public native void run();
                    });
                }
                EventDispatcher eventDispatcher = mEventDispenser;
                if (eventDispatcher != null) {
                    eventDispatcher.dispatchDetectorMode(status);
                }
            }
        }
    }

    /**
     * Forwards the upload bytes to the dispatcher. This does not check isStop.
     */
    private void notifyOnline(byte[] data) {
        EventDispatcher eventDispatcher = mEventDispenser;
        if (eventDispatcher != null) {
            eventDispatcher.dispatchUploadData(data);
        }
    }

    /**
     * Reports ResultCodes.onlineHack with the images cached by the offline success.
     */
    private void notifyOnlineFailure() {
        DNResult result = ResultCodes.onlineHack;
        notifyFailureResult(result, mCacheResult.originalImage, mCacheResult.cropImage, mCacheResult.images);
    }

    private void notifyTracker(Location[] locations) {
        if (mEventDispenser != null) {
            if (!isStop()) {
                mEventDispenser.dispatchFaceRect(locations);
            }
        }
    }

    /**
     * mMainHandler is assigned only in init, so this and every other post need init to have run
     * first.
     */
    private void runOnMain(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * The native colour-start runnable runs on the main thread 500 ms after this call.
     */
    private void startColor() {

        mMainHandler.postDelayed(new Runnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run();

        }, 500L);
    }

    /**
     * attach and detach just swap the dispatcher. Every notify method checks it for null, so a
     * detached detector reports nothing.
     */
    void attach(EventDispatcher delegate) {
        this.mEventDispenser = delegate;
    }

    /**
     * Stops first, then detaches so no event escapes. The native teardown task is queued
     * afterwards and runs after any work already queued.
     */
    void destroy() {
        changeStatus(4);

        this.detach();
        mLivenessExecuteQueue.a(new LivenessExecuteQueue.ILivenessRunnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run(LivenessDetector detector);
        });
    }

    void detach() {
        mEventDispenser = null;
    }

    /**
     * Creates the main-thread Handler from the context's looper, then posts native setup to it.
     * Status becomes 1, which input does not accept.
     */
    void init(Context context, DetectorConfig config) {
        changeStatus(1);
        mMainHandler = new Handler(context.getMainLooper());

        runOnMain(new Runnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run();
        });
    }

    /**
     * Reads the status once into a local. A frame is queued only when that value is 2 or 3, and
     * frames at any other status (-1, 1, 4) are silently dropped.
     */
    void input(byte[] data, @DNPixelFormat int format, int width, int height, @DNImageOrientation int rotate) {
        int status = this.mDetectorStatus;

        if (status == 2 || status == 3)
        {
            mLivenessExecuteQueue.a(new LivenessExecuteQueue.ILivenessRunnable() {
                static {
                    System.loadLibrary("llvmliveness");
                }

                @Override
                public native void run(LivenessDetector detector);
            });

        }

    }

    protected boolean isStop() {
        return mDetectorStatus == 4;
    }

    /**
     * Example: the initial -1 gives false, 0 gives false, and any other value gives true.
     */
    boolean isValid() {
        long handle = this.hand;
        return handle != -1 && handle != 0;
    }

    /**
     * Marks defake as finished. When online is also used and has not completed yet, it only
     * records success (code 0) and returns without stopping or cancelling timers. In every other
     * case it sends the success, with the cached code or 0 and the cached images and extras, then
     * stops.
     */
    void notifyDefakeSuccessResult(boolean isOnlinePass) {
        isDefakeCompleted = true;
        if (isOnlinePass) {
            mCacheResult.code = 0;
            if (!isOnlineCompleted) {
                return;
            }
            if (mEventDispenser != null && !isStop()) {
                mEventDispenser.dispatchResultWithMap(mCacheResult.code, mCacheResult.originalImage, mCacheResult.cropImage, mCacheResult.images,
                        signResult(mCacheResult.code, mCacheResult.originalImage, mCacheResult.cropImage), mCacheResult.extras);
            }
        } else if (mEventDispenser != null && !isStop()) {
            mEventDispenser.dispatchResultWithMap(0, mCacheResult.originalImage, mCacheResult.cropImage, mCacheResult.images,
                    signResult(0, mCacheResult.originalImage, mCacheResult.cropImage), mCacheResult.extras);
        }
        changeStatus(4);
        DetectorTimers.getInstance()
                .cancelAll();
    }

    /**
     * With neither defake nor online pass, the success is final: it is sent with code 0 and
     * dispatchStart, then the session stops and all timers are cancelled. Otherwise the images and
     * extras are cached and the ONLINE stage is announced, so a later defake or online callback
     * can finish the session.
     */
    void notifyOfflineSuccessResult(boolean isOnlinePass, DNResultImage originalImage, DNResultImage cropImage, DNResultImage[] images, HashMap extras) {
        if (!mDefakeConfig.isDefake && !isOnlinePass) {
            if (mEventDispenser != null && !isStop()) {
                mEventDispenser.dispatchResultWithMap(0, originalImage, cropImage, images, signResult(0, originalImage, cropImage), extras);
                mEventDispenser.dispatchStart();
            }
            changeStatus(4);
            DetectorTimers.getInstance()
                    .cancelAll();
            return;
        }
        // Without a live dispatcher the ONLINE announcement and main-thread post are skipped, but
        // caching and timer cancellation below still happen.
        if (mEventDispenser != null && !isStop()) {
            mEventDispenser.dispatchError(DNLivenessStage.ONLINE);
            runOnMain(new Runnable() {
                static {
                    System.loadLibrary("llvmliveness");
                }

                @Override
                public native void run();

            });
            mEventDispenser.dispatchStart();
        }
        // The new CacheResult has code 0, which drops any code stored before this point.
        mCacheResult = new CacheResult(originalImage, cropImage, images, extras);

        DetectorTimers taskManager = DetectorTimers.getInstance();

        // Only timer tasks 1 and 2 are cancelled. Any other scheduled task keeps running for the
        // pending checks.
        taskManager.cancelTask(1);
        taskManager.cancelTask(2);

    }

    /**
     * Marks online as finished. The result is sent and the session stops when defake is off or has
     * already finished. Otherwise it records success and waits for the defake callback. The
     * condition reduces to !isDefake || isDefakeCompleted.
     */
    void notifyOnlineSuccessResult() {
        isOnlineCompleted = true;

        boolean isDefake = mDefakeConfig.isDefake;
        if (!isDefake || (isDefake && isDefakeCompleted)) {
            if (mEventDispenser != null && !isStop()) {
                mEventDispenser.dispatchResultWithMap(mCacheResult.code, mCacheResult.originalImage, mCacheResult.cropImage, mCacheResult.images,
                        signResult(mCacheResult.code, mCacheResult.originalImage, mCacheResult.cropImage), mCacheResult.extras);
            }
            changeStatus(4);
            DetectorTimers.getInstance()
                    .cancelAll();
        } else {
            // The defake callback later overwrites this code with 0 on success, or reports
            // DEFAKE_HACK at once on failure.
            mCacheResult.code = 0;
        }
    }

    /**
     * Same as startLiveness, including the reset of all per-session state.
     */
    void restart() {
        startLiveness();
    }

    public void setColorConfig(ColorConfig colorConfig) {
        this.mColorConfig = colorConfig;
    }

    /**
     * Calls mEventDispenser directly, so attach must come first.
     */
    public void setColorListener(OnColorListener listener) {
        this.mColorListener = listener;
        this.mEventDispenser.setColorListener(listener);
    }

    /**
     * The config is stored at once for the Java checks, while passing it on is queued behind
     * earlier tasks.
     */
    void setDefakeConfig(DefakeConfig config) {
        this.mDefakeConfig = config;
        this.mLivenessExecuteQueue.a(new LivenessExecuteQueue.ILivenessRunnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run(LivenessDetector detector);
        });
    }

    void setDetectorMode(@DNDetectorMode int mode) {
        this.mDetectorMode = mode;
    }

    void setLivenessConfig(LivenessConfig livenessConfig) {
        this.mLivenessConfig = livenessConfig;
    }

    /**
     * The work is queued and runs in order with the other tasks.
     */
    void setLivenessOutput(String path) {
        this.mLivenessExecuteQueue.a(new LivenessExecuteQueue.ILivenessRunnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run(LivenessDetector detector);
        });
    }

    void setMotionConfig(MotionConfig motionConfig) {
        this.mMotionConfig = motionConfig;
    }

    void setOnlineConfig(OnlineConfig cfg) {
        this.mOnlineConfig = cfg;
    }

    /**
     * Creates a fresh OnlineCallback with a native call method. It also calls mEventDispenser
     * directly, so attach must come first.
     */
    void setOnlineDataSource(OnOnlineDataSourceListener listener) {
        this.mOnlineDataSource = listener;
        this.mOnlineCallback = new OnlineCallback() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void call(byte[] data);
        };

        this.mEventDispenser.setOnlineDataSourceListener(this.mOnlineDataSource);
    }

    void setQualityConfig(QualityConfig qualityConfig) {
        this.mQualityConfig = qualityConfig;
    }

    void setSilentConfig(SilentConfig silentConfig) {
        this.mSilentConfig = silentConfig;
    }

    /**
     * The aperture change is queued and applies only after frames already in the queue.
     */
    void setTargetRect(int x, int y, int width, int height) {
        this.mLivenessExecuteQueue.a(new LivenessExecuteQueue.ILivenessRunnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run(LivenessDetector detector);
        });
    }

    /**
     * Builds JSON from the code and any non-null image signatures, then signs it natively. For
     * example, code 0 with an original sign "s" and no crop image gives
     * {"code":0,"originalImageSign":"s"}. If put throws, whatever was already added is still
     * signed.
     */
    DNSignedData signResult(int code, DNResultImage originalImage, DNResultImage cropImage) {
        JSONObject resultJson = new JSONObject();
        try {
            resultJson.put("code", code);
            if (originalImage != null) {
                String originalSign = originalImage.sign;
                if (null != originalSign) {
                    resultJson.put("originalImageSign", originalSign);
                }
            }
            if (cropImage != null) {
                String cropSign = cropImage.sign;
                if (null != cropSign) {
                    resultJson.put("cropImageSign", cropSign);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nativeSignResult(resultJson.toString());
    }

    /**
     * Clears both completion flags, the cache, the stage and the colours. Timers are cancelled
     * before the native restart task is queued, so no timer from the previous session runs into
     * the new one.
     */
    void startLiveness() {
        this.isDefakeCompleted = false;
        this.isOnlineCompleted = false;
        this.mCacheResult = new CacheResult();
        this.mCurrentLivenessStage = DNLivenessStage.NONE;
        this.mCurrentColor = 0;
        this.mColors = DefaultColors.colors;
        DetectorTimers.getInstance()
                .cancelAll();
        this.mLivenessExecuteQueue.a(new LivenessExecuteQueue.ILivenessRunnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run(LivenessDetector detector);
        });
    }

    /**
     * Status 4 is set before queuing, so input rejects new frames and notify calls are dropped
     * while the native stop waits in the queue.
     */
    void stop() {
        changeStatus(4);
        this.mLivenessExecuteQueue.a(new LivenessExecuteQueue.ILivenessRunnable() {
            static {
                System.loadLibrary("llvmliveness");
            }

            @Override
            public native void run(LivenessDetector detector);
        });
        DetectorTimers.getInstance()
                .cancelAll();
    }

    /**
     * Wraps response bytes in an object passed to nativeOnlineCallback.
     */
    private class OnlineResponse {
        byte[] bytes;

        public OnlineResponse(byte[] data) {
            this.bytes = data;
        }
    }

    /**
     * The four-colour default sequence restored at construction and by startLiveness.
     */
    private static class DefaultColors {
        private static final int[] colors = {DNColor.BLUE, DNColor.GREEN, DNColor.RED, DNColor.YELLOW};
    }

    /**
     * Holds the offline success and the pending code until defake and online have both answered.
     * The no-argument form has null images, empty extras and code 0.
     */
    private class CacheResult {
        int code;
        DNResultImage cropImage;
        HashMap extras;
        DNResultImage[] images;
        DNResultImage originalImage;

        public CacheResult() {
            this(null, null, null, new HashMap());
        }

        public CacheResult(DNResultImage originalImage, DNResultImage cropImage, DNResultImage[] images, HashMap extras) {
            this.originalImage = originalImage;
            this.cropImage = cropImage;
            this.images = images;
            this.extras = extras;
        }
    }

    /**
     * Motion list for nativeCombine. It starts empty.
     */
    private static class DetectConfig {
        int[] motions = new int[0];
    }
}
