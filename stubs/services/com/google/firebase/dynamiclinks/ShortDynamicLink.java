/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (no registry here serves it).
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
