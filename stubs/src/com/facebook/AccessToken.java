// Stand-in for the Facebook SDK's AccessToken: the device's signed-in account (id, name, email, gender), set by the host.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class AccessToken {

    private static AccessToken current;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    final String userId;
    final String name;
    final String email;
    final String gender;

    public AccessToken(String userId, String name, String email, String gender) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.gender = gender;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        // Trackers are told synchronously here, whereas the SDK tells them through a local
        // broadcast.
        for (AccessTokenTracker tracker : trackers) {
            tracker.onCurrentAccessTokenChanged(old, accessToken);
        }
    }
}
