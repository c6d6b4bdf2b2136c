/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (its links are made by Firebase's servers,
 * which these machines can't reach).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();

    @interface Suffix {
        int UNGUESSABLE = 1;
        int SHORT = 2;
    }
}
