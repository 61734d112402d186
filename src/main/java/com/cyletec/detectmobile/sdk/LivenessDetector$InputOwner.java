package com.cyletec.detectmobile.sdk;

/**
 * Holds the engine's Input callbacks; they keep only a reference to it.
 */
class LivenessDetector$InputOwner {
}
