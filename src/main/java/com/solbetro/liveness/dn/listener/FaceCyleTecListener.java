/*
 * Receives detection callbacks: onDetectBill, the pre-detection error, and the final error
 * together with its result.
 */
package com.solbetro.liveness.dn.listener;

import com.solbetro.liveness.bean.DnLivenessError;
import com.solbetro.liveness.bean.DnLivenessResult;

public interface FaceCyleTecListener {
    void onDetectBill();

    void onPreDetectFinish(DnLivenessError error);

    void onDetectFinish(DnLivenessError error, DnLivenessResult result);
}
