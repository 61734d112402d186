package com.cyletec.detectmobile.sdk;

/**
 * Holds the engine's DefakeCallback callbacks; they keep only a reference to it.
 */
class LivenessDetector$DefakeCallbackOwner {
}
