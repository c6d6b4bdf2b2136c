/*
 * Ends the session in the background by clearing the nickname, token and key id in MyApp along
 * with the stored user, contact and location preferences. Afterwards it starts PlaceSyncTask only
 * when the constructor flag is true.
 */
package com.bratafen.oydapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;

class ClearSessionTask extends AsyncTask<Void,Void,Void> {

    private final boolean deleteOwnPons;

    private long keyId;

    private final WeakReference<Context> contextRef;

    ClearSessionTask(boolean deleteOwnPons, Context context){
        contextRef = new WeakReference<>(context);
        this.deleteOwnPons = deleteOwnPons;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The user's own PONs are stored under the key id, so it is read before it is cleared.
        keyId = MyApp.getKeyId();
        MyApp.setNickname(null);
        MyApp.setToken(null);
        MyApp.setKeyId(0);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contextRef.get()).edit();

        VendorProfileFragment.clearStoredUser(editor);

        editor.putString("vnd",null);
        editor.putString("tel",null);
        editor.putString("wtp",null);
        editor.putString("fac",null);
        editor.putString("igr",null);

        // Zeroed longs read as 0.0 through Double.longBitsToDouble, which is how SendPonFragment
        // reads "las" and "lns".
        editor.putLong("lat",0);
        editor.putLong("lng",0);
        editor.putLong("las",0);
        editor.putLong("lns",0);

        // apply writes to disk asynchronously, so the cleared values may still be in flight when
        // onPostExecute runs.
        editor.apply();
        return null;
    }

    @Override
    protected void onPostExecute(Void v){
        if(deleteOwnPons) {
            new PlaceSyncTask(keyId).execute(-1,-1);
        }
    }
}
