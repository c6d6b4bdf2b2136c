/*
 * Registers the device for push messaging in the background. doInBackground posts the given token
 * (when not null) and the locale to the server, and subscribes to the general topic before the
 * request whatever its outcome. On a 200 reply it builds session data from the response body and
 * asks Firebase for the current token. When that token arrives, saveFcmSession saves the session,
 * stores the token app-wide and subscribes to the user's sender topic.
 */
package com.bratafen.oydapp;

import android.os.AsyncTask;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;

import com.google.gson.JsonObject;

class FcmRegisterTask extends AsyncTask<String, Void, Void> {
    private static void saveFcmSession(ConfigLoader sessionData, String token)
    {
        sessionData.saveInBackground();
        MyApp.setPushToken(token);

        // A user id of 0 is taken as no known user, so no sender topic is subscribed for it.
        long senderId = sessionData.getUserId();
        if (senderId != 0) {
            MyFcmService.subscribeToSenderTopic(senderId);
        }
    }

    static void registerFcmToken(final ConfigLoader sessionData)
    {
        FirebaseMessaging instance = FirebaseMessaging.getInstance();
        com.google.android.gms.tasks.Task<String> task = instance.getToken();

        OnSuccessListener<String> listener = new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                saveFcmSession(sessionData, token);
            }
        };
        task.addOnSuccessListener(listener);
    }

    @Override
    protected Void doInBackground(String... params)
    {
        // The caller must pass at least one argument, but it may be null; the "fcm" key is then
        // left out of the request.
        String fcm = params[0];
        JsonObject json  = new JsonObject();

        if (fcm != null) {
            json.addProperty("fcm", fcm);
        }
        json.addProperty("loc", AppUtils.getLocale());
        MyFcmService.subscribeToGeneralTopic();
        ImageEntry response = new HttpRequester().post("https://api.example/actfcm", json.toString());

        if (response.getStatusCode() == 200) {
            ConfigLoader sessionData = new ConfigLoader(response.getBody(),
                    MyApp.getNickname());
            registerFcmToken(sessionData);
        }
        return null;
    }
}
