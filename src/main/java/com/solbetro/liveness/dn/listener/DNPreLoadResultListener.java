/*
 * Reports whether preloading succeeded, with an error object for the outcome.
 */
package com.solbetro.liveness.dn.listener;

import com.solbetro.liveness.bean.DnLivenessError;

public interface DNPreLoadResultListener {
    void onPreLoadFinish(boolean success, DnLivenessError error);
}
