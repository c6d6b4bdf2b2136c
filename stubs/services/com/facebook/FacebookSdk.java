/*
 * Stand-in for the Facebook SDK's FacebookSdk (Facebook login and Graph are a sign-in service,
 * which is not rebuilt here). The real SDK starts itself with the app; this one starts when it is
 * first asked, from the app running in this process: from then on it holds the application context
 * and the app id that the manifest's "com.facebook.sdk.ApplicationId" meta-data gives, where one
 * is given.
 */
package com.facebook;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class FacebookSdk {

    static volatile Context applicationContext;
    static volatile String applicationId;

    private FacebookSdk() {
    }

    /** Once per app: a process under test runs a new app for each test. */
    private static synchronized void start() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (context == applicationContext) {
                return;
            }
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            applicationId = metaData != null ? metaData.getString("com.facebook.sdk.ApplicationId") : null;
            applicationContext = context;
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("no app is running in this process", e);
        }
    }

    public static Context getApplicationContext() {
        start();
        return applicationContext;
    }

    public static String getApplicationId() {
        start();
        return applicationId;
    }
}
