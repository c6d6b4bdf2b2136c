/*
 * Stand-in for Firebase Cloud Messaging's service base class (messages come from Firebase's
 * servers, which these machines can't reach): the push host calls onMessageReceived with each data
 * message and onNewToken with a new token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
