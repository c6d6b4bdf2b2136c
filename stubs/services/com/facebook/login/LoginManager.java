/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook login is a sign-in service, which is
 * not rebuilt here). Logging in signs in a local test account at once, granting the
 * permissions asked: it becomes the current token and profile, and the result goes back, as from
 * a login screen, to the fragment's onActivityResult, whose callback manager hands it to the
 * callback registered here.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    /** The request code the login result comes back with. */
    private static final int LOGIN_REQUEST_CODE = 100;
    /** The local test account: its user id is the one GraphRequest knows the pages of. */
    private static final String TEST_USER_ID = "10000001";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), TEST_USER_ID, permissions));
        Profile.setCurrentProfile(new Profile(TEST_USER_ID));
        new Handler(Looper.getMainLooper()).post(
                () -> fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent()));
    }
}
