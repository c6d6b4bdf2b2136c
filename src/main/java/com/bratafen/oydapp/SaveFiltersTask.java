/*
 * Saves a list of subcategory filter changes. The constructor builds a JSON body from the current
 * location and the changed fields of each item. doInBackground posts that body when a key id is
 * set. On status 200, or when nothing is posted, it stores the location in default preferences and
 * updates or deletes the matching category rows. onPostExecute then reports back to the weakly
 * held CategoriesFragment: on 200 it clears the list, refreshes the options menu and shows a
 * toast, and otherwise it forwards the status as a message code. Both the completion path and the
 * cancel path clear the fragment's fetchTask.
 */
package com.bratafen.oydapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class SaveFiltersTask extends AsyncTask<Void, Void, Integer> {

    private final String requestBody;
    private final double lat;
    private final double lng;
    private final ArrayList<ContenedorDatosSubCateg> categorias;
    private final WeakReference<CategoriesFragment> activityRef;

    SaveFiltersTask(CategoriesFragment activity, double currentLat, double currentLng, ArrayList<ContenedorDatosSubCateg> subcategs) {
        activityRef = new WeakReference<>(activity);
        lat = currentLat;
        lng = currentLng;
        categorias = subcategs;
        // The body is built on the creating thread, so the topic subscribe and unsubscribe calls
        // in buildRequestBody run at that point, even if the task is later cancelled or the post
        // fails.
        requestBody = buildRequestBody(subcategs, currentLat, currentLng);
    }

    private static String buildRequestBody(ArrayList<ContenedorDatosSubCateg> subcategorias, double currentLat, double currentLng) {
        final String nickname = MyApp.getNickname();
        final String token = MyApp.getToken();

        JsonObject jObj = new JsonObject();
        jObj.addProperty("nic", nickname);
        jObj.addProperty("tkp", token);

        // Status 1 adds both coordinates, 2 adds only lat, 3 adds only lng, and any other value
        // adds neither.
        byte latLngStatus = CategoriesFragment.compareLocation(currentLat, currentLng);

        if (latLngStatus == 2 || latLngStatus == 1) {
            jObj.addProperty("lat", currentLat);
        }
        if (latLngStatus == 3 || latLngStatus == 1) {
            jObj.addProperty("lng", currentLng);
        }


        JsonArray jArray = new JsonArray();
        for (ContenedorDatosSubCateg subcategoria : subcategorias) {
            JsonObject jObjSubCateg = new JsonObject();
            // Every subcategory is sent with its "cod"; only the fields whose change flags are set
            // are added beside it.
            jObjSubCateg.addProperty("cod", subcategoria.getSubcategoryId());

            boolean radioChanged = subcategoria.countChanged();
            if (radioChanged)
                jObjSubCateg.addProperty("rad", subcategoria.getCurrentCount());
            if (subcategoria.indexChanged()) {
                // An index of 0 subscribes to the favourite topic for this id and makes sure "rad"
                // is present. Any other index unsubscribes and adds the "fel" marker.
                if (subcategoria.getCurrentIndex() == 0) {
                    MyFcmService.subscribeToFavoriteTopic(subcategoria.getSubcategoryId());
                    if (!radioChanged) // Nos aseguramos que el radio vaya incluido
                        jObjSubCateg.addProperty("rad", subcategoria.getCurrentCount());
                }
                else {
                    MyFcmService.unsubscribeFromFavoriteTopic(subcategoria.getSubcategoryId());
                    jObjSubCateg.addProperty("fel", "fel");
                }
            }
            // The total is converted from milliseconds to whole hours, truncating, and cast to
            // short; 5400000 ms (1.5 h) becomes 1.
            if (subcategoria.totalChanged())
                jObjSubCateg.addProperty("fet", (short) TimeUnit.MILLISECONDS.toHours(subcategoria.getCurrentTotal()));

            jArray.add(jObjSubCateg);
        }
        jObj.add("fil", jArray);

        return jObj.toString();
    }

    @Override
    protected Integer doInBackground(Void... params) {

        try {
            int status = 200;

            // With key id 0 nothing is posted and status stays 200, so the local preferences and
            // database are still updated.
            if (MyApp.getKeyId() != 0) { // Enviar al servidor
                ImageEntry r = new HttpRequester().post("https://api.example/setfiltros", requestBody);
                status = r.getStatusCode();
            }

            if (status == 200) { // ACTUALIZAR LAS PREFERENCIAS Y LA BASE DE DATOS

                Context context = MyApp.appContext;
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                // Doubles are stored as their raw long bits because SharedPreferences has no
                // double type; readers must turn them back with Double.longBitsToDouble.
                editor.putLong("lat", Double.doubleToLongBits(lat));
                editor.putLong("lng", Double.doubleToLongBits(lng));
                editor.apply();

                for (ContenedorDatosSubCateg categ : categorias) {
                    Categoria categoria = MyDataBase.getInstance().getDao().getCategory(categ.getSubcategoryId());
                    // A checked item has its category row deleted. Any other item has est, rad and
                    // ext overwritten with its current index, count and total.
                    if (categ.isChecked()) {
                        MyDataBase.getInstance().getDao().deleteCategory(categoria);
                    }
                    else {
                        categoria.setEst(categ.getCurrentIndex());
                        categoria.setRad(categ.getCurrentCount());
                        categoria.setExt(categ.getCurrentTotal());
                        MyDataBase.getInstance().getDao().updateCategory(categoria);
                    }
                }
            }

            return status;
        }
        catch (Exception e) {
            // Any exception returns 0, which onPostExecute hands on to messageHandler as the
            // message code.
            return 0;
        }
    }


    @Override
    protected void onPostExecute(Integer result) {
        // Nada que actualizar si el fragmento ya no existe
        if (activityRef.get() == null) return;

        // The progress indicator is stopped whatever the result.
        AppUtils.setProgressActionView(false, activityRef.get().refreshItem);
        if (result == 200) {
            // This clears the list object the constructor received, which is the caller's own
            // list, so the caller sees it empty after a successful save.
            categorias.clear();
            activityRef.get().getActivity().invalidateOptionsMenu();
            Toast.makeText(MyApp.appContext, R.string.categoria_changes_saved, Toast.LENGTH_SHORT).show();
        }
        else {
            // Any other status, including 0 from an exception, becomes the what code of a message
            // sent to the fragment's messageHandler.
            activityRef.get().messageHandler.sendMessage(activityRef.get().messageHandler.obtainMessage(result));
        }
        if (activityRef.get() != null)
            activityRef.get().fetchTask = null;
    }


    @Override
    protected void onCancelled() {
        // A cancelled task gets onCancelled instead of onPostExecute, so the fragment's reference
        // is cleared here as well.
        if (activityRef.get() != null)
            activityRef.get().fetchTask = null;
    }
}
