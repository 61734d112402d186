package com.altabex.gocash;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import server.LivenessApiServer;

/**
 * Starts the servers' stand-ins (stubs/) before any test or start runs (surefire's listener in pom.xml).
 */
public class StandInServers extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        LivenessApiServer.start();
    }
}
