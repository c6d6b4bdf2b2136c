/*
 * Stand-in for Firebase Analytics (it needs Firebase's analytics servers, which these machines
 * can't reach): keeps the events the app logs, in order, where the real one would upload them. Read
 * by tests through getLoggedEvents.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<Map.Entry<String, Bundle>> events = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        events.add(Map.entry(name, params == null ? new Bundle() : new Bundle(params)));
    }

    /** The events logged so far, as name and parameters. */
    public List<Map.Entry<String, Bundle>> getLoggedEvents() {
        return events;
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
    }
}
