/*
 * Wraps a Volley string request so its answer reaches an AsyncTaskCompleteListener together with a
 * service code chosen by the caller. The constructor reads the target from the map's "url" entry.
 * Volley then calls parseNetworkResponse to decode the bytes, and deliverResponse hands the text
 * and code to the listener.
 */
package com.weltatra.likeus.parse;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A string request to map.get("url"); the body (UTF-8) and the service code go to the listener.
 */
public class VolleyHttpRequest extends Request<String> {

    private int serviceCode;
    private AsyncTaskCompleteListener listener;

    public VolleyHttpRequest(int method, Map<String, String> map, int serviceCode,
                             AsyncTaskCompleteListener listener, Response.ErrorListener errorListener) {
        super(method, map.get("url"), errorListener);
        this.serviceCode = serviceCode;
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes as UTF-8 whatever charset the response declares, and takes cache entries from
        // the response headers so Volley's cache can reuse the answer.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onTaskCompleted(response, serviceCode);
    }
}
