package com.cyletec.detectmobile.sdk;

/**
 * Holds the engine's StageCallback callbacks; they keep only a reference to it.
 */
class LivenessDetector$StageCallbackOwner {
}
