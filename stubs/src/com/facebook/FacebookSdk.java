// Stand-in for the Facebook SDK's FacebookSdk: sign-in here needs no set-up, so sdkInitialize has nothing to do.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
