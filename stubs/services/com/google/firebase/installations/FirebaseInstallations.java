/*
 * Stand-in for Firebase Installations (installations and their tokens are Firebase's servers' work,
 * which these machines can't reach): deleting the installation drops its push token, so the next
 * FirebaseMessaging.getToken issues a new one.
 */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstallations {

    private static final FirebaseInstallations INSTANCE = new FirebaseInstallations();

    public static FirebaseInstallations getInstance() {
        return INSTANCE;
    }

    public Task<Void> delete() {
        FirebaseMessaging.getInstance().dropToken();
        return Tasks.forResult(null);
    }
}
