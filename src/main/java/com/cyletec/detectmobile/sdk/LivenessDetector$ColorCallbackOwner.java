package com.cyletec.detectmobile.sdk;

/**
 * Holds the engine's ColorCallback callbacks; they keep only a reference to it.
 */
class LivenessDetector$ColorCallbackOwner {
}
