/*
 * Runs a face liveness check from start to finish. It checks credentials and settings, sets up
 * session state and cache paths, and saves detector settings. It then makes sure a license file
 * exists, preloads voice prompts, uploads cached logs, and finally opens the interactive screen or
 * reports the preload result. The singleton holds the state these steps share (httpClient, config,
 * licensePath, cacheRoot, audioLoader, detectListener). init must run before setupDetector,
 * because setupDetector reads the preferences and paths that init sets. Control then moves from
 * setupDetector through checkLicenseAsync, checkLicense or requestNewLicense, and preLoadAudio to
 * the caller's callback. Errors pass through onPreDetectFinish or onDetectFinish, which forward
 * them to detectListener and log most of them.
 */
package com.solbetro.liveness.dn.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.solbetro.liveness.InteractiveActivity;
import com.solbetro.liveness.bean.DnConfig;
import com.solbetro.liveness.bean.DnDownloadMsg;
import com.solbetro.liveness.bean.DnLivenessError;
import com.solbetro.liveness.bean.DnLivenessResult;
import com.solbetro.liveness.core.LivenessConfigStore;
import com.solbetro.liveness.core.LivenessFileUtils;
import com.solbetro.liveness.core.bean.DnResult;
import com.solbetro.liveness.dn.DnResultCallback;
import com.solbetro.liveness.dn.listener.DNPreLoadResultListener;
import com.solbetro.liveness.dn.listener.FaceCyleTecListener;
import com.solbetro.liveness.http.DownloadTask;
import com.solbetro.liveness.http.LivenessApi;
import com.solbetro.liveness.http.SignedRequest;
import com.solbetro.liveness.util.DnConstant;
import com.solbetro.liveness.util.NetworkUtils;
import com.cyletec.detectmobile.sdk.constants.DNMotion;
import com.cyletec.detectmobile.sdk.model.config.DetectorConfig;
import com.cyletec.detectmobile.sdk.model.config.LivenessConfig;
import com.cyletec.detectmobile.sdk.model.config.ModelsConfig;
import com.cyletec.detectmobile.sdk.model.config.OnlineConfig;
import com.cyletec.detectmobile.sdk.model.config.QualityConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the listener itself so every error and result passes through here, where it is
 * logged, before it is forwarded to whichever detectListener is current.
 */
public final class DnLivenessManager
        implements FaceCyleTecListener {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    public static volatile DnLivenessManager instance;
    public String accountId;
    public DnConfig config;
    /**
     * Empty until setupPaths runs; initDetector reads the license from an asset stream instead of
     * a file while this is empty.
     */
    public String licensePath = "";
    public FaceCyleTecListener detectListener;
    public LivenessApi httpClient;
    /**
     * Set by preLoad and cleared when setupDetector's callback runs or the network check fails;
     * while set, startDetect does nothing but report a null pre-detect error.
     */
    public boolean preLoading = false;
    public AudioPlayer audioLoader;
    /**
     * Static and shared; until setupPaths runs it is empty, so the log directory in preLoadAudio
     * would be built from an empty prefix.
     */
    public static String cacheRoot = "";

    /**
     * preDetect callback
     */
    @Override
    public final void onPreDetectFinish(DnLivenessError e) {
        if (detectListener != null) {
            detectListener.onPreDetectFinish(e);
        }
        // Errors from the local argument checks (unsupported system, missing credentials, invalid
        // parameters) are passed to the listener but not logged; others such as no network are
        // logged through httpClient.
        if (e != null) {
            if (e.errorCode != DnConstant.ErrCode.ERROR_NOT_SUPPORT_SYSTEM && e.errorCode != DnConstant.ErrCode.ERROR_AUTH_PARAM_INVALID &&
                    e.errorCode != DnConstant.ErrCode.ERROR_PARAM_INVALID) {
                LogManager.getInstance().logError(e.errorCode, e.errorMessage, httpClient);
            }
        }
    }

    /**
     * start detect callback
     */
    @Override
    public final void onDetectFinish(DnLivenessError e, DnLivenessResult r) {
        if (detectListener != null) {
            detectListener.onDetectFinish(e, r);
        }
        if (e != null) {
            LogManager.getInstance().logError(e.errorCode, e.errorMessage, httpClient);
        }
    }

    @Override
    public final void onDetectBill() {
        if (detectListener != null) {
            detectListener.onDetectBill();
        }
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static DnLivenessManager getInstance() {
        if (instance == null) {
            synchronized (DnLivenessManager.class) {
                if (instance == null) {
                    instance = new DnLivenessManager();
                }
            }
        }
        return instance;
    }

    /**
     * sdk init
     */
    public final void init(final Context context, String appKey, String accountId) {
        // The application context, not the caller's, is the one passed to setupPaths.
        Context ctx = context.getApplicationContext();
        // Any exception, such as the package lookup failing, is turned into an error 3132-style
        // crash report on the detect path, and init returns normally, so callers go on as if it
        // succeeded.
        try {
            this.accountId = accountId;
            // setupDetector writes through these preferences, so init must run first or that write
            // has no preferences object.
            LivenessConfigStore.preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            DnConstant.pkgName = ctx.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageItemInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            DnConstant.appName = applicationInfo.loadLabel(packageManager).toString();
            DnConstant.appVersion = packageInfo.versionName;
            this.httpClient = new LivenessApi();
            // The session keeps appKey and accountId; preLoadAudio later signs download requests
            // with api.accountId and api.key.
            this.httpClient.initSession(appKey, accountId);
            // setupPaths runs before init returns, so cacheRoot and licensePath are set before the
            // license check and the logs read them.
            setupPaths(ctx);
        } catch (Exception ce) {
            reportDetectError(DnConstant.ErrCode.ERROR_SDK_ERROR,
                    "Crash,detail:" + ce.getMessage());
        }
    }

    public final void preLoad(Context context,
                         String appKey, String accountId, DnConstant.Language language, DNPreLoadResultListener resultListener) {
        // validateCredentials returns true on failure and has already reported the error, so
        // returning here is all that is left.
        if (validateCredentials(appKey, accountId)) return;
        preLoading = true;
        init(context, appKey, accountId);
        // Checked after init so the failure is logged with a live httpClient; preLoading is
        // cleared so a later startDetect is not blocked.
        if (!NetworkUtils.isNetworkConnected(context)) {
            reportPreError(DnConstant.ErrCode.ERROR_NO_NETWORK, "No network");
            preLoading = false;
            return;
        }
        // Voice is forced on so setupDetector downloads the prompts; every other setting keeps its
        // builder default.
        DnConfig preConfig = DnConfig.builder()
                .setActionVoiceEnabled(true)
                .setLanguage(language)
                .build();
        // Replaces any current listener, so errors raised during preload go to the wrapper around
        // resultListener.
        detectListener = new PreLoadDetectListener(this, resultListener);
        // The lambda runs once preLoadAudio reports readiness; it clears preLoading and passes the
        // received value on as a Boolean.
        setupDetector(context, preConfig,
                (r) -> {
                    preLoading = false;
                    resultListener.onPreLoadFinish((Boolean) r, null);
                });
    }

    public final void startDetect(Context context, DnConfig config, String appKey,
                             String accountId, FaceCyleTecListener listener) {
        // During a preload the new listener gets a null pre-detect error and detectListener is
        // left unchanged.
        if (preLoading) {
            listener.onPreDetectFinish(null);
            return;
        }

        // Set before validation so every error reported below reaches this caller's listener.
        detectListener = listener;

        if (config == null) {
            config = DnConfig.builder().build();
        }
        if (validateCredentials(appKey, accountId)) return;
        // Thresholds must lie in 0..1 inclusive and timeouts must be non-negative; a timeout of 0
        // passes here and is raised to 5000 later in setupDetector.
        if (config.getOverDarkThreshold() < 0 || config.getOverDarkThreshold() > 1) {
            reportPreError(DnConstant.ErrCode.ERROR_PARAM_INVALID, "OverDarkThreshold illegal");
            return;
        }
        if (config.getOverGlareThreshold() < 0 || config.getOverGlareThreshold() > 1) {
            reportPreError(DnConstant.ErrCode.ERROR_PARAM_INVALID, "OverGlareThreshold illegal");
            return;
        }
        if (config.getLivenessThreshold() < 0 || config.getLivenessThreshold() > 1) {
            reportPreError(DnConstant.ErrCode.ERROR_PARAM_INVALID, "LivenessThreshold illegal");
            return;
        }
        if (config.getMotionTimeOutMillis() < 0) {
            reportPreError(DnConstant.ErrCode.ERROR_PARAM_INVALID, "MotionTimeOutMillis illegal");
            return;
        }
        if (config.getMotionReadyTimeOutMillis() < 0) {
            reportPreError(DnConstant.ErrCode.ERROR_PARAM_INVALID, "MotionReadyTimeOutMillis illegal");
            return;
        }
        if (config.getOnlineTimeOutMillis() < 0) {
            reportPreError(DnConstant.ErrCode.ERROR_PARAM_INVALID, "OnlineTimeOutMillis illegal");
            return;
        }
        // init runs only after every argument check passes, so rejected calls leave the session
        // state as it was.
        init(context, appKey, accountId);
        if (!NetworkUtils.isNetworkConnected(context)) {
            reportPreError(DnConstant.ErrCode.ERROR_NO_NETWORK, "No network");
            return;
        }
        // Once the license and audio are ready, the callback opens the interactive screen using
        // the caller's context.
        setupDetector(context, config, (r) -> context.startActivity(new Intent(context, InteractiveActivity.class)));
    }

    /**
     * Checks in order and reports only the first failure; returns true to mean "invalid, stop".
     */
    public final boolean validateCredentials(String appKey, String accountId) {
        if (!NetworkUtils.isAlwaysSupported()) {
            reportPreError(DnConstant.ErrCode.ERROR_NOT_SUPPORT_SYSTEM, "System version does not support");
            return true;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(accountId)) {
            reportPreError(DnConstant.ErrCode.ERROR_AUTH_PARAM_INVALID, "Oauth parameter miss");
            return true;
        }
        // accountId must be exactly seven digits: "1234567" passes, while "123456" and "12345678"
        // fail.
        if (!Pattern.matches("^\\d{7}$", accountId)) {
            reportPreError(DnConstant.ErrCode.ERROR_PARAM_INVALID, "AccountId illegal");
            return true;
        }
        // The key is lowercased before matching, so 64 hex characters in any case pass, and
        // anything else of another length fails.
        if (!Pattern.matches("[0-9a-f]{64}", appKey.toLowerCase())) {
            reportPreError(DnConstant.ErrCode.ERROR_PARAM_INVALID, "AppKey illegal");
            return true;
        }
        return false;
    }

    /**
     * Errors found before detection go to onPreDetectFinish, unlike reportDetectError, which uses
     * onDetectFinish.
     */
    public final void reportPreError(int errCode, String errMsg) {
        DnLivenessError error = new DnLivenessError();
        error.errorCode = errCode;
        error.errorMessage = errMsg;
        onPreDetectFinish(error);
    }

    /**
     * When the license result is false it returns at once: cb is not called and the cached logs
     * are not uploaded.
     */
    public final void preLoadAudio(boolean loadAudio, DnResultCallback cb, Boolean licResult) {
        if (!licResult) return;
        if (loadAudio) {
            LivenessApi api = httpClient;
            // The callback is installed before any notify or download, so it is already in place
            // when the player reports readiness; cb always receives true whatever result the
            // player passes.
            audioLoader.callback = r -> cb.onResult(true);
            // The player is already prepared, so readiness is reported without checking files.
            if (audioLoader.ready) {
                audioLoader.notifyReady();
            } else {
                Locale locale = LocaleHelper.getConfiguredLocale();
                String lan;
                // Indonesian may be reported with the legacy code "in"
                if (locale.getLanguage().equals("in")) {
                    lan = "id";
                } else {
                    lan = locale.getLanguage();
                }
                // Each stage file is looked up under audioFolder/dn_audio_<lan>/<name>; for locale
                // "in" that is dn_audio_id/<name>. A non-empty file is reused, and anything else
                // queues a download.
                for (String name : audioLoader.stageNames) {
                    String separator = File.separator;
                    File audioFile = new File(audioLoader.audioFolder + separator + "dn_audio_" + lan + separator + name);
                    if (audioFile.exists() && audioFile.length() > 0L) {
                        audioLoader.uriMap.put(name, Uri.fromFile(audioFile));
                    } else {
                        // Counted here, on this thread, before the task is handed to the executor;
                        // the loop afterwards reads this count.
                        audioLoader.pendingCount++;
                        DnDownloadMsg msg = new DnDownloadMsg();
                        msg.url = "https://audio.example/api/liveness/audio-download";
                        // Downloaded files are not checked against an MD5 sum.
                        msg.checkMd5 = false;
                        msg.label = name;
                        msg.lan = lan;
                        msg.name = name;
                        msg.filePath = audioLoader.audioFolder + separator + "dn_audio_" + lan + separator + name;
                        // The request is signed with the credentials stored by initSession during
                        // init.
                        msg.verRequest = new SignedRequest(api.accountId, api.key);
                        audioLoader.executor.execute(new DownloadTask(msg, audioLoader));
                    }
                }
                // Every file was already cached and nothing was queued, so readiness is reported
                // now.
                if (audioLoader.pendingCount == 0) {
                    audioLoader.notifyReady();
                }
            }
        } else {
            // Voice disabled: cb gets true at once, without touching the player.
            cb.onResult(true);
        }
        // upload the cached log files
        LogManager logManager = LogManager.getInstance();
        HashMap<String, JSONObject> logs = new HashMap<>();
        // The folder constant is appended to cacheRoot with no separator added here.
        String logDir = cacheRoot + DnConstant.DN_LOG_FOLDER_NAME;
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File[] files = new File(logDir).listFiles();
        // A missing, empty or unlistable directory sets logs to null, so nothing is uploaded.
        if (files != null && files.length != 0) {
            for (File logFile : files) {
                // Only regular .log files are read; a file that fails to read or parse is skipped
                // with a stack trace, and the others are still collected.
                if (logFile.isFile() && logFile.getName().endsWith(".log")) {
                    try {
                        String name = logFile.getName();
                        String content = LivenessFileUtils.readFileAsString(logFile.getPath());
                        // Keyed by file name, so LogCleanCallback can tell which files were sent.
                        logs.put(name, new JSONObject(content));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            logs = null;
        }
        // Entries go in HashMap iteration order, not directory order.
        JSONArray array = new JSONArray();
        if (logs != null && !logs.isEmpty()) {
            for (Map.Entry<String, JSONObject> entry : logs.entrySet()) {
                array.put(entry.getValue());
            }
            // The map keyed by file name goes to LogCleanCallback along with the array built from
            // it.
            httpClient.reportException(array, new LogCleanCallback(logManager, logs));
        }
    }

    /**
     * Creates a default config on first use when none has been set by setupDetector.
     */
    public final DnConfig getConfig() {
        if (config == null) {
            config = DnConfig.builder().build();
        }
        return config;
    }

    public final void setupDetector(Context context, DnConfig config, DnResultCallback cb) {
        // Replaces any earlier config, so getConfig returns this one from now on.
        this.config = config;
        LogManager.getInstance().log = config.getDnLog();
        ArrayList<Integer> actionSequence = new ArrayList<>();
        // Stages become motion constants in the configured order; a stage outside these four cases
        // is dropped.
        for (DnConstant.DnStage stage : config.getSequence()) {
            switch (stage) {
                case BLINK:
                    actionSequence.add(DNMotion.BLINK);
                    break;
                case MOUTH:
                    actionSequence.add(DNMotion.MOUTH);
                    break;
                case YAW:
                    actionSequence.add(DNMotion.YAW);
                    break;
                case NOD:
                    actionSequence.add(DNMotion.NOD);
                    break;
            }
        }
        LivenessConfigStore.saveSequence(actionSequence);
        boolean randomSequence = config.isRandomSequenceEnabled();
        // commit writes synchronously, so the flag is stored before the license check starts.
        LivenessConfigStore.preferences.edit().putBoolean("key_random_sequence", randomSequence).commit();
        QualityConfig quality = (new QualityConfig.Builder()
                .setAllowHeadTilted(config.isAllowHeadTilted())
                .setAllowBrowOcclusion(false)
                .setAllowMultiTarget(config.isAllowMultiTarget())
                .setOverDarkThreshold(config.getOverDarkThreshold())
                .setOverGlareThreshold(config.getOverGlareThreshold()).build());
        LivenessConfigStore.saveQualityConfig(quality);
        LivenessConfig lc = (new LivenessConfig.Builder()
                .setLivenessThreshold(config.getLivenessThreshold())
                .build());
        LivenessConfigStore.saveLivenessConfig(lc);
        // Each timeout has a floor of 5000 ms: 3000 becomes 5000, 0 becomes 5000 and 8000 stays
        // 8000.
        LivenessConfigStore.saveMotionTimeout(Math.max(config.getMotionTimeOutMillis(), 5000));
        LivenessConfigStore.saveTimeout(Math.max(config.getMotionReadyTimeOutMillis(), 5000));
        OnlineConfig oc = new OnlineConfig.Builder()
                .setTimeOutMillis(Math.max(config.getOnlineTimeOutMillis(), 5000))
                .build();
        LivenessConfigStore.saveOnlineConfig(oc);
        // A new player replaces the previous one; preLoadAudio uses this instance.
        audioLoader = new AudioPlayer(context, config);

        boolean loadAudio = config.isActionVoiceEnabled();
        // The license check runs on a new thread, so preLoadAudio and cb run off the calling
        // thread.
        DnLivenessManager.getInstance().checkLicenseAsync((r) -> preLoadAudio(loadAudio, cb, (Boolean) r), httpClient);
    }

    /**
     * Wraps a code and message as an error on the detect path, with no result attached.
     */
    public final void reportDetectError(int errCode, String errMsg) {
        DnLivenessError e = new DnLivenessError();
        e.errorCode = errCode;
        e.errorMessage = errMsg;
        onDetectFinish(e, null);
    }

    /**
     * Code 0 is a pass and 1000 a fail, and both are delivered as results. Other listed engine
     * codes are mapped to SDK codes, for example 408 becomes 3124 "Motion time out". An unlisted
     * code is passed through with its own message.
     */
    public final void reportLivenessResult(DnResult result) {
        int errCode = result.code;
        String errMsg = result.message;
        String path;
        ArrayList pics;
        switch (errCode) {
            case 0:
                path = result.cropImagePath;
                pics = result.imagePaths;
                DnLivenessResult r = new DnLivenessResult();
                r.isPass = true;
                // bizNumber comes from the current httpClient, so init must have created it.
                r.bizNumber = httpClient.bizNum;
                r.cropImagePath = path;
                r.imagePaths = pics;
                onDetectFinish(null, r);
                return;
            case 101:
                errCode = 3114;
                errMsg = "Load license error";
                break;
            case 408:
                errCode = 3124;
                errMsg = "Motion time out";
                break;
            case 105:
                errCode = 3123;
                errMsg = "Ready time out";
                break;
            case 2000:
                errCode = 3127;
                errMsg = "Other error";
                break;
            case 415:
                errCode = 3126;
                errMsg = "Unsupported system arch";
                break;
            case 100:
                errCode = 3113;
                errMsg = "License not found";
                break;
            case 6002:
                errCode = 3128;
                errMsg = "Tracking lost";
                break;
            case 106:
                errCode = 3139;
                errMsg = "System error";
                break;
            case 6031:
                errCode = 3117;
                errMsg = "License expired";
                break;
            case 6032:
                errCode = 3120;
                errMsg = "License platform unsupported";
                break;
            case 6033:
                errCode = 3118;
                errMsg = "License no match uuid";
                break;
            case 6035:
                errCode = 3119;
                errMsg = "License appid not match";
                break;
            case 6036:
                errCode = 3121;
                errMsg = "License not active";
                break;
            case 6037:
                errCode = 3122;
                errMsg = "License not activated";
                break;
            case 6006:
                errCode = 3115;
                errMsg = "License no match capability";
                break;
            case 6008:
                errCode = 3116;
                errMsg = "License miss critical key";
                break;
            case 107:
                // Prints to standard output as well as mapping the code.
                System.out.println("ONLINE_TIME_OUT");
                errCode = 3125;
                errMsg = "Online time out";
                break;
            case 1000:
                path = result.cropImagePath;
                pics = result.imagePaths;
                DnLivenessResult n = new DnLivenessResult();
                n.isPass = false;
                n.bizNumber = httpClient.bizNum;
                n.cropImagePath = path;
                n.imagePaths = pics;
                onDetectFinish(null, n);
                return;
        }
        reportDetectError(errCode, errMsg);
    }


    /**
     * Paths are per account: with accountId "1234567" the license is
     * <cacheDir>/dnKYC/1234567/dn_lic.lic. accountId must already be set, as init does before
     * calling this.
     */
    public final void setupPaths(Context context) {
        File sdkCache = new File(context.getCacheDir(), "dnKYC");
        if (!sdkCache.exists()) {
            sdkCache.mkdirs();
        }
        cacheRoot = sdkCache.getAbsolutePath() + File.separator + accountId;
        licensePath = cacheRoot + File.separator + "dn_lic.lic";
        // The reporter is created lazily under a lock, but initExecutor runs on every call to
        // setupPaths.
        if (CrashReporter.instance == null) {
            synchronized (CrashReporter.class) {
                if (CrashReporter.instance == null) {
                    CrashReporter.instance = new CrashReporter();
                }
            }
        }
        CrashReporter.instance.initExecutor();
    }

    /**
     * The license counts as present when the file exists and is not empty; its contents are not
     * checked further. cb then gets true on the current thread, and otherwise a new license is
     * requested.
     */
    public final void checkLicense(DnResultCallback cb, LivenessApi httpClient) {
        try {
            String lp = this.licensePath;
            File licenseFile = new File(lp);
            boolean isLicenseValid = licenseFile.exists();
            if (isLicenseValid) {
                String s = LivenessFileUtils.readFileAsString(lp);
                isLicenseValid = !TextUtils.isEmpty(s);
            }
            if (isLicenseValid) {
                cb.onResult(true);
            } else {
                requestNewLicense(cb, httpClient);
            }
        } catch (Exception e) {
            reportDetectError(3132,
                    "Crash,detail:"+e.getMessage());
        }
    }

    public final void requestNewLicense(DnResultCallback cb, LivenessApi client) {
        new Thread(() -> {
            try {
                // With no accountId the error goes to the listener and cb gets false, so
                // preLoadAudio stops without downloading anything.
                if (TextUtils.isEmpty(accountId)) {
                    reportPreError(3111, "Lic parameter miss");
                    cb.onResult(false);
                    return;
                }
                // LicenseCallback holds this manager and cb, and the license outcome is delivered
                // to cb through it.
                client.requestLicense(new LicenseCallback(this, cb));
            } catch (Exception e) {
                reportDetectError(3132,
                        "Crash,detail:"+e.getMessage());
            }
        }).start();
    }

    public final void checkLicenseAsync(DnResultCallback cb, LivenessApi httpClient) {
        new Thread(() -> checkLicense(cb, httpClient)).start();
    }

    public final void startLiveness(InteractiveActivity act, DnResultCallback cb) {
        // Model copying and file reads run on a new thread; cb receives the built DetectorConfig
        // there.
        new Thread(() -> initDetector(act, cb)).start();
    }

    /**
     * SneakyThrows lets checked exceptions from reading the license escape undeclared; on the
     * startLiveness thread such an exception ends the thread and cb is never called.
     */
    @SneakyThrows
    public final void initDetector(Context context, DnResultCallback cb) {
        // Models are copied into a folder under the app cache directory.
        String folder = context.getCacheDir().getAbsolutePath() + DnConstant.DN_MODELS_FOLDER_NAME;
        String path = licensePath;
        DetectorConfig.Builder builder = new DetectorConfig.Builder();
        String license = null;
        // A set licensePath is read as a file; otherwise the license comes from an asset stream,
        // and any failure there leaves license null for the builder.
        if (!TextUtils.isEmpty(path)) {
            license = LivenessFileUtils.readFileAsString(path);
        } else {
            InputStream in = null;
            try {
                in = context.getAssets().open("");
                license = LivenessFileUtils.readStreamAsString(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the stream is released whether or not the read succeeded.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }
        // Each model asset is copied into the models folder, and the path returned by the copy is
        // what the builder gets.
        builder.setLicenseContent(license)
                .setModelsConfig(new ModelsConfig.Builder()
                        .setHunterModelPath(LivenessFileUtils.copyAssetToDir(context,
                                "KM_Hunter_LargeFace_Gray_ppl_9.6.4_half_compression_v2_origin.model", folder))
                        .setAlignModelPath(LivenessFileUtils.copyAssetToDir(context,
                                "KM_Align_occlusion_106_1.19.6.model", folder))
                        .setAugustModelPath(LivenessFileUtils.copyAssetToDir(context,
                                "KM_August_Face_Gray_PPL_2.6.3_half_compression_v2_origin.model", folder))
                        .setEyeStateModelPath(LivenessFileUtils.copyAssetToDir(context,
                                "KM_eyestate_ppl_3.6.1_half_compression_v2_origin.model", folder))
                        .setHeadPoseModelPath(LivenessFileUtils.copyAssetToDir(context,
                                "KM_Headpose_106_ppl_2.3.0_half_compression_v2_origin.model", folder))
                        .setLivenessModelPath(LivenessFileUtils.copyAssetToDir(context,
                                "KM_RGB_Liveness_General_Full_FP32_dn_half_compression_v2_origin.model", folder))
                        .setPageantModelPath(LivenessFileUtils.copyAssetToDir(context,
                                "KM_Pageant_88id_Fcfp32_ppl_1.0.7_half_compression_v2_origin.model", folder))
                        .build());
        DetectorConfig detectorConfig = builder.build();
        // cb receives the DetectorConfig as a plain object, so the receiver must cast it.
        cb.onResult(detectorConfig);
    }
}
