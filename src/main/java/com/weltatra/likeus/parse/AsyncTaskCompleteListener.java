package com.weltatra.likeus.parse;

/**
 * Gets a request's answer body together with the service code the request was made with.
 */
public interface AsyncTaskCompleteListener {
    void onTaskCompleted(String response, int serviceCode);
}
