/*
 * Stand-in for the Facebook SDK's CallbackManager (no registry here serves the SDK): the host
 * hands it its activity results, and it passes each to the callback registered for its request
 * code.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
