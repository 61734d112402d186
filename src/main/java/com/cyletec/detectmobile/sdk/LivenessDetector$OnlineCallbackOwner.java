package com.cyletec.detectmobile.sdk;

/**
 * Holds the engine's OnlineCallback callbacks; they keep only a reference to it.
 */
class LivenessDetector$OnlineCallbackOwner {
}
