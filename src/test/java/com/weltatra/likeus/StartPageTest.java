/*
 * Robolectric tests for whichever activity the manifest names as launcher: launch() resolves it
 * from the package's launch intent and builds it through setup. Signed out, its two buttons open
 * Login and Register; with a "status" preference of "7" it finishes at once and starts
 * MainActivity, and with "0" it stays open on the start page.
 */
package com.weltatra.likeus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weltatra.likeus.session.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    private Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is looked up at run time from the launch intent's component, so the tests
        // follow whatever the manifest names.
        return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
    }

    @Test
    public void signedOutLauncherOpensLoginAndRegister() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.button_start_login).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so the second read sees
        // only the intent from the register press.
        assertEquals(Login.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.button_start_register).performClick();
        assertEquals(Register.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInLauncherOpensHomeAndLoggedOutShowsStartPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new SessionManager().setPreferences(context, "status", "7");
        Activity start = launch();
        assertTrue(start.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        new SessionManager().setPreferences(context, "status", "0");
        Activity again = launch();
        assertTrue(!again.isFinishing() && again.findViewById(R.id.button_start_login).isShown());
    }
}
