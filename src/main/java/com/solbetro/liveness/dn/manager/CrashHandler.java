package com.solbetro.liveness.dn.manager;

import com.sensorsdata.analytics.android.autotrack.aop.AppAopHelper;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public final CrashReporter reporter;

    public CrashHandler(CrashReporter crashReporter) {
        reporter = crashReporter;
    }

    /**
     * Has the crash logged, then hands it to the handler that was installed before. With none, the
     * process exits with status 1.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        reporter.submitCrash(throwable);
        Thread.UncaughtExceptionHandler defaultHandler = reporter.defaultHandler;
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            AppAopHelper.onAppExit();
            System.exit(1);
        }
    }
}
