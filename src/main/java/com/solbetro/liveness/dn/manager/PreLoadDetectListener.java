/*
 * Adapts a detection listener to a preload listener for a DnLivenessManager. Only
 * onPreDetectFinish does anything: it clears the manager's preLoading flag and reports preloading
 * as failed with the given error, always passing false. The other callbacks are ignored.
 */
package com.solbetro.liveness.dn.manager;

import com.solbetro.liveness.bean.DnLivenessError;
import com.solbetro.liveness.bean.DnLivenessResult;
import com.solbetro.liveness.dn.listener.DNPreLoadResultListener;
import com.solbetro.liveness.dn.listener.FaceCyleTecListener;

public final class PreLoadDetectListener implements FaceCyleTecListener {
    public final DnLivenessManager detector;
    public final DNPreLoadResultListener preLoadListener;

    public PreLoadDetectListener(DnLivenessManager manager, DNPreLoadResultListener listener) {
        this.detector = manager;
        this.preLoadListener = listener;
    }

    @Override
    public final void onDetectFinish(DnLivenessError error, DnLivenessResult result) {
    }

    @Override
    public final void onPreDetectFinish(DnLivenessError error) {
        detector.preLoading = false;
        this.preLoadListener.onPreLoadFinish(false, error);
    }

    @Override
    public final void onDetectBill() {
    }
}
