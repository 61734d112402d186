// Stand-in for Firebase Performance Monitoring's URL connection wrapper (its servers are not here).
package com.google.firebase.perf.network;

/** Measures nothing: hands the connection back as it is. */
public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
