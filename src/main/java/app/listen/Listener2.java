package app.listen;

import media.Frame;

/**
 * Receives each result as a Frame through onResult, one call per frame.
 */
public interface Listener2 {
    void onResult(Frame frame);
}
