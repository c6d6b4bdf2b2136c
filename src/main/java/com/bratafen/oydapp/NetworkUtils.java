/*
 * Reports on the device's current network for the rest of the app, using the application context.
 * The private checks read the active network's type and connection state each time they are
 * called, and isWifiOnly combines two of them; isRoaming asks the telephony service whether the
 * mobile network is roaming.
 */
package com.bratafen.oydapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Administra algunas partes de la conexion de red actual
 */
class NetworkUtils {

    private static NetworkInfo getActiveNetwork() {
        final ConnectivityManager connectivityManager = (ConnectivityManager)MyApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, and the callers check for that.
        return connectivityManager.getActiveNetworkInfo();
    }

    private static boolean isMobileConnected() {
        NetworkInfo networkInfo = getActiveNetwork();
        // True only when an active network exists, is connected, and is of the mobile type.
        return (networkInfo != null) && networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isWifiConnected() {
        NetworkInfo networkInfo = getActiveNetwork();
        return (networkInfo != null) && networkInfo.isConnected() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    static boolean isRoaming() {
        TelephonyManager telephonyManager = (TelephonyManager)MyApp.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Reports whether the mobile network is roaming, even when the active network is Wi-Fi.
        return telephonyManager.isNetworkRoaming();
    }

    static boolean isWifiOnly() {
        // Each check reads the active network again, so the two calls can see different states.
        return isWifiConnected() && !isMobileConnected();
    }

}
