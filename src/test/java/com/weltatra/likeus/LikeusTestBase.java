package com.weltatra.likeus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltatra.likeus.session.SessionManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server for each test class and talks to it as another device would. */
public abstract class LikeusTestBase {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(8765, new File("stubs/server/events.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Sends one call to the server (POST with a JSON body, or GET with the query when body is null). */
    protected static JSONObject call(String route, JSONObject body, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8765/likeusapp/userApi/" + route
                + (query == null ? "" : "?" + query)).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Signs a new user up on the server, as another phone would; returns the answer (id, token...). */
    protected static JSONObject newUser(String name, String gender, String dob, double lat, double lng)
            throws Exception {
        return call("signup", new JSONObject().put("username", name)
                .put("email", name.toLowerCase() + UUID.randomUUID() + "@mail.test").put("password", "secret")
                .put("gender", gender).put("dob", dob).put("login_by", "manual").put("picture", "")
                .put("device_type", "android").put("device_token", "t").put("latitude", lat)
                .put("longitude", lng), null);
    }

    /** Keeps the session of this user as sign-up keeps it. */
    protected static void signIn(JSONObject user, double lat, double lng) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager();
        session.setSignUserId(context, "SignUserId", user.getString("id"));
        session.setSignUserToken(context, "SignUserToken", user.getString("token"));
        session.setSignUserName(context, "SignUsername", user.getString("username"));
        session.setLat(context, "Latitude", String.valueOf(lat));
        session.setLng(context, "Longitude", String.valueOf(lng));
        session.setPreferences(context, "status", user.getString("id"));
    }

    /** Runs the main looper until the condition holds (answers come from the server on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached");
    }

    /** Waits until the activity starts its next screen; returns the intent that starts it. */
    protected static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the activity starts its next screen; returns that screen's class name. */
    protected static String nextScreen(Activity activity) throws InterruptedException {
        return next(activity).getComponent().getClassName();
    }

    /** A finger taps the view at this point. */
    protected static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper for a while, for answers that change nothing visible. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
