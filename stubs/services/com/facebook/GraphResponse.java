/*
 * Stand-in for the Facebook SDK's GraphResponse (Facebook login and Graph are a sign-in service,
 * which is not rebuilt here): the object the Graph answered, or null when it answered an error.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
