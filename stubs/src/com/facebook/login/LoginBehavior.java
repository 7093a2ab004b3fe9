// Stand-in for the Facebook SDK's LoginBehavior: which sign-in screen to use (this sign-in has none).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    WEB_VIEW_ONLY
}
