/*
 * Robolectric tests for the SignUp screen, which takes gender by radio buttons and can be filled
 * from a Facebook account. The first test checks the link to Login, a send refused for lack of a
 * password, and then a full sign-up; the second checks that the Facebook button does nothing
 * without a token and, with one, fills the form and hides the password. Both tests reuse view and
 * pickDate from RegisterTest and clear the static Facebook token after each test.
 */
package com.weltatra.likeus;

import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.weltatra.likeus.profile.CreateProfile;
import com.weltatra.likeus.session.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.weltatra.likeus.RegisterTest.pickDate;
import static com.weltatra.likeus.RegisterTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends LikeusTestBase {

    @After
    public void noFacebookAccount() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void signUpWithRadioButtonsOpensCreateProfileAndToLoginOpensLogin() throws Exception {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        signUp.findViewById(R.id.toLogin).performClick();
        // Reading the started intent removes it from Robolectric's queue of started activities.
        assertEquals(Login.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());

        view(signUp, R.id.tv_Name_SignUp).setText("Dora");
        view(signUp, R.id.tv_Email_SignUp).setText("dora@mail.test");
        // Here the date field itself opens the picker, whereas on Register the surrounding row
        // does.
        pickDate(signUp, R.id.tv_DateSignUp);
        signUp.findViewById(R.id.rb_Female_SignUp).performClick();
        signUp.findViewById(R.id.buttonSignUp).performClick();
        // Everything but the password is filled, so the refusal falls on the password field.
        assertEquals("Enter The Required Field !", view(signUp, R.id.tv_Password_SignUp).getError());
        view(signUp, R.id.tv_Password_SignUp).setText("secret");
        signUp.findViewById(R.id.buttonSignUp).performClick();
        assertEquals(CreateProfile.class.getName(), nextScreen(signUp));

        JSONObject login = call("login", new JSONObject().put("email", "dora@mail.test").put("password", "secret"), null);
        assertEquals("female", login.getString("gender"));
        assertEquals(login.getString("id"), new SessionManager().getPreferences(signUp, "status"));
    }

    @Test
    public void facebookFillsTheFormAndSignsUpOnTheButtonWithNoneSendsNothing() throws Exception {
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        TextView name = view(signUp, R.id.tv_Name_SignUp);
        signUp.findViewById(R.id.login_button).performClick();
        settle();
        assertEquals("", name.getText().toString());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.login_button).getVisibility());

        AccessToken.setCurrentAccessToken(new AccessToken("fb-9", "Finn", "finn@mail.test", "male"));
        signUp.findViewById(R.id.login_button).performClick();
        waitFor(() -> "Finn".equals(name.getText().toString()));
        // A Facebook sign-up hides the password field, so the send below needs only the date and
        // the gender.
        assertEquals(View.GONE, signUp.findViewById(R.id.tv_Password_SignUp).getVisibility());
        pickDate(signUp, R.id.tv_DateSignUp);
        signUp.findViewById(R.id.rb_Male_SignUp).performClick();
        signUp.findViewById(R.id.buttonSignUp).performClick();
        assertEquals(CreateProfile.class.getName(), nextScreen(signUp));

        // The same social id leads back to the account just made: its id matches the session, and
        // the email came from the token.
        JSONObject again = call("signupFacebook", new JSONObject().put("socialId", "fb-9"), null);
        assertEquals(new SessionManager().getSignUserId(signUp, "SignUserId"), again.getString("id"));
        assertEquals("finn@mail.test male", again.getString("email") + " " + again.getString("gender"));
    }
}
