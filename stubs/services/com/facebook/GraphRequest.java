/*
 * Stand-in for the Facebook SDK's GraphRequest (Facebook login and Graph are a sign-in service,
 * which is not rebuilt here). The Graph it asks is its own data: the pages each user manages, which
 * "/{user id}/accounts" lists ("data": "id" and "name" of each page) to the current token of that
 * user when it was granted "pages_show_list". Any other request is answered with an error (no JSON
 * object). The answer reaches the callback on the main thread, as from the real executeAsync.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Page id and name of the pages of each user: those of LoginManager's test account. */
    private static final Map<String, String[][]> PAGES = Map.of(
            "10000001", new String[][]{{"20000001", "Café Bea"}, {"20000002", "Bea Moda"}});

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod method;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.method = method;
        this.callback = callback;
    }

    public void executeAsync() {
        GraphResponse response = new GraphResponse(answer());
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }

    private JSONObject answer() {
        if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()
                || method != HttpMethod.GET
                || !graphPath.equals("/" + accessToken.getUserId() + "/accounts")
                || !accessToken.getPermissions().contains("pages_show_list")) {
            return null;
        }
        try {
            JSONArray data = new JSONArray();
            for (String[] page : PAGES.getOrDefault(accessToken.getUserId(), new String[0][])) {
                data.put(new JSONObject().put("id", page[0]).put("name", page[1]));
            }
            return new JSONObject().put("data", data);
        } catch (JSONException e) {
            return null;
        }
    }
}
