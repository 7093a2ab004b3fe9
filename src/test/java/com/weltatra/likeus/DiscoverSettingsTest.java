/*
 * Robolectric tests of the discover-settings screen, run against a live test server. Each test
 * signs in a fresh user whose preferences were first stored through server calls, then opens
 * DiscoverSettings and changes switches, seek bars or places. It leaves the screen with back and
 * checks what the server saved, or what the home screen's card stack then shows. The field me
 * holds that user, so auth, saved and distanceTo can build requests for them. open relies on those
 * stored preferences having loaded, so signInWith must run before it.
 */
package com.weltatra.likeus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.weltatra.likeus.navigationdrawer.DiscoverSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverSettingsTest extends LikeusTestBase {

    /**
     * The signed-in user's server record; auth, saved and distanceTo read its id and token, so it
     * must be set before any of them runs.
     */
    private JSONObject me;
    /**
     * The last activity built by open, kept so a test can destroy it and check what the screen
     * releases.
     */
    private static ActivityController<DiscoverSettings> shown;

    /** Signs a new user in at that place, with these preferences already on the server. */
    private void signInWith(double lat, double lng, String... prefs) throws Exception {
        me = newUser("Mia", "female", "1-1-1994", lat, lng);
        // prefs is read in key, value pairs; an odd count would make prefs[i + 1] run past the
        // end.
        for (int i = 0; i < prefs.length; i += 2) {
            call("preferenceSave", auth().put(prefs[i], prefs[i + 1]), null);
        }
        // Signing in comes after the saves, so the screen sees these preferences on its first
        // load.
        signIn(me, lat, lng);
    }

    private JSONObject auth() throws Exception {
        // A new object on each call, so a caller's extra puts, such as the location fields, stay
        // out of later requests.
        return new JSONObject().put("id", me.getString("id")).put("token", me.getString("token"));
    }

    private String saved(String key) throws Exception {
        // The preferences are read by query string; getString throws if the server left that key
        // out.
        return call("getPreferences", null, "id=" + me.getString("id") + "&token=" + me.getString("token"))
                .getJSONObject("preference").getString(key);
    }

    /** Km from the place the server holds for me to that user; -1 when the search leaves them out. */
    private int distanceTo(JSONObject other) throws Exception {
        JSONArray found = call("search", auth(), null).getJSONArray("user_data");
        for (int i = 0; i < found.length(); i++) {
            if (found.getJSONObject(i).getString("user_id").equals(other.getString("id"))) {
                // The distance is read as a whole number of kilometres, so 0 means the same place
                // as far as the search can tell.
                return found.getJSONObject(i).getInt("distance");
            }
        }
        return -1;
    }

    private static DiscoverSettings open() throws Exception {
        // setup runs the activity through create, start and resume; shown is replaced on each
        // open, so destroy always hits the newest screen.
        shown = Robolectric.buildActivity(DiscoverSettings.class).setup();
        final DiscoverSettings s = shown.get();
        // The stored preferences arrive asynchronously. At least one gender switch is on once they
        // have loaded, so waiting for that avoids asserting on the layout's defaults.
        waitFor(() -> on(s, R.id.ds_Switch_Men) || on(s, R.id.ds_Switch_Women));
        return s;
    }

    private static boolean on(Activity s, int id) {
        return ((SwitchCompat) s.findViewById(id)).isChecked();
    }

    private static String text(Activity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static View withText(Activity s, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches visible text, and get(0) takes the first match; if nothing
        // matches, it throws.
        s.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Presses the system back key and waits until the server has answered the save. */
    private static void pressBack(final DiscoverSettings s) throws Exception {
        // A down and an up are sent, as a real key press would send them.
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(s::isFinishing);
    }

    private static String[] rows(DiscoverSettings s) {
        RecyclerView list = (RecyclerView) s.findViewById(R.id.listoflocations);
        // Only rows the RecyclerView has laid out as children are read, so this returns the
        // attached rows rather than every item in the adapter.
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getChildAt(i).findViewById(R.id.locationName)).getText().toString();
        }
        return names;
    }

    @Test
    public void loadsPreferencesBackSavesThemAndTheCardsFollow() throws Exception {
        // Seeded as 100 km, age 45 and gender others; discovery is left unset.
        signInWith(-33.87, 151.21, "distance", "100", "age_limit", "45", "gender", "others");
        newUser("Nora", "female", "1-1-1995", -33.90, 151.20);
        newUser("Max", "male", "1-1-1995", -33.87, 151.21);
        newUser("Fay", "female", "1-1-1995", -34.42, 150.89);  // about 68 km away
        final DiscoverSettings s = open();
        assertEquals("100", text(s, R.id.ds_Tv_SearchDistance));
        assertEquals("45", text(s, R.id.ds_Tv_ShowAge));
        assertEquals(45, ((SeekBar) s.findViewById(R.id.ds_Seek_ShowAge)).getProgress());
        // With gender others, both gender switches show on; discovery was not seeded and still
        // shows on.
        assertTrue(on(s, R.id.ds_Switch_Men) && on(s, R.id.ds_Switch_Women) && on(s, R.id.ds_Switch_Discovery));

        s.findViewById(R.id.ds_Switch_Men).performClick();
        ((SeekBar) s.findViewById(R.id.ds_Seek_SearchDistance)).setProgress(30);
        // The on-screen Back view, which is a different route from the back key that pressBack
        // uses.
        withText(s, "Back").performClick();
        waitFor(s::isFinishing);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Men off from others leaves female; discovery was never touched, so it is saved as "1".
        assertEquals("female 30 45 1", saved("gender") + " " + saved("distance") + " " + saved("age_limit") + " "
                + saved("discovery"));

        // MainActivity is built from the intent the settings screen started, so it opens as that
        // screen asked.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ViewGroup cards = (ViewGroup) main.findViewById(R.id.swipestack);
        waitFor(() -> cards.getChildCount() > 0);
        // Only Nora fits the saved filters: Max is male, and Fay, about 68 km away, is beyond the
        // new 30 km limit.
        assertEquals(1, cards.getChildCount());
        assertEquals("Nora", text(main, R.id.tv_name_swipecard));
    }

    @Test
    public void genderComesFromTheSwitchesOneStaysOnAndDiscoveryShowsAndSavesItsState() throws Exception {
        signInWith(10, 10, "gender", "others", "discovery", "0");
        DiscoverSettings s = open();
        // A stored discovery of "0" shows as the switch off.
        assertTrue(!on(s, R.id.ds_Switch_Discovery));
        s.findViewById(R.id.ds_Switch_Men).performClick();
        pressBack(s);
        assertEquals("female", saved("gender"));
        // Discovery was not changed, so it comes back as it was loaded.
        assertEquals("0", saved("discovery"));

        s = open();
        assertTrue(!on(s, R.id.ds_Switch_Men) && on(s, R.id.ds_Switch_Women));
        // Turning off Women while Men is already off turns Men back on, so one gender always stays
        // selected.
        s.findViewById(R.id.ds_Switch_Women).performClick();
        assertTrue(on(s, R.id.ds_Switch_Men) && !on(s, R.id.ds_Switch_Women));
        // The discovery switch is flipped by a touch at its corner. settle lets that change run
        // before back triggers the save.
        tap(s.findViewById(R.id.ds_Switch_Discovery), 1, 1);
        settle();
        pressBack(s);
        assertEquals("male", saved("gender"));
        assertEquals("1", saved("discovery"));

        s = open();
        assertTrue(on(s, R.id.ds_Switch_Discovery));
        s.findViewById(R.id.ds_Switch_Men).performClick();
        assertTrue(!on(s, R.id.ds_Switch_Men) && on(s, R.id.ds_Switch_Women));
        // Men off and then on again leaves both switches on, which saves as others.
        s.findViewById(R.id.ds_Switch_Men).performClick();
        tap(s.findViewById(R.id.ds_Switch_Discovery), 1, 1);
        settle();
        pressBack(s);
        assertEquals("others", saved("gender"));
        assertEquals("0", saved("discovery"));

        // a save that cannot reach the server closes the screen with a message
        s = open();
        // The server is down for this save only; finally restarts it even if pressBack throws, so
        // later tests still have a server.
        stopServer();
        try {
            pressBack(s);
        } finally {
            startServer();
        }
        // Only the toast's ending is checked.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Error"));
    }

    @Test
    public void myLocationAsksForThePermissionThenSavesTheDevicesFix() throws Exception {
        // The user is stored at Paris, and Ana at Madrid.
        signInWith(48.85, 2.35);
        JSONObject madrid = newUser("Ana", "female", "1-1-1995", 40.42, -3.70);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.42);
        fix.setLongitude(-3.70);
        // The device's last GPS fix is put at Ana's place, so a saved device fix can be told apart
        // from the stored Paris location.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        DiscoverSettings s = open();
        s.findViewById(R.id.mylocation).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        // The screen asks with request code 23, for fine location.
        assertEquals(23, asked.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // denied with "don't ask again": it is not asked again
        s.onRequestPermissionsResult(23, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After the denial the screen makes no new request, so the last recorded request is still
        // the same object.
        assertSame(asked, shadowOf(s).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        s = open();
        s.findViewById(R.id.mylocation).performClick();
        // With the permission granted, tapping my location shows the list of places.
        assertEquals(View.VISIBLE, s.findViewById(R.id.listoflocations).getVisibility());
        pressBack(s);
        // A distance of 0 to Madrid shows that the saved location is the device fix, not Paris.
        assertEquals(0, distanceTo(madrid));
        LocationManager locations = (LocationManager) s.getSystemService(Context.LOCATION_SERVICE);
        // The open screen holds exactly one location listener, and destroying it removes that
        // listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        shown.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void savedPlacesAreListedPickedDeletedAndAdded() throws Exception {
        signInWith(48.85, 2.35);
        // A saved place added straight on the server; it is the one row expected before anything
        // is picked.
        call("add_user_location", auth().put("latitude", 41.39).put("longitude", 2.17).put("city", "Barcelona")
                .put("address", "Barcelona, Spain"), null);
        JSONObject valencia = newUser("Eli", "female", "1-1-1995", 39.47, -0.38);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final DiscoverSettings s = open();
        s.findViewById(R.id.mylocation).performClick();
        // The saved places load asynchronously after the tap, so the test waits for the row.
        waitFor(() -> rows(s).length == 1);
        assertEquals("Barcelona", rows(s)[0]);

        withText(s, "Add a new location").performClick();
        ShadowActivity.IntentForResult search = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, search.intent.getAction());
        // The picked place comes back with these extras; the new row's name is taken from them.
        shadowOf(s).receiveResult(search.intent, Activity.RESULT_OK, new Intent().putExtra("name", "Valencia")
                .putExtra("address", "Valencia, Spain").putExtra("latitude", 39.47).putExtra("longitude", -0.38));
        waitFor(() -> rows(s).length == 2);
        // The new place is listed after the existing one.
        assertArrayEquals(new String[]{"Barcelona", "Valencia"}, rows(s));

        RecyclerView list = (RecyclerView) s.findViewById(R.id.listoflocations);
        list.getChildAt(1).findViewById(R.id.locationName).performClick();
        // Tapping a row's name makes that place the chosen location, shown on the my location
        // view.
        assertEquals("Valencia", text(s, R.id.mylocation));
        // Deleting row 0 removes Barcelona, so only Valencia is left.
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        waitFor(() -> rows(s).length == 1);
        assertEquals("Valencia", rows(s)[0]);

        pressBack(s);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
        final ViewGroup cards = (ViewGroup) main.findViewById(R.id.swipestack);
        waitFor(() -> cards.getChildCount() > 0);
        assertEquals("Eli", text(main, R.id.tv_name_swipecard));
        // Eli's card and a distance of 0 both show that Valencia was saved as the user's place.
        assertEquals(0, distanceTo(valencia));
    }
}
