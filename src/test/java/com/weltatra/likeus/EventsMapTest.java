package com.weltatra.likeus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weltatra.likeus.fragments.SelectPickUpMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventsMapTest extends LikeusTestBase {

    private MainActivity main;
    private View map;

    /** Opens the events map from the home screen's drawer and waits for the server's events (Berlin). */
    private void openEvents() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_events).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map = main.findViewById(R.id.map);
        waitFor(() -> tap(52.54, 13.42) != null);
    }

    /** Taps the map where a place lies (Web Mercator; the camera as it opens: 0,0 at zoom 2); the window it shows. */
    private Dialog tap(double lat, double lng) {
        double world = 256 * map.getResources().getDisplayMetrics().density * 4;
        double s = Math.sin(Math.toRadians(lat));
        float x = (float) (map.getWidth() / 2.0 + lng / 360 * world);
        float y = (float) (map.getHeight() / 2.0 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI) * world);
        Dialog before = ShadowDialog.getLatestDialog();
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : after;
    }

    private static String shown(Dialog window) {
        return ((TextView) window.findViewById(R.id.pick_up_terminal_name)).getText() + " / "
                + ((TextView) window.findViewById(R.id.pick_up_terminal_address)).getText();
    }

    @Test
    public void tappingAServerEventShowsItAndConfirmingHandsItBack() throws Exception {
        openEvents();
        Dialog window = ShadowDialog.getLatestDialog();
        // The five events of stubs/server/events.json lie within a dot of each other at this zoom: the last is on top.
        assertEquals("Cooking Class for Two / Prenzlauer Berg, Berlin", shown(window));
        window.findViewById(R.id.checkbox_pickup_ll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertEquals("5", shadowOf(main).getResultIntent().getStringExtra("pickup_id"));
        assertEquals("5", shadowOf(main).getResultIntent().getStringExtra("terminal_id"));
    }

    @Test
    public void aBadCoordinateDropsOnlyThatEvent() throws Exception {
        openEvents();
        SelectPickUpMapFragment events = (SelectPickUpMapFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.flContent);
        events.onTaskCompleted("[" + event("1", "West", "0", "-30") + "," + event("2", "Nowhere", "north", "0")
                + "," + event("3", "Blank", "10", "") + "," + event("4", "East", "0", "30") + "]", 8);
        waitFor(() -> tap(0, -30) != null);
        assertEquals("West / West Street", shown(ShadowDialog.getLatestDialog()));
        assertEquals("East / East Street", shown(tap(0, 30)));
        assertNull(tap(0, 0));
        assertNull(tap(10, 0));
        assertNull(tap(52.54, 13.42));
    }

    private static String event(String id, String title, String lat, String lng) {
        return "{\"id\":\"" + id + "\",\"eventTitle\":\"" + title + "\",\"eventInfo\":\"\",\"eventLocation\":\"" + title
                + " Street\",\"eventLocationLat\":\"" + lat + "\",\"eventLocationLng\":\"" + lng
                + "\",\"eventDate\":\"\",\"eventTime\":\"\",\"eventImage\":\"\"}";
    }
}
