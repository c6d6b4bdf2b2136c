/*
 * Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection (it reports to
 * Firebase's servers, which these machines can't reach). That one wraps a connection to time its
 * requests for a performance dashboard; with no such service here, instrument hands the connection
 * back unchanged.
 */
package com.google.firebase.perf.network;

import java.net.URLConnection;

public class FirebasePerfUrlConnection {

    public static URLConnection instrument(URLConnection connection) {
        return connection;
    }
}
