/*
 * Robolectric tests that drive the AppSettings screen through the visible text of its buttons and
 * check the outcome both in the app and on the server. Users are created and signed in with
 * inherited helpers, and call asks the server directly whether password changes and deletions took
 * effect. Logging out and deleting the account must both leave the session status at "0" and start
 * StartPage as the only activity of a fresh task.
 */
package com.weltatra.likeus;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.weltatra.likeus.appsettings.ChangePassword;
import com.weltatra.likeus.appsettings.TermsOfService;
import com.weltatra.likeus.navigationdrawer.AppSettings;
import com.weltatra.likeus.session.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest extends LikeusTestBase {

    /** Opens AppSettings and presses the button that shows the label. */
    private static AppSettings press(String label) {
        // Each call builds a fresh activity; setup takes it through create, start and resume so
        // that its views exist.
        AppSettings settings = Robolectric.buildActivity(AppSettings.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        settings.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains the label; if nothing matches, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
        return settings;
    }

    /** The settings open StartPage as the only screen of a new task, so back cannot return to them. */
    private static void startsAlone(AppSettings settings) throws Exception {
        Intent start = next(settings);
        assertEquals(StartPage.class.getName(), start.getComponent().getClassName());
        int alone = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each of them is set, while allowing other flags as
        // well.
        assertEquals(alone, start.getFlags() & alone);
    }

    private static boolean logsIn(JSONObject user, String password) throws Exception {
        // Asks the server directly, bypassing the app, whether it accepts this email and password.
        return call("login", new JSONObject().put("email", user.getString("email")).put("password", password), null)
                .getString("success").equals("true");
    }

    @Test
    public void termsOpensTermsOfServiceWithItsText() {
        Intent next = shadowOf(press("Terms of service")).getNextStartedActivity();
        TermsOfService terms = Robolectric.buildActivity(TermsOfService.class, next).setup().get();
        assertEquals(terms.getString(R.string.terms_text), ((TextView) terms.findViewById(R.id.tv_Terms)).getText().toString());
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndTheNewOneLogsIn() throws Exception {
        JSONObject user = newUser("Ines", "female", "1-1-1995", 52.5, 13.4);
        signIn(user, 52.5, 13.4);
        Intent next = shadowOf(press("Change password")).getNextStartedActivity();
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class, next).setup().get();
        TextView old = (TextView) change.findViewById(R.id.et_OldPassword);
        // The user's real old password is "secret", as the later checks show. A wrong one must
        // keep the screen open and show the server's message.
        old.setText("guess");
        ((TextView) change.findViewById(R.id.et_NewPassword)).setText("fresh");
        change.findViewById(R.id.button_change_password).performClick();
        waitFor(() -> "the old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        // This is the same screen, so the new-password field still holds "fresh".
        old.setText("secret");
        change.findViewById(R.id.button_change_password).performClick();
        waitFor(change::isFinishing);
        assertEquals("password changed", ShadowToast.getTextOfLatestToast());
        // Both directions are checked: the new password logs in and the old one no longer does.
        assertTrue(logsIn(user, "fresh"));
        assertFalse(logsIn(user, "secret"));
    }

    @Test
    public void logOutOpensStartPageAndTheNextLaunchShowsIt() throws Exception {
        signIn(newUser("Jan", "male", "1-1-1995", 52.5, 13.4), 52.5, 13.4);
        AppSettings settings = press("Log out");
        // Logging out must store status "0" before the StartPage checks below.
        assertEquals("0", new SessionManager().getPreferences(settings, "status"));
        startsAlone(settings);
        StartPage start = Robolectric.buildActivity(StartPage.class).setup().get();
        assertTrue(!start.isFinishing() && start.findViewById(R.id.button_start_login).isShown());
    }

    @Test
    public void deleteAccountAnswersTheServerAndTheAccountIsGone() throws Exception {
        JSONObject user = newUser("Kira", "female", "1-1-1995", 52.5, 13.4);
        signIn(user, 52.5, 13.4);
        AppSettings settings = press("Delete account");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The confirmation is the server's message, shown in a dialog rather than a toast.
        assertEquals("account deleted", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("0", new SessionManager().getPreferences(settings, "status"));
        startsAlone(settings);
        // The deleted account can no longer log in with its original password.
        assertFalse(logsIn(user, "secret"));
    }
}
