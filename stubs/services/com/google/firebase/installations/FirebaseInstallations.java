/*
 * Stand-in for Firebase Installations (no registry here serves it): deleting the installation
 * drops its push token, so the next FirebaseMessaging.getToken issues a new one.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public Task<Void> delete() {
        FirebaseMessaging.getInstance().dropToken();
        return new Task<>(null);
    }
}
