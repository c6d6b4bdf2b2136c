/*
 * Stand-in for the Facebook SDK's CallbackManager (Facebook login and Graph are a sign-in service,
 * which is not rebuilt here): the host hands it its activity results, and it passes each to the
 * callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new Registry();
        }
    }

    /** What Factory makes: the callbacks by request code, registered by LoginManager. */
    final class Registry implements CallbackManager {

        public interface Callback {
            boolean onActivityResult(int resultCode, Intent data);
        }

        private final Map<Integer, Callback> callbacks = new HashMap<>();

        public void registerCallback(int requestCode, Callback callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            return callback != null && callback.onActivityResult(resultCode, data);
        }
    }
}
