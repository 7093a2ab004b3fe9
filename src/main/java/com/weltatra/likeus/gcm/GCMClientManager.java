/*
 * Returns a push registration id through a callback. registerIfNeeded first looks in the private
 * preferences file named after TAG, and a kept id goes to onSuccess at once, on the caller's
 * thread, with isNewRegistration false. With no kept id it registers on a new thread and stores
 * the result. It then posts onSuccess(newId, true), or onFailure on an IOException, to the main
 * thread.
 */
package com.weltatra.likeus.gcm;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets this device's push registration id once and keeps it; later calls answer with the kept id.
 */
public class GCMClientManager {

    private static final String TAG = "GCMClientManager";
    private static final String PROPERTY_REG_ID = "registration_id";

    private Activity activity;
    private String senderId;

    /**
     * Subclasses must handle success; failure defaults to logging the message under TAG.
     */
    public static abstract class RegistrationCompletedHandler {
        public abstract void onSuccess(String registrationId, boolean isNewRegistration);

        public void onFailure(String ex) {
            Log.e(TAG, ex);
        }
    }

    public GCMClientManager(Activity activity, String senderId) {
        this.activity = activity;
        this.senderId = senderId;
    }

    public void registerIfNeeded(final RegistrationCompletedHandler handler) {
        final SharedPreferences prefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String regId = prefs.getString(PROPERTY_REG_ID, "");
        // A missing entry reads as "", so any non-empty stored id counts as already registered.
        if (regId.length() > 0) {
            handler.onSuccess(regId, false);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // register waits on the network, so it runs off the calling thread; mainHandler brings the
        // result back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String newId = GoogleCloudMessaging.getInstance(activity).register(senderId);
                    // The id is stored before the callback runs, so any call that starts after
                    // this write finds it and skips the network.
                    prefs.edit().putString(PROPERTY_REG_ID, newId).apply();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(newId, true);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure("Registration failed: " + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
