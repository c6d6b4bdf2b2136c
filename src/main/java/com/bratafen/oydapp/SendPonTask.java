/*
 * Sends one DatosPon to the server from a background thread, with an optional photo attached as
 * bytes. doInBackground picks the URL and image bytes from the image uri, builds the JSON body,
 * and posts it. When the item is enabled, it then deletes the local place record. A 200 response
 * is parsed through ServerResponse, which stores its sic and stc values in preferences. Any other
 * status stores the item locally through saveToDb and shows a notification that opens
 * ActivityPendingToSend. The result is an array of status, lang and vam, or null after an
 * exception, and onPostExecute shows a done toast only on status 200.
 */
package com.bratafen.oydapp;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;
import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.GregorianCalendar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Expects exactly one DatosPon as its parameter; any further params are ignored.
 */
class SendPonTask extends AsyncTask<DatosPon, Void, int[]> {

    /**
     * The fragment passed in is kept only through this weak reference.
     */
    private final WeakReference<SendPonFragment> activityRef;

    SendPonTask(SendPonFragment context) {
        activityRef = new WeakReference<>(context);
    }

    @Override
    protected int[] doInBackground(DatosPon...params) {

        // params[0] is read without a length check, so execute must be given one DatosPon.
        DatosPon datosPon = params[0];
        Uri imageUri = datosPon.getImageUri();
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MyApp.appContext);
            String server_url = "https://api.example/sendpon";
            boolean withPhoto = false;
            byte[] imageData = null;

            // Without an image uri the text-only URL is kept and imageData stays null.
            if (null != imageUri) { // Si tiene foto
                sp.getInt("sic", 1);
                Math.random();
                String photoServerUrl = MyApp.appContext.getString(R.string.UPDATE_FOTO_SERVER_URL);

                ContentResolver cr = MyApp.appContext.getContentResolver();
                // The descriptor supplies the length that decides between raw bytes and
                // re-encoding. A failure to open it is caught below, and the whole send then
                // returns null.
                AssetFileDescriptor afd = cr.openAssetFileDescriptor(imageUri, "r");

                long mFileSize = afd.getLength();
                // Files of 1 to 80000 bytes are sent as their raw bytes; larger ones, and those of
                // zero or unknown (-1) length, are decoded scaled to 800 and re-encoded as JPEG at
                // quality 50.
                if (mFileSize > 0 && mFileSize <= 80000) {
                    ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                    FileInputStream inputStream = null;
                    try {
                        inputStream = afd.createInputStream();
                        // The buffer is sized to the whole file, so one read usually gets
                        // everything; the loop still handles short reads.
                        int bufferSize = (int)mFileSize;
                        byte[] buffer = new byte[bufferSize];
                        int bytesRead;
                        while (true) {
                            bytesRead = inputStream.read(buffer);
                            if (-1 == bytesRead)
                                break; // Fin del archivo, salir del bucle
                            byteBuffer.write(buffer, 0, bytesRead);
                        }
                        imageData = byteBuffer.toByteArray();
                        withPhoto = true;
                        server_url = photoServerUrl;
                    } catch (IOException e) {
                        // Error leyendo la imagen: se envía sin foto
                    } finally {
                        byteBuffer.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }

                } else {
                    // The descriptor is closed here, as the decode opens the uri again.
                    afd.close();
                    // If decoding returns null, the post goes to the text-only URL with no image
                    // data.
                    Bitmap bm = AppUtils.decodeUriBitmapScaled(imageUri, 800, false);
                    if (null != bm) {
                        ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 50, jpegStream);
                        imageData = jpegStream.toByteArray();
                        jpegStream.close();
                        server_url = photoServerUrl;
                        withPhoto = true;
                    }
                }
            }

            final String nickname = MyApp.getNickname();
            final String token = MyApp.getToken();
            final boolean isForcing = datosPon.isEnabled();
            // The body carries the "jpg" marker only when image bytes were actually produced, so
            // it matches what postBytes sends.
            final String dataString = buildRequestBody(nickname, token, datosPon, withPhoto);

            // ENVIAR
            ImageEntry response = new HttpRequester().postBytes(server_url, dataString, imageData);

            // When the item is enabled, the stored place with its code is deleted right after the
            // post, whatever the response status.
            if (isForcing) {
                MyDataBase db = MyDataBase.getInstance();
                PlaceRecord.delete(db.getDao().getPlace(datosPon.getCode()));
            }

            // Analizar respuesta
            int lang = 0;
            int vam = 0;
            int status = response.getStatusCode();

            // Only a 200 response is parsed; for any other status, lang and vam stay 0.
            if (status == 200) {
                String result = response.getBody();
                ServerResponse sr = new ServerResponse(result);
                lang = sr.getLang();
                vam = sr.getVam();

                int current = sp.getInt("vam", 1);
                // The stored vam only grows, with 1 as the default when none is stored: a response
                // of 3 over a stored 2 is saved, but 1 over 2 is ignored.
                if (vam > current) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("vam", vam);
                    editor.apply();
                }


                // Registrar evento en Firebase Analitycs
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(MyApp.appContext);
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "avisos_enviados");
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "categoriaId_" + datosPon.getDate());
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
            }
            else {
                // A failed send is stored with hasThumb true, so the record gets arch 3 and an
                // adid taken from the item's category text, and the user is told by notification.
                saveToDb(MyApp.getKeyId(), datosPon, true);
                showFailedNotification();
            }
            // The array order is status, lang, vam; onPostExecute reads only index 0.
            return new int[]{status, lang, vam};
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached only after an exception, which onPostExecute treats as no result.
        return null;
    }

    @Override
    protected void onPostExecute(int[] result) {
        if (result != null) {
            int status = result[0];
            if (activityRef != null) {

                if (status == 200) {
                    Context context = MyApp.appContext;
                    Toast.makeText(context, context.getString(R.string.miubic_action_done), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Parses a 200 body as a JSON object. A missing sic, stc, lng or vam member makes get return
     * null and getAsInt throw, which the catch in doInBackground turns into a null result.
     */
    private class ServerResponse {
        private final int lang;
        private final int vam;

            ServerResponse(String result) {
                Context context = MyApp.appContext;
                JsonObject response = (JsonObject) new JsonParser().parse(result);

                int sic = response.get("sic").getAsInt();
                int stc = response.get("stc").getAsInt();

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("sic", sic);
                editor.putInt("stc", stc);
                // sic and stc are saved as a side effect of parsing, before lang and vam are read.
                editor.apply();

                // The "lng" member of the response is what getLang returns.
                lang = response.get("lng").getAsInt();
                vam = response.get("vam").getAsInt();
        }

        int getLang() { return lang; }
        int getVam() { return vam; }

    }

    /**
     * Always sends nic, tkp, fil, psh and alert. tit is added only when non-empty, dsc, oft and
     * vah only when non-zero, and jpg only with a photo.
     */
    private String buildRequestBody(String nickname, String token, DatosPon datosPon, boolean withPhoto) {
        JsonObject jObj = new JsonObject();
        jObj.addProperty("nic", nickname);
        jObj.addProperty("tkp", token);
        // Categoria
        jObj.addProperty("fil", datosPon.getDate());

        // Texto Push
        jObj.addProperty("psh", datosPon.getCategory());

        // Texto detallado
        jObj.addProperty("alert", datosPon.getTitle());

        // Extension del archivo de foto
        if (withPhoto) {
            jObj.addProperty("jpg", "jpg");
        }

        // Titulo
        String titulo = datosPon.getSubtitle();
        if (!TextUtils.isEmpty(titulo))
            jObj.addProperty("tit", titulo);

        // Descuento
        byte descuento = datosPon.getStatus();
        if (descuento != 0) {
            jObj.addProperty("dsc", descuento);
        }

        // Oferta
        double oferta = datosPon.getAmount();
        if (oferta != 0) {
            jObj.addProperty("oft", oferta);
        }

        // Fecha de Validez
        long validez = datosPon.getId();
        if (validez != 0) {
            jObj.addProperty("vah", validez);
        }

        return jObj.toString();
    }

    /**
     * Builds a PlaceRecord from the DatosPon fields, stamped with the current time, and inserts
     * it. arch is 3 with hasThumb and 2 without, and adid is set only with hasThumb.
     */
    private void saveToDb(long trackId, DatosPon datosPon, boolean hasThumb) {
        // GUARDAR EN LA BASE DE DATOS
        PlaceRecord placeRecord = new PlaceRecord();
        placeRecord.setSeid(trackId);
        placeRecord.setCatid(datosPon.getDate());
        if (hasThumb)
            placeRecord.setAdid(toTypeId(datosPon.getCategory()));
        placeRecord.setNotex(datosPon.getTitle());
        placeRecord.setTitulo(datosPon.getSubtitle());
        placeRecord.setDesc(datosPon.getStatus());
        placeRecord.setPrec(datosPon.getAmount());
        placeRecord.setValido(datosPon.getId());
        placeRecord.setFeho(GregorianCalendar.getInstance().getTimeInMillis());
        Uri photo = datosPon.getImageUri();
        if (photo != null) {
            // The image uri is kept as text in ftourl when present, so the record still points at
            // the photo.
            placeRecord.setFtourl(photo.toString());
        }
        placeRecord.setArch((byte) (hasThumb? 3 : 2));

        MyDataBase db = MyDataBase.getInstance();
        db.getDao().insertPon(placeRecord);
    }

    /**
     * Maps "pfw" to 1 and every other string to 2; a null pushMsg throws. toTypeName reverses the
     * mapping, giving "pbl" for 2 and for any value other than 1.
     */
    private static long toTypeId(String pushMsg) {

        if (pushMsg.equals("pfw")) {
            return 1;
        }
        else {
            return 2; // pbl
        }
    }
    static String toTypeName(long pushId) {

        if (pushId == 1) {
            return "pfw";
        }
        else {
            return "pbl";
        }
    }
    /**
     * The notification opens ActivityPendingToSend with its parent stack.
     */
    private void showFailedNotification() {
        Context context = MyApp.appContext;
        String msg = context.getString(R.string.enviar_failed_sent_pon_text);
        String title = context.getString(R.string.enviar_failed_sent_pon_title);

        Intent resultIntent = new Intent(context, ActivityPendingToSend.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across calls;
        // FLAG_IMMUTABLE keeps it unmodifiable by the receiver.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AppUtils.showNotification(title, msg, 0, resultPendingIntent);
    }
}
