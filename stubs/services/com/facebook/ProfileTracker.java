/*
 * Stand-in for the Facebook SDK's ProfileTracker (Facebook login and Graph are a sign-in service,
 * which is not rebuilt here): tracks from its creation until stopTracking.
 */
package com.facebook;

public abstract class ProfileTracker {

    protected ProfileTracker() {
        Profile.trackers.add(this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        Profile.trackers.remove(this);
    }
}
