/*
 * Parses a JSON string once in the constructor, copies selected top-level values into the
 * application object and the default shared preferences, and keeps the parsed object for later.
 * All preference values go through one editor that is applied at the end, so they are written
 * together. The getters report values read during construction. saveInBackground hands the same
 * parsed object to an AsyncTask, which passes it first to LoadTask.saveFilters and then to
 * FiltersUpdateTask.extractItems.
 */
package com.bratafen.oydapp;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/*
 * Parses the config JSON and stores its values in the app and the default preferences
 */
class ConfigLoader {

    private final JsonObject json;
    private long userId;
    private String thumbnail = null;
    private boolean hasFlag;

    /*
     * Constructor
     */
    ConfigLoader(String jsonStr, String personalName) {
        MyApp.setNickname(personalName);
        // The cast assumes the top-level JSON value is an object; an array or primitive throws
        // ClassCastException before any value is read, though the nickname above has already been
        // set.
        json = (JsonObject) new JsonParser().parse(jsonStr);
        JsonElement elem = json.get("kid");
        if (elem != null) {
            userId = elem.getAsLong();
            // A zero value is still kept in userId for getUserId, but MyApp.setKeyId is not called
            // with it.
            if (userId != 0L) {
                MyApp.setKeyId(userId);
            }
        }
        elem = json.get("tkp");
        if (elem != null) {
            MyApp.setToken(elem.getAsString());
        }
        elem = json.get("flg");
        // Only the key's presence matters: any value, including false, 0 or an explicit JSON null,
        // sets the flag.
        if (elem != null) {
            hasFlag = true;
        }
        elem = json.get("ver");
        if (elem != null) {
            MyApp.setVersion(elem.getAsInt());
        }
        // Every key below is optional; a key missing from the JSON leaves the matching stored
        // preference untouched.
        SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext).edit();
        elem = json.get("sic");
        if (elem != null) {
            ed.putInt("sic", elem.getAsInt());
        }
        elem = json.get("stc");
        if (elem != null) {
            ed.putInt("stc", elem.getAsInt());
        }
        elem = json.get("vam");
        if (elem != null) {
            ed.putInt("vam", elem.getAsInt());
        }
        elem = json.get("lat");
        if (elem != null) {
            // SharedPreferences has no double type, so the raw IEEE bits are stored as a long and
            // must be read back with Double.longBitsToDouble; for example 0.0 is stored as 0L.
            ed.putLong("lat", Double.doubleToLongBits(elem.getAsDouble()));
        }
        elem = json.get("lng");
        if (elem != null) {
            ed.putLong("lng", Double.doubleToLongBits(elem.getAsDouble()));
        }
        elem = json.get("las");
        if (elem != null) {
            ed.putLong("las", Double.doubleToLongBits(elem.getAsDouble()));
        }
        elem = json.get("lns");
        if (elem != null) {
            ed.putLong("lns", Double.doubleToLongBits(elem.getAsDouble()));
        }
        elem = json.get("thu");
        if (elem != null) {
            // The thumbnail is stored and kept even when empty, unlike the string keys below,
            // which skip empty values so a previously stored one stays.
            thumbnail = elem.getAsString();
            ed.putString("thu", thumbnail);
        }
        elem = json.get("vnd");
        if (elem != null) {
            String vt = elem.getAsString();
            if (!TextUtils.isEmpty(vt)) {
                ed.putString("vnd", vt);
            }
        }
        elem = json.get("ema");
        if (elem != null) {
            String em = elem.getAsString();
            if (!TextUtils.isEmpty(em)) {
                ed.putString("ema", em);
            }
        }
        elem = json.get("tel");
        if (elem != null) {
            String te = elem.getAsString();
            if (!TextUtils.isEmpty(te)) {
                ed.putString("tel", te);
            }
        }
        elem = json.get("wtp");
        if (elem != null) {
            String tp = elem.getAsString();
            if (!TextUtils.isEmpty(tp)) {
                ed.putString("wtp", tp);
            }
        }
        elem = json.get("fac");
        if (elem != null) {
            String fc = elem.getAsString();
            if (!TextUtils.isEmpty(fc)) {
                ed.putString("fac", fc);
            }
        }
        elem = json.get("igr");
        if (elem != null) {
            String gr = elem.getAsString();
            if (!TextUtils.isEmpty(gr)) {
                ed.putString("igr", gr);
            }
        }
        // apply writes to disk asynchronously; reads through the same preferences see the new
        // values at once.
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
        // The parsed object is handed over as is, so the background task works on the same object
        // the constructor read.
        task.execute(json);
    }

    /**
     * Static, so the task holds no reference to the loader; it gets the JSON only through its
     * execute argument.
     */
    private static class ConfigSaveTask extends AsyncTask<JsonObject, Void, Void> {

        @Override
        protected Void doInBackground(JsonObject... params) {
            // Only the first argument is used; saveInBackground always passes exactly one.
            JsonObject obj = params[0];
            LoadTask.saveFilters(obj);
            FiltersUpdateTask.extractItems(obj);
            return null;
        }
    }

}
