package com.bratafen.oydapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.preference.j_2;

import t5.b_2;
import t5.e_2;
import t5.g_2;

/*
 * Parses the config JSON and stores its values in the app and the default preferences
 */
class ConfigLoader {

    private final e_2 json;
    private long userId;
    private String thumbnail = null;
    private boolean hasFlag;

    /*
     * Constructor
     */
    ConfigLoader(String jsonStr, String personalName) {
        MyApp.setNickname(personalName);
        g_2 sr= new g_2();
        json = (e_2) sr.a(jsonStr);
        b_2 elem;
        elem = json.H("kid");
        if (elem != null) {
            // A zero id is ignored, so an earlier stored key id is kept.
            userId = elem.m();
            if (userId != 0L) {
                MyApp.setKeyId(userId);
            }
        }
        elem = json.H ("tkp");
        if (elem != null) {
            MyApp.setToken(elem.q());
        }
        elem = json.H("flg");
        if (elem != null) {
            hasFlag = true;
        }
        elem = json.H("ver");
        if (elem != null) {
            MyApp.setVersion(elem.d());
        }
        // All preference writes are batched into one editor and committed asynchronously by apply
        // at the end.
        SharedPreferences.Editor ed = j_2.b(MyApp.appContext).edit();
        elem = json.H("sic");
        if (elem != null) {
            ed.putInt("sic", elem.d());
        }
        elem = json.H("stc");
        if (elem != null) {
            ed.putInt("stc", elem.d());
        }
        elem = json.H("vam");
        if (elem != null) {
            ed.putInt("vam", elem.d());
        }
        elem = json.H("lat");
        if (elem != null) {
            // Doubles are stored as raw long bits because SharedPreferences has no double type;
            // readers must use Double.longBitsToDouble.
            ed.putLong("lat", Double.doubleToLongBits(elem.a()));
        }
        elem = json.H("lng");
        if (elem != null) {
            ed.putLong("lng", Double.doubleToLongBits(elem.a()));
        }
        elem = json.H("las");
        if (elem != null) {
            ed.putLong("las", Double.doubleToLongBits(elem.a()));
        }
        elem = json.H("lns");
        if (elem != null) {
            ed.putLong("lns", Double.doubleToLongBits(elem.a()));
        }
        elem = json.H("thu");
        if (elem != null) {
            thumbnail = elem.q();
            ed.putString("thu", thumbnail);
        }
        elem = json.H("vnd");
        if (elem != null) {
            String vt = elem.q();
            // Empty strings are skipped so they never overwrite a stored value, unlike "thu",
            // which is always written.
            if (!TextUtils.isEmpty(vt)) {
                ed.putString("vnd", vt);
            }
        }
        elem = json.H("ema");
        if (elem != null) {
            String em = elem.q();
            if (!TextUtils.isEmpty(em)) {
                ed.putString("ema", em);
            }
        }
        elem = json.H("tel");
        if (elem != null) {
            String te = elem.q();
            if (!TextUtils.isEmpty(te)) {
                ed.putString("tel", te);
            }
        }
        elem = json.H("wtp");
        if (elem != null) {
            String tp = elem.q();
            if (!TextUtils.isEmpty(tp)) {
                ed.putString("wtp", tp);
            }
        }
        elem = json.H("fac");
        if (elem != null) {
            String fc = elem.q();
            if (!TextUtils.isEmpty(fc)) {
                ed.putString("fac", fc);
            }
        }
        elem = json.H("igr");
        if (elem != null) {
            String gr = elem.q();
            if (!TextUtils.isEmpty(gr)) {
                ed.putString("igr", gr);
            }
        }
        ed.apply();
    }

    /*
     * Getters
     */
    public long getUserId() {
        return userId;
    }

    String getThumbnail() {
        return thumbnail;
    }

    boolean isFlagged() {
        return hasFlag;
    }

    void saveInBackground() {
        // process the json object off the main thread
        ConfigSaveTask task = new ConfigSaveTask();
        // Saving and item extraction touch the database, so they run off the main thread with the
        // already parsed object.
        task.execute(json);
    }

    private static class ConfigSaveTask extends AsyncTask<e_2, Void, Void> {

        @Override
        protected Void doInBackground(e_2... params) {
            e_2 obj = params[0];
            ConfigStore.save(obj);
            ConfigSync.extractItems(obj);
            return null;
        }
    }

}
