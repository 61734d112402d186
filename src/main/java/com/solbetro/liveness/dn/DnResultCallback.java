/*
 * Receives one untyped result; LicenseCallback passes a Boolean through it.
 */
package com.solbetro.liveness.dn;

public interface DnResultCallback {
    void onResult(Object result);
}
