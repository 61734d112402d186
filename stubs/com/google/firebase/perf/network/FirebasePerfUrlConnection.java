// Stand-in for Firebase Performance Monitoring's URL instrumentation (needs the Firebase app and its backend).
// Hands back the connection unchanged: no network trace is recorded.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
