/*
 * Robolectric tests of the events map reached from MainActivity's drawer; tapping a marker opens
 * that event's window. point turns a latitude and longitude into a screen pixel with Web Mercator
 * around the camera. The test tracks that camera itself in zoom and target, which zoomInAt updates
 * after it drags the map and presses zoom, so point is only right while those fields match the
 * map. tap tells a hit from a miss by whether the latest dialog changed. event builds one JSON
 * event record that is fed straight into onTaskCompleted.
 */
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
    /**
     * The camera as the map opens: zoom 2, centred on 0,0.
     */
    private double zoom = 2;
    private double[] target = {0, 0};

    /** Opens the events map from the home screen's drawer and waits for the server's events (Berlin). */
    private void openEvents() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_events).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map = main.findViewById(R.id.map);
        // Tapping repeats until the Berlin point opens a window, which shows the server's markers
        // are drawn.
        waitFor(() -> tap(52.54, 13.42) != null);
    }

    /** Where a place lies on the map (Web Mercator around the camera: 0,0 at zoom 2 as it opens, then as moved here). */
    private float[] point(double lat, double lng) {
        // The world is 256 dp wide at zoom 0 and doubles with each level; at zoom 2 and density 1,
        // that is 1024 px, or about 2.84 px per degree of longitude.
        double world = 256 * map.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
        return new float[]{(float) (map.getWidth() / 2.0 + (lng - target[1]) / 360 * world),
                (float) (map.getHeight() / 2.0 + (y(lat) - y(target[0])) * world)};
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        // The normalised Mercator y: 0 at the equator and negative to the north, so northern
        // places plot above the centre.
        return -Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /** A finger goes down at one point, moves to another and goes up there. */
    private void drag(float[] down, float[] up) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, down[0], down[1], 0));
        // The move comes 50 ms after the down, and the up 50 ms after that.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, up[0], up[1], 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, up[0], up[1], 0));
    }

    /** Taps the map where a place lies; the window it shows. */
    private Dialog tap(double lat, double lng) {
        Dialog before = ShadowDialog.getLatestDialog();
        float[] place = point(lat, lng);
        tap(map, place[0], place[1]);
        Dialog after = ShadowDialog.getLatestDialog();
        // If the latest dialog is unchanged, no marker was hit and null is returned.
        return after == before ? null : after;
    }

    /** Drags the place to the middle of the map, then taps the "+" button (40dp, 12dp from the corner) this often. */
    private void zoomInAt(double lat, double lng, int steps) {
        drag(point(lat, lng), new float[]{map.getWidth() / 2f, map.getHeight() / 2f});
        target = new double[]{lat, lng};
        float dp = map.getResources().getDisplayMetrics().density;
        // The button's centre is 12 dp plus half of 40 dp, that is 32 dp, from the right edge.
        for (int i = 0; i < steps; i++) tap(map, map.getWidth() - 32 * dp, map.getHeight() - 73 * dp);
        // Each press adds one zoom level, so nine steps take the camera from 2 to 11.
        zoom += steps;
    }

    private static String shown(Dialog window) {
        return ((TextView) window.findViewById(R.id.pick_up_terminal_name)).getText() + " / "
                + ((TextView) window.findViewById(R.id.pick_up_terminal_address)).getText();
    }

    @Test
    public void tappingAServerEventShowsItZoomingInPartsNearbyEventsAndConfirmingHandsItBack() throws Exception {
        openEvents();
        Dialog window = ShadowDialog.getLatestDialog();
        // The five events of stubs/server/events.json lie within a dot of each other at this zoom: the last is on top.
        assertEquals("Cooking Class for Two / Prenzlauer Berg, Berlin", shown(window));
        window.dismiss();
        // At zoom 11 the Berlin events are far enough apart to be tapped one by one.
        zoomInAt(52.52, 13.42, 9);
        assertEquals("Speed Dating Night / Alexanderplatz, Berlin", shown(tap(52.521918, 13.413215)));
        window = tap(52.5386, 13.4244);
        assertEquals("Cooking Class for Two / Prenzlauer Berg, Berlin", shown(window));
        // Choosing the event asks for confirmation; confirming finishes MainActivity with the
        // event's id in both extras.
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
        // Event 2's latitude is not a number and event 3's longitude is empty; only West and East
        // should become markers.
        events.onTaskCompleted("[" + event("1", "West", "0", "-30") + "," + event("2", "Nowhere", "north", "0")
                + "," + event("3", "Blank", "10", "") + "," + event("4", "East", "0", "30") + "]", 8);
        waitFor(() -> tap(0, -30) != null);
        assertEquals("West / West Street", shown(ShadowDialog.getLatestDialog()));
        assertEquals("East / East Street", shown(tap(0, 30)));
        assertNull(tap(0, 0));
        assertNull(tap(10, 0));
        // The new list replaces the server's events, so Berlin no longer has a marker.
        assertNull(tap(52.54, 13.42));
    }

    @Test
    public void leavingWhileTheEventsAreParsedDrawsNothingOnTheGoneMap() throws Exception {
        openEvents();
        SelectPickUpMapFragment events = (SelectPickUpMapFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.flContent);
        events.onTaskCompleted("[" + event("1", "West", "0", "-30") + "]", 8);
        Thread.sleep(300);  // parsed off the UI thread; its markers wait for the UI thread
        // The fragment goes away while its parsed markers are still waiting for the UI thread.
        main.getSupportFragmentManager().beginTransaction().remove(events).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // Running the looper afterwards must not fail, and no map is left in the window.
        assertNull(main.findViewById(R.id.map));
    }

    private static String event(String id, String title, String lat, String lng) {
        // Every field is a string; info, date, time and image are empty.
        return "{\"id\":\"" + id + "\",\"eventTitle\":\"" + title + "\",\"eventInfo\":\"\",\"eventLocation\":\"" + title
                + " Street\",\"eventLocationLat\":\"" + lat + "\",\"eventLocationLng\":\"" + lng
                + "\",\"eventDate\":\"\",\"eventTime\":\"\",\"eventImage\":\"\"}";
    }
}
