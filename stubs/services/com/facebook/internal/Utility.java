/*
 * Stand-in for the Facebook SDK's internal Utility (Facebook login and Graph are a sign-in service,
 * which is not rebuilt here): the two helpers app.token calls.
 */
package com.facebook.internal;

public final class Utility {

    private Utility() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static <T> boolean areObjectsEqual(T a, T b) {
        return a == null ? b == null : a.equals(b);
    }
}
