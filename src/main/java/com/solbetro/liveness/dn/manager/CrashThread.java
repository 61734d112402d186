/*
 * Thread named DnCrashThread, created by CrashReporter's thread factory for writing crash reports.
 */
package com.solbetro.liveness.dn.manager;

public final class CrashThread extends Thread {

    public CrashThread(Runnable runnable) {
        super(runnable, "DnCrashThread");
    }
}
