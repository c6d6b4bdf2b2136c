/*
 * Sends one add or remove change for a filter list to the server on a background thread and
 * reports an integer result to a FiltersUpdateListener. doInBackground expects, in order, the item
 * id (a long pon id or a String subcategory id), the FilterAction, the ListType and the listener;
 * the listener is stored there, and onPostExecute and onCancelled use it. On a removal it also
 * drops the matching push topic subscription and updates or deletes the local GroupEntity
 * record. On any other action it parses the response and stores the entries it returns. Results
 * are 0 for failure, 2 or 3 for the server's two error markers, and otherwise the HTTP status.
 */
package com.bratafen.oydapp;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

class FiltersUpdateTask extends AsyncTask<Object, Void, Integer> {
    private FiltersUpdateListener callback;
    private ListType listType;
    private String itemName;
    private FilterManager.FilterAction filterAction;

    /**
     * ADMITIDOS selects the "adm"/"ael" request keys and the alert topic; RECHAZADOS selects
     * "rch"/"rel" and the review topic.
     */
    enum ListType {
        ADMITIDOS,
        RECHAZADOS
    }

    interface FiltersUpdateListener {
        void onResult(int resultCode, FilterManager.FilterAction action, ListType listType, String name);
        void onCancel();
    }

    /**
     * Parses the response body and saves the entries it contains through extractItems, returning
     * the strings that saving produced.
     */
    private ArrayList<String> parseResponse(final String response) {

        JsonParser parser = new JsonParser();
        JsonObject jsonObject = (JsonObject) parser.parse(response);

        return extractItems(jsonObject);
    }


    @Override
    protected Integer doInBackground(Object... params) {

        long idPon = 0;
        String idSubCateg = null;

        // The first parameter is tried as a long pon id, then as a String subcategory id; if
        // neither cast works the task returns 0. When a String is given, idPon stays 0.
        try {
            idPon = (long) params[0];
        } catch (Exception e) {
            try {
                idSubCateg = (String) params[0];
            } catch (Exception e2) {
                return 0;
            }
        }

        try {
            filterAction = (FilterManager.FilterAction) params[1];
            listType = (ListType) params[2];
            callback = (FiltersUpdateListener) params[3];

            int status = 0;
            ImageEntry response = null;

            // When getKeyId is 0, a removal sends no request and counts as 200, so only the local
            // cleanup below runs.
            if(MyApp.getKeyId() == 0 && filterAction == FilterManager.FilterAction.ELIMINAR) {
                status = 200;

            } else {
                String data = buildRequestBody(listType, filterAction, idPon, idSubCateg);

                HttpRequester httpClient = new HttpRequester();
                response = httpClient.post("https://backend.example/setfiltros",
                        data);

                status = response.getStatusCode();
            }

            // Si el servidor reporta que guardó satisfactoriamente el filtro.
            if(status == 200) {
                if(filterAction == FilterManager.FilterAction.ELIMINAR) {

                    // Elimina la suscripción del tópico que corresponde a la lista.
                    if (listType == ListType.ADMITIDOS) {
                        MyFcmService.unsubscribeFromAlertTopic(idPon);

                    } else {
                        MyFcmService.unsubscribeFromReviewTopic(idPon);
                    }

                    final GroupEntity pon =
                            MyDataBase.getInstance().getDao().getSender(idPon);

                    // itemName is only set here, so it stays null for additions and for removals
                    // with no pending record.
                    if (pon != null) {
                        itemName = pon.getThu();

                        // Debe comprobar si hay otros filtros con el mismo id de ponedor.
                        final List<?> items =
                                MyDataBase.getInstance().getDao().getPonsBySender(idPon);

                        // The record is deleted only when no other filter refers to the same pon;
                        // otherwise it is kept with kind reset to 0.
                        if (items.size() == 0) {
                            // Si ya no hay otros filtros, borra el registro del
                            // ponedor de la tabla.
                            GroupEntity.delete(pon);

                        } else {
                            // Si hay otros filtros con el mismo ponedor, pone kind = 0 y
                            // actualiza el registro del ponedor.
                            pon.setEst((byte) 0);
                            MyDataBase.getInstance().getDao().updatePendingPon(pon);
                        }
                    }

                } else {
                    // Lee el resultado devuelto.
                    final ArrayList<String> items = parseResponse(response.getBody());

                    // The first string that extractItems returns is checked for the server's
                    // markers, "nex" giving 2 and "yeo" giving 3. An empty list makes get(0)
                    // throw, and the catch below turns that into 0.
                    String error = items.get(0);

                    if (error != null && error.equals("nex")) {
                        return 2;

                    } else if (error != null && error.equals("yeo")) {
                        return 3;
                    }
                }
            }

            // Without a marker the HTTP status itself is returned, e.g. 200 on success or whatever
            // other code the server sent.
            return status;

        } catch (Exception e) {
            // Cualquier fallo se informa como 0.
        }

        return 0;
    }

    /**
     * Reads the "adm" entries first with kind 1, then the "rch" entries with kind 2. Each entry is
     * saved through GroupEntity.saveFromJson, and its returned string is collected, so "adm"
     * results always come before "rch" results. A missing key is skipped.
     */
    static ArrayList<String> extractItems(JsonObject jsonObject) {
        byte kind;
        ArrayList<String> items = new ArrayList<>();

        for(int i=0; i<2; i++) {
            final String action; // adm, rch
            if(i == 0) {
                action = "adm";
                kind = 1;

            } else {
                action = "rch";
                kind = 2;
            }

            JsonArray jsonArray = jsonObject.getAsJsonArray(action);

            if(jsonArray != null) {
                // Recorre cada PON.
                for (JsonElement jsonEl : jsonArray) {
                    JsonObject ponJson = jsonEl.getAsJsonObject();
                    items.add(GroupEntity.saveFromMessage(ponJson, kind));
                }
            }
        }

        return items;
    }

    /**
     * The identity sent is the push token when no nickname is set, otherwise the nickname with its
     * token. A nonzero idPon is sent as a number, otherwise the subcategory string. The key
     * depends on action and list: a removal uses "ael" or "rel", any other action "adm" or "rch".
     */
    private String buildRequestBody(ListType listType, FilterManager.FilterAction action, long idPon, String subCategId) {
        JsonObject jsonObject = new JsonObject();
        final String nick = MyApp.getNickname();
        final String token = MyApp.getToken();

        if (TextUtils.isEmpty(nick)) {
            jsonObject.addProperty("fcm", MyApp.getPushToken());
        } else {
            jsonObject.addProperty("nic", nick);
            jsonObject.addProperty("tkp", token);
        }

        // Construir el array de los filtros
        JsonArray jsonArray = new JsonArray();

        if(idPon != 0)
            jsonArray.add(new JsonPrimitive(Long.valueOf(idPon)));
        else
            jsonArray.add(new JsonPrimitive(subCategId));

        String subCat;
        if(action == FilterManager.FilterAction.ELIMINAR) {
            subCat = (listType == ListType.ADMITIDOS) ? "ael" : "rel";

        } else {
            subCat = (listType == ListType.ADMITIDOS) ? "adm" : "rch";
        }

        jsonObject.add(subCat, jsonArray);

        return jsonObject.toString();
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        // The listener receives the code from doInBackground together with the action, list type
        // and item name read there; the name is null unless a removal found a pending record.
        callback.onResult(resultCode, filterAction, listType, itemName);
    }

    @Override
    protected void onCancelled() {
        callback.onCancel();
    }
}
