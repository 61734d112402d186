/*
 * Runs once per test run, before the first test: it starts LivenessApiServer for the liveness
 * tests and installs a JVM-wide handler for uncaught exceptions.
 */
package com.altabex.gocash;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.LivenessApiServer;

/**
 * Starts the servers' stand-ins (stubs/) before any test or start runs (surefire's listener in pom.xml),
 * and gives the JVM a default handler of uncaught exceptions as Android has.
 */
public class StandInServers extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        LivenessApiServer.start();
        // Android's default handler of uncaught exceptions logs them and ends the app's process; here the
        // thread ends and the JVM running the tests lives on (the SDK's CrashReporter chains to this one)
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            // The handler prints the trace and does not rethrow, so only the failing thread ends.
            e.printStackTrace();
        });
    }
}
