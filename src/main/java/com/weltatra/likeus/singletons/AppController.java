/*
 * Application subclass that publishes itself as a static instance in onCreate and builds one
 * Volley RequestQueue, on first use, for all screens. Its HurlStack rewriter keeps each request's
 * path and query but takes the scheme and authority from the server_address string. As a result,
 * the hosts written in request URLs elsewhere never decide where requests go.
 */
package com.weltatra.likeus.singletons;

import android.app.Application;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.weltatra.likeus.R;

/**
 * The application: holds the app-wide Volley queue. Every request URL is rewritten to the server
 * address setting (R.string.server_address), keeping its path and query.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        // This stays null until the Application's onCreate has run.
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            final Uri server = Uri.parse(getString(R.string.server_address));
            mRequestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    Uri url = Uri.parse(originalUrl);
                    // Only the scheme and authority (host and port) are swapped. Path, query and
                    // fragment of the original URL are kept as they are.
                    return url.buildUpon().scheme(server.getScheme())
                            .encodedAuthority(server.getEncodedAuthority()).build().toString();
                }
            }));
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
