/*
 * Receives one untyped value; AudioPlayer passes true once its downloads finish.
 */
package com.solbetro.liveness.dn.listener;

public interface ValueCallback {
    void onValue(Object result);
}
