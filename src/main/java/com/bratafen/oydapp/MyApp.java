/*
 * Keeps app-wide session values in static fields and mirrors them into the default shared
 * preferences. onCreate sets appContext and loads the values, decrypting the string ones with
 * AppUtils.decrypt; each setter encrypts where needed, writes its preference key and then updates
 * the static field. The setters and MyDataBase rely on appContext, so they only work once onCreate
 * has run.
 */
package com.bratafen.oydapp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/*
 *	Application class que mantiene una referencia a un contexto
 *	para ser usada por clases que virtualmente lo requieren
 *	como un adaptador para el acceso a la base de datos
 *
 */

public class MyApp extends androidx.multidex.MultiDexApplication {

    /**
     * volatile so a context set on the main thread is seen by other threads, such as one that
     * opens the database.
     */
    public static volatile Context appContext = null;
    private static String nickname;
    private static String encryptedNickname;
    /**
     * Stays 0 until onCreate loads "kid" or setKeyId stores a value.
     */
    private static long keyId = 0;
    private static String token;
    private static String pushToken;
    private static int version;

    static String getPushToken() {

        return pushToken;

    }

    static String getNickname() {

        return nickname;

    }

    public static long getKeyId() {

        return keyId;

    }

    static String getToken() {

        return token;

    }

    static int getVersion() {

        return version;

    }

    /**
     * apply() writes asynchronously while the static field updates at once, so getters see the new
     * value before the preference reaches disk.
     */
    static void setPushToken(String mPushToken) {

        String encryptedToken = AppUtils.encrypt(mPushToken);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit();
        editor.putString("fcm", encryptedToken);
        editor.apply();
        MyApp.pushToken = mPushToken;

    }

    static void setNickname(String mNickname) {

        String encryptedNick = AppUtils.encrypt(mNickname);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit();
        editor.putString("nic", encryptedNick);
        editor.apply();
        MyApp.nickname = mNickname;
        MyApp.encryptedNickname = encryptedNick;

    }

    /**
     * keyId and version are stored as plain numbers, without encryption.
     */
    public static void setKeyId(long mKeyId) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit();
        editor.putLong("kid", mKeyId);
        editor.apply();
        MyApp.keyId = mKeyId;

    }

    static void setToken(String mToken) {

        String encryptedToken = AppUtils.encrypt(mToken);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit();
        editor.putString("tkp", encryptedToken);
        editor.apply();
        MyApp.token = mToken;

    }

    static void setVersion(int mVersion) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit();
        editor.putInt("ver", mVersion);
        editor.apply();
        MyApp.version = mVersion;

    }

    @Override
    public void onCreate() {

        super.onCreate();
        appContext = getApplicationContext();
        // If reading or decrypting throws, nickname and token are reset to null; the other fields
        // keep whatever was assigned before the failure.
        try {

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Missing keys give 0 for version and keyId and null for the encrypted strings.
            version = preferences.getInt("ver", 0);
            encryptedNickname = preferences.getString("nic", null);
            keyId = preferences.getLong("kid", 0);
            String encryptedPushToken = preferences.getString("fcm", null);
            String encryptedToken = preferences.getString("tkp", null);
            nickname = AppUtils.decrypt(encryptedNickname);
            token = AppUtils.decrypt(encryptedToken);
            pushToken = AppUtils.decrypt(encryptedPushToken);

        } catch (Exception e) {

            nickname = null;
            token = null;

        }
    }

}
