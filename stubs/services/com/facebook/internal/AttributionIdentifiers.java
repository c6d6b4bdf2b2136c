/*
 * Stand-in for the Facebook SDK's AttributionIdentifiers (no registry here serves the SDK): the
 * device's attribution data, of which nothing is read here.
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
