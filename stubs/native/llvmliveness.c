/* Stand-in for libllvmliveness, the liveness SDK's native layer (com.cyletec.detectmobile.sdk), with only the members the liveness screen reaches. */
#include <jni.h>
#include <stdio.h>

#define SDK "com/cyletec/detectmobile/sdk/"
#define CFG SDK "model/config/"
#define LIVENESS(name) Java_com_cyletec_detectmobile_sdk_DNLiveness_##name
#define BUILDER(cls, name) Java_com_cyletec_detectmobile_sdk_model_config_##cls##_00024Builder_##name

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig);
}

static jobject object_field(JNIEnv *env, jobject obj, const char *name, const char *sig) {
    jfieldID id = obj == NULL ? NULL : field(env, obj, name, sig);
    return id == NULL ? NULL : (*env)->GetObjectField(env, obj, id);
}

/* Builder setters set the builder's field of the same name and return the builder. */
#define SETTER(cls, setter, name, jtype, sig, Set)                                   \
    JNIEXPORT jobject JNICALL BUILDER(cls, setter)(JNIEnv *env, jobject self, jtype value) { \
        jfieldID id = field(env, self, name, sig);                                   \
        if (id == NULL) return NULL;                                                 \
        (*env)->Set(env, self, id, value);                                           \
        return self;                                                                 \
    }

/* build() makes the config through its constructor taking the builder, which copies the fields. */
#define BUILD(cls)                                                                   \
    JNIEXPORT jobject JNICALL BUILDER(cls, build)(JNIEnv *env, jobject self) {       \
        jclass config = (*env)->FindClass(env, CFG #cls);                            \
        jmethodID init = config == NULL ? NULL                                       \
                : (*env)->GetMethodID(env, config, "<init>", "(L" CFG #cls "$Builder;)V"); \
        return init == NULL ? NULL : (*env)->NewObject(env, config, init, self);     \
    }

SETTER(QualityConfig, setAllowHeadTilted, "allowHeadTilted", jboolean, "Z", SetBooleanField)
SETTER(QualityConfig, setAllowBrowOcclusion, "allowBrowOcclusion", jboolean, "Z", SetBooleanField)
SETTER(QualityConfig, setAllowMultiTarget, "allowMultiTarget", jboolean, "Z", SetBooleanField)
SETTER(QualityConfig, setOverDarkThreshold, "overDarkThreshold", jfloat, "F", SetFloatField)
SETTER(QualityConfig, setOverGlareThreshold, "overGlareThreshold", jfloat, "F", SetFloatField)
BUILD(QualityConfig)
SETTER(LivenessConfig, setLivenessThreshold, "livenessThreshold", jfloat, "F", SetFloatField)
BUILD(LivenessConfig)
SETTER(OnlineConfig, setTimeOutMillis, "timeOutMillis", jlong, "J", SetLongField)
BUILD(OnlineConfig)
SETTER(MotionConfig, setReadyTimeoutMillis, "readyTimeoutMillis", jlong, "J", SetLongField)
SETTER(MotionConfig, setMotionTimeoutMillis, "motionTimeoutMillis", jlong, "J", SetLongField)
BUILD(MotionConfig)
BUILD(DefakeConfig)
BUILD(SilentConfig)
BUILD(ColorConfig)
SETTER(DetectorConfig, setLicenseContent, "licenseContent", jobject, "Ljava/lang/String;", SetObjectField)
SETTER(DetectorConfig, setModelsConfig, "modelsConfig", jobject, "L" CFG "ModelsConfig;", SetObjectField)
BUILD(DetectorConfig)
SETTER(ModelsConfig, setHunterModelPath, "hunterModelPath", jobject, "Ljava/lang/String;", SetObjectField)
SETTER(ModelsConfig, setAlignModelPath, "alignModelPath", jobject, "Ljava/lang/String;", SetObjectField)
SETTER(ModelsConfig, setAugustModelPath, "augustModelPath", jobject, "Ljava/lang/String;", SetObjectField)
SETTER(ModelsConfig, setEyeStateModelPath, "eyeStateModelPath", jobject, "Ljava/lang/String;", SetObjectField)
SETTER(ModelsConfig, setHeadPoseModelPath, "headPoseModelPath", jobject, "Ljava/lang/String;", SetObjectField)
SETTER(ModelsConfig, setLivenessModelPath, "livenessModelPath", jobject, "Ljava/lang/String;", SetObjectField)
SETTER(ModelsConfig, setPageantModelPath, "pageantModelPath", jobject, "Ljava/lang/String;", SetObjectField)
BUILD(ModelsConfig)

/* The OnLogsListener given to setLogger; the engine's log lines go to it. */
static jobject logger;

/* This library is the whole of the stand-in, so once it is loaded there is nothing more to load. */
JNIEXPORT jboolean JNICALL LIVENESS(loadLLVM)(JNIEnv *env, jclass cls) {
    return JNI_TRUE;
}

JNIEXPORT void JNICALL LIVENESS(setLogger)(JNIEnv *env, jclass cls, jobject listener) {
    if (logger != NULL) (*env)->DeleteGlobalRef(env, logger);
    logger = listener == NULL ? NULL : (*env)->NewGlobalRef(env, listener);
}

static void log_line(JNIEnv *env, jint level, const char *text) {
    if (logger == NULL) return;
    jmethodID onLogs = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, logger), "onLogs", "(ILjava/lang/String;)V");
    if (onLogs != NULL) (*env)->CallVoidMethod(env, logger, onLogs, level, (*env)->NewStringUTF(env, text));
}

/*
 * Checks the config (DetectorConfig.check throws DNException, e.g. 100 for an empty licence), then
 * has the engine core create a detector from the licence and models (LivenessDetector.nativeCreated
 * in libdetect_liveness_jni). The core finds no licence, so no detector is kept. Either way the
 * answer goes to the listener's onInit as a DNResult.
 */
JNIEXPORT void JNICALL LIVENESS(init)(JNIEnv *env, jobject self, jobject context, jobject config, jobject listener) {
    jint code;
    jstring message = NULL;
    (*env)->CallBooleanMethod(env, config, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, config), "check", "()Z"));
    jthrowable error = (*env)->ExceptionOccurred(env);
    if (error != NULL) {
        (*env)->ExceptionClear(env);
        jclass dnException = (*env)->FindClass(env, SDK "model/DNException");
        if (dnException == NULL || !(*env)->IsInstanceOf(env, error, dnException)) {
            (*env)->Throw(env, error);
            return;
        }
        code = (*env)->GetIntField(env, error, (*env)->GetFieldID(env, dnException, "code", "I"));
        message = (*env)->CallObjectMethod(env, error, (*env)->GetMethodID(env, dnException, "getMessage", "()Ljava/lang/String;"));
    } else {
        jclass detectorClass = (*env)->FindClass(env, SDK "LivenessDetector");
        if (detectorClass == NULL) return;
        jobject detector = (*env)->NewObject(env, detectorClass, (*env)->GetMethodID(env, detectorClass, "<init>", "()V"));
        if (detector == NULL) return;
        code = (*env)->CallIntMethod(env, detector, (*env)->GetMethodID(env, detectorClass, "nativeCreated",
                "(Landroid/content/Context;L" CFG "DetectorConfig;)I"), context, config);
        if ((*env)->ExceptionCheck(env)) return;
        /* No detector is kept, so the thread of its work queue is let go. */
        jobject queue = object_field(env, detector, "mLivenessExecuteQueue", "L" SDK "LivenessExecuteQueue;");
        jobject thread = object_field(env, queue, "thread", "Landroid/os/HandlerThread;");
        if (thread == NULL) return;
        (*env)->CallBooleanMethod(env, thread, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thread), "quit", "()Z"));
    }
    char line[64];
    snprintf(line, sizeof line, "Liveness init, code:%d", (int) code);
    log_line(env, 6, line);
    if ((*env)->ExceptionCheck(env)) return;
    jclass resultClass = (*env)->FindClass(env, SDK "model/DNResult");
    if (resultClass == NULL) return;
    jobject result = message != NULL
            ? (*env)->NewObject(env, resultClass, (*env)->GetMethodID(env, resultClass, "<init>", "(ILjava/lang/String;)V"), code, message)
            : (*env)->NewObject(env, resultClass, (*env)->GetMethodID(env, resultClass, "<init>", "(I)V"), code);
    jmethodID onInit = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, listener), "onInit", "(L" SDK "model/DNResult;)V");
    if (result != NULL && onInit != NULL) (*env)->CallVoidMethod(env, listener, onInit, result);
}

/*
 * Without a licence init made no detector (mLivenessDetector stays null), so the calls the screen
 * makes after a good init have nothing to configure, start or release.
 */
#define NO_DETECTOR(name, ...) JNIEXPORT void JNICALL LIVENESS(name)(JNIEnv *env, jobject self, ##__VA_ARGS__) {}
NO_DETECTOR(setQualityConfig, jobject config)
NO_DETECTOR(setLivenessConfig, jobject config)
NO_DETECTOR(setOnlineConfig, jobject config)
NO_DETECTOR(setMotionConfig, jobject config)
NO_DETECTOR(setDefakeConfig, jobject config)
NO_DETECTOR(setOnlineDataSource, jobject listener)
NO_DETECTOR(setDetectorMode, jint mode)
NO_DETECTOR(setTargetRect, jobject rect)
NO_DETECTOR(start)
NO_DETECTOR(restart)
NO_DETECTOR(destroy)
