// Stand-in for Firebase Performance's URLConnection instrumentation (firebase-perf is not served by the registries
// here): hands the connection back unmeasured, so the callers' requests run as they are.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {}

    public static Object instrument(Object connection) {
        return connection;
    }
}
