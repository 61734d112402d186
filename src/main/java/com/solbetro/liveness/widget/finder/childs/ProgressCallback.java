/*
 * Called when a progress animation ends, including after a cancel.
 */
package com.solbetro.liveness.widget.finder.childs;

public interface ProgressCallback {
    public void onFinished();
}
