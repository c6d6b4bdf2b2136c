/*
 * Stand-in for the Facebook SDK's Profile (Facebook login and Graph are a sign-in service, which is
 * not rebuilt here): the signed-in user's public profile; setting a new one tells the profile
 * trackers.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public final class Profile {

    static final List<ProfileTracker> trackers = new ArrayList<>();
    private static Profile current;

    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : new ArrayList<>(trackers)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }
}
