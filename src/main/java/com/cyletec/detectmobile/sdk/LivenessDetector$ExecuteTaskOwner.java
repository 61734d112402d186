package com.cyletec.detectmobile.sdk;

/**
 * Holds the engine's ExecuteTask callbacks; they keep only a reference to it.
 */
class LivenessDetector$ExecuteTaskOwner {
}
