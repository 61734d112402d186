package com.cyletec.detectmobile.sdk.model;

/**
 * A face the engine tracked in a frame, as onUpdateFaceRect hands it on.
 */
public class Location {
}
