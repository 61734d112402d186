/*
 * Immutable width and height pair, both final and set once in the constructor with no checks on
 * their values.
 */
package com.solbetro.liveness.widget.camera;

/**
 * A camera preview or picture size in pixels.
 */
public class CameraSize {
    public final int width;
    public final int height;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
