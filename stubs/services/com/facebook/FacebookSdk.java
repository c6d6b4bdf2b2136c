/*
 * Stand-in for the Facebook SDK's FacebookSdk (no registry here serves the SDK): the application
 * context and id that initializing the SDK would set. Nothing initializes it here, so both stay
 * null until something does.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    static volatile Context applicationContext;
    static volatile String applicationId;

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
