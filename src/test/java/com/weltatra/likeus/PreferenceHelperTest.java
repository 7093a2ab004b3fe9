/*
 * Checks that PreferenceHelper keeps request data and account data across instances, and that its
 * clearing calls reset them. request packs the request location, client destination and trip flag
 * into one string, so a whole state is compared in one assertion.
 */
package com.weltatra.likeus;

import com.google.android.gms.maps.model.LatLng;
import com.weltatra.likeus.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    private static String request(PreferenceHelper p) {
        LatLng to = p.getClientDestination();
        return p.getRequestLocation().latitude + "," + p.getRequestLocation().longitude + " to "
                + (to == null ? "none" : to.latitude + "," + to.longitude) + " " + p.getIsTripStarted();
    }

    @Test
    public void keepsTheRequestAndClearRequestDataResetsIt() {
        PreferenceHelper helper = new PreferenceHelper(RuntimeEnvironment.getApplication());
        // Empty state: zero coordinates, no destination and no trip.
        assertEquals("0.0,0.0 to none false", request(helper));
        helper.putRequestLocation(new LatLng(52.52, 13.4));
        helper.putClientDestination(new LatLng(48.85, 2.35));
        helper.putDestination("Paris");
        helper.putIsTripStarted(true);

        // A second instance reads what the first wrote, so the values come from storage and not
        // from the object.
        PreferenceHelper again = new PreferenceHelper(RuntimeEnvironment.getApplication());
        assertEquals("52.52,13.4 to 48.85,2.35 true", request(again));
        assertEquals("Paris", again.getDestination());
        again.clearRequestData();
        // Cleared through again but read through helper, so both share the same storage.
        assertEquals("0.0,0.0 to none false", request(helper));
    }

    @Test
    public void logoutClearsTheStoredAccount() {
        PreferenceHelper helper = new PreferenceHelper(RuntimeEnvironment.getApplication());
        helper.putEmail("mia@mail.test");
        helper.putPassword("secret");
        helper.Logout();
        PreferenceHelper again = new PreferenceHelper(RuntimeEnvironment.getApplication());
        assertNull(again.getEmail());
        assertNull(again.getPassword());
    }
}
