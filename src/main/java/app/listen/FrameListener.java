/*
 * Lets a caller receive processed frames through one onResult callback.
 */
package app.listen;

import media.Frame;

/**
 * Receives each result as a Frame through onResult, one call per frame.
 */
public interface FrameListener {
    void onResult(Frame frame);
}
