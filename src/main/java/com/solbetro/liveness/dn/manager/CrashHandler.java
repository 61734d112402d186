package com.solbetro.liveness.dn.manager;

import com.sensorsdata.analytics.android.autotrack.aop.AppAopHelper;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final CrashReporter reporterOwn;

    public CrashHandler(CrashReporter crashReporter) {
        reporterOwn = crashReporter;
    }

    /**
     * Has the crash logged, then hands it to the handler that was installed before. With none, the
     * process exits with status 1.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        reporterOwn.submitCrash(throwable);
        Thread.UncaughtExceptionHandler defaultHandler = reporterOwn.defaultHandler;
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            AppAopHelper.onAppExit();
            System.exit(1);
        }
    }
}
