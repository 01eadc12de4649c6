/*
 * Part of the stand-in for the Facebook Android SDK 4.x (served only as AARs whose dependencies
 * are not served; sign-in is not rebuilt here): called members only. See CallbackManagerImpl for
 * how a screen's answer comes back.
 */
package com.facebook;

public final class Profile {
    static Profile current;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Tells the live ProfileTrackers of the change. */
    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        for (ProfileTracker tracker : ProfileTracker.live.toArray(new ProfileTracker[0])) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    /** The profile comes from the Graph API, which is not here: the cached profile stays. */
    public static void fetchProfileForCurrentAccessToken() {
    }

    public String getName() {
        return name;
    }
}
