/*
 * Drives the Login screen as a user would against the stub server: a user is signed up on the
 * server, then email and password are typed and the login button clicked. Correct credentials must
 * open MainActivity and keep id, token, name and status in SessionManager. A wrong password must
 * show a toast and stay on the screen, and empty fields must be refused on the device.
 */
package com.weltatra.likeus;

import android.widget.EditText;

import com.weltatra.likeus.session.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LikeusTestBase {

    /**
     * Builds a fresh, resumed Login on each call and clicks login without waiting, so callers wait
     * for the server's answer themselves.
     */
    private static Login logIn(String email, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.et_Email_Login)).setText(email);
        ((EditText) login.findViewById(R.id.et_Password_Login)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void rightCredentialsOpenMainActivityAndKeepTheSession() throws Exception {
        JSONObject user = newUser("Gina", "female", "1-1-1995", 52.5, 13.4);
        Login login = logIn(user.getString("email"), "secret");
        assertEquals(MainActivity.class.getName(), nextScreen(login));

        SessionManager session = new SessionManager();
        String id = session.getSignUserId(login, "SignUserId");
        assertEquals(user.getString("id"), id);
        assertEquals(id, session.getPreferences(login, "status"));
        assertEquals("Gina", session.getSignUserName(login, "SignUsername"));
        // Asking the server for the profile with the kept id and token proves the kept token is
        // the one the server issued.
        assertEquals("true", call("profile", null, "id=" + id + "&token="
                + session.getSignUserToken(login, "SignUserToken")).getString("success"));
    }

    @Test
    public void wrongCredentialsSaySoAndEmptyFieldsAreRefusedBeforeSending() throws Exception {
        JSONObject user = newUser("Hugo", "male", "1-1-1995", 52.5, 13.4);
        // newUser always sets the password secret, so guess is refused.
        Login wrong = logIn(user.getString("email"), "guess");
        waitFor(() -> "wrong email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());

        Login empty = logIn("", "");
        assertEquals("All Fields Are Mandatory !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ((EditText) empty.findViewById(R.id.et_Email_Login)).setText(user.getString("email"));
        empty.findViewById(R.id.button_login).performClick();
        assertEquals("Enter The Required Field !", ((EditText) empty.findViewById(R.id.et_Password_Login)).getError());
        settle();
        assertNull(shadowOf(empty).getNextStartedActivity());
        // One toast, from the wrong password, means neither refused form produced one of its own.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
