/*
 * Stand-in for the Facebook SDK's AttributionIdentifiers (Facebook login and Graph are a sign-in
 * service, which is not rebuilt here): the device's attribution data, of which nothing is read
 * here.
 */
package com.facebook.internal;

import android.content.Context;

public final class AttributionIdentifiers {

    private AttributionIdentifiers() {
    }

    public static AttributionIdentifiers getAttributionIdentifiers(Context context) {
        return new AttributionIdentifiers();
    }
}
