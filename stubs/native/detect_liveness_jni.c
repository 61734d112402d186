/* Stand-in for libdetect_liveness_jni, the device-side liveness engine core: it holds no licence it could verify, so it never creates an engine. */
#include <jni.h>

/* DNResultCode.LICENSE_NOT_FOUND */
#define LICENSE_NOT_FOUND 100

/*
 * Creating the engine from the config's licence and models: no licence is found, so the detector
 * gets no engine handle (hand 0, which isValid() counts as none) and the answer is LICENSE_NOT_FOUND.
 */
JNIEXPORT jint JNICALL Java_com_cyletec_detectmobile_sdk_LivenessDetector_nativeCreated(JNIEnv *env, jobject self, jobject context, jobject config) {
    jfieldID hand = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "hand", "J");
    if (hand == NULL) return LICENSE_NOT_FOUND;
    (*env)->SetLongField(env, self, hand, 0);
    return LICENSE_NOT_FOUND;
}
