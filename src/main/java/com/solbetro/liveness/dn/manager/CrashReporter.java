/*
 * Installs a process-wide uncaught-exception handler and writes crashes that involve the SDK to a
 * local log file. The constructor saves the previous default handler in defaultHandler and
 * installs a CrashHandler, which calls submitCrash and then passes the crash on. initExecutor must
 * run first, because submitCrash does nothing while executor or threadFactory is null. reportCrash
 * takes its log fields from the LogManager singleton.
 */
package com.solbetro.liveness.dn.manager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class CrashReporter {

    public static volatile CrashReporter instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public ExecutorService executor;
    public ThreadFactory threadFactory;

    public CrashReporter() {

        if (defaultHandler == null) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    // Only crashes whose stack trace touches the SDK are written to the log.
    public static void reportCrash(Throwable th) {
        try {
            StringWriter writer = new StringWriter();
            th.printStackTrace(new PrintWriter(writer));
            String crash = writer.toString();

            if (crash.contains("com.solbetro.liveness")) {
                LogManager logger = LogManager.getInstance();
                String resultCrash = "Crash," + "detail:" + crash;

                // If no DnLog has been set on LogManager, nothing is written.
                if (logger.log != null) {
                    logger.fillDeviceInfo();
                    logger.log.setBus_errCode("3132");
                    logger.log.setBus_errInfo(resultCrash);
                    logger.log.setBus_bizNum(logger.bizNum);
                    JSONObject json = LogManager.toJson(logger.log);
                    // The crash goes to a file, not the network, with error code 3132 and the full
                    // stack trace as its detail.
                    if (json != null) logger.writeLogFile(json.toString());
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public final void initExecutor() {
        if (executor == null) {
            // Every worker thread is a CrashThread, named DnCrashThread.
            threadFactory = CrashThread::new;
            executor = Executors.newSingleThreadExecutor(threadFactory);
        }
    }

    /**
     * Waits up to two seconds for the report to be written, because the handler that runs next may
     * end the process.
     */
    public final void submitCrash(Throwable throwable) {
        if (executor != null && threadFactory != null) {
            try {
                // A timeout or failure is ignored, so the crash still reaches the next handler.
                executor.submit(threadFactory.newThread(() -> reportCrash(throwable))).get(2, TimeUnit.SECONDS);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
