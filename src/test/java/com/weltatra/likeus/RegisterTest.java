/*
 * Robolectric tests drive the Register sign-up screen against the app's server: each builds the
 * activity, fills its fields, and checks the screen, the saved session and what the server answers
 * afterwards. A GPS fix is set before every test and the Facebook token is cleared after every
 * test, so each case starts from the same device state. The static helpers view, dmy and pickDate
 * read fields, format a Calendar as day-month-year and work the date dialog; SignUpTest imports
 * view and pickDate as well. Server state is checked through calls such as login and search, made
 * after the screen has sent its request.
 */
package com.weltatra.likeus;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.weltatra.likeus.profile.CreateProfile;
import com.weltatra.likeus.session.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends LikeusTestBase {

    @Before
    public void deviceHasAFix() {
        Context context = RuntimeEnvironment.getApplication();
        // The fix at 52.52, 13.40 is the place the first test measures Ben's distance from; fine
        // location is granted so permission checks for it pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        // The fix is set on the shadow of the system LocationManager, so getLastKnownLocation for
        // the GPS provider returns it.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @After
    public void noFacebookAccount() {
        // The current AccessToken is static and outlives a test, so it is cleared after the
        // Facebook test sets one; otherwise later tests would start with that account present.
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Casts without checking, so the id of a view that is not a TextView throws
     * ClassCastException; the form fields and icon check boxes used here are all read as
     * TextViews.
     */
    static TextView view(Activity screen, int id) {
        return (TextView) screen.findViewById(id);
    }

    static String dmy(Calendar c) {
        // Day-month-year with no zero padding, adding 1 because Calendar months start at 0: 5
        // March 2006 gives "5-3-2006", the same shape as the "1-1-1990" birth date given to
        // newUser.
        return c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
    }

    /** Presses the view that opens the date picker and takes the date it offers; returns the picker's latest date. */
    static String pickDate(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling the main looper after the click lets the dialog the click shows be created before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The positive button takes the date the picker currently shows; the second idle lets the
        // screen handle that choice before the caller checks the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The value returned is the picker's max date, not the date taken; the second test shows
        // the two agree, because the field then holds that same date.
        Calendar max = Calendar.getInstance();
        max.setTimeInMillis(picker.getDatePicker().getMaxDate());
        return dmy(max);
    }

    /**
     * Builds a fresh Register, fills every field the screen checks, presses the terms row once so
     * it becomes checked, and sends; it returns without waiting for the server's answer.
     */
    private Register fillAndSend(String email) {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        view(register, R.id.tv_Name_SignUp).setText("Anna");
        view(register, R.id.tv_Email_SignUp).setText(email);
        view(register, R.id.tv_Password_SignUp).setText("secret");
        pickDate(register, R.id.llDate);
        register.findViewById(R.id.gender_checkbox_female).performClick();
        register.findViewById(R.id.llTerms_condition).performClick();
        register.findViewById(R.id.button_register).performClick();
        return register;
    }

    @Test
    public void signUpReachesTheServerAndOpensCreateProfile() throws Exception {
        assertEquals(CreateProfile.class.getName(), nextScreen(fillAndSend("anna@mail.test")));

        // Logging in with the same email and password proves the account was stored with both; the
        // id it returns is the one the screen must have saved in the session.
        JSONObject login = call("login", new JSONObject().put("email", "anna@mail.test").put("password", "secret"), null);
        assertEquals("true", login.getString("success"));
        assertEquals("female", login.getString("gender"));
        Context context = RuntimeEnvironment.getApplication();
        SessionManager session = new SessionManager();
        // Both "SignUserId" and "status" must hold the new user's id; StartPageTest uses "status"
        // to decide whether the launcher shows the start page.
        assertEquals(login.getString("id"), session.getSignUserId(context, "SignUserId"));
        assertEquals(login.getString("id"), session.getPreferences(context, "status"));
        // The device token sent with the sign-up must be the registration_id kept in the
        // "GCMClientManager" preferences.
        assertEquals(context.getSharedPreferences("GCMClientManager", 0).getString("registration_id", "?"),
                session.getPreferences(context, "DeviceToken"));

        // the GPS place and the picked date (18 years back) reached the server: a user 10 km north finds Anna
        JSONObject ben = newUser("Ben", "male", "1-1-1990", 52.61, 13.40);
        // An empty status means no earlier swipe is undone before the search; the matches are read
        // from user_data.
        JSONArray found = call("search", new JSONObject().put("id", ben.getString("id")).put("token", ben.getString("token"))
                .put("latitude", 52.61).put("longitude", 13.40).put("status", ""), null).getJSONArray("user_data");
        // Anna is picked out by the id from the login; if she is missing from the results, anna
        // stays null and the next line throws.
        JSONObject anna = null;
        for (int i = 0; i < found.length(); i++) {
            if (found.getJSONObject(i).getString("user_id").equals(login.getString("id"))) anna = found.getJSONObject(i);
        }
        // 0.09 degrees of latitude at the same longitude is 0.09 × π/180 × 6371 ≈ 10.01 km, which
        // rounds to 10.
        assertEquals(10, anna.getInt("distance"));
        assertEquals("18", anna.getString("age"));

        // A second sign-up with the same email must fail, as the server refuses an email it
        // already holds; the failure only shows as a toast, so the test waits for it.
        fillAndSend("anna@mail.test");
        waitFor(() -> "SignUp Failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void eachCheckRefusesBeforeSendingAndCheckBoxesToggle() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        TextView name = view(register, R.id.tv_Name_SignUp), email = view(register, R.id.tv_Email_SignUp);
        TextView male = view(register, R.id.gender_checkbox_male), female = view(register, R.id.gender_checkbox_female);
        TextView terms = view(register, R.id.checkbox_terms_condition), send = view(register, R.id.button_register);
        // Send is pressed after each change, and the order of the errors shows the order of the
        // checks: an all-empty form first, then name, email presence, email format, password,
        // birth date, terms and gender.
        send.performClick();
        assertEquals("All Fields Are Mandatory !", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With only the password filled, the form is no longer all empty, so the per-field checks
        // begin with the name.
        view(register, R.id.tv_Password_SignUp).setText("secret");
        send.performClick();
        assertEquals("Enter The Required Field !", name.getError());
        name.setText("Bea");
        send.performClick();
        assertEquals("Enter The Required Field !", email.getError());
        email.setText("bea.mail.test");
        send.performClick();
        assertEquals("Enter a valid Email", email.getError());
        email.setText("bea@mail.test");
        TextView password = view(register, R.id.tv_Password_SignUp);
        // Clearing the password after the email passes shows that the password is checked after
        // the email.
        password.setText("");
        send.performClick();
        assertEquals("Enter The Required Field !", password.getError());
        password.setText("secret");
        send.performClick();
        assertEquals("Please select your DOB", ShadowToast.getTextOfLatestToast());

        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // The picker's latest date is exactly 18 years before today, and the next line shows the
        // field then holds that same date.
        assertEquals(dmy(adult), pickDate(register, R.id.llDate));
        assertEquals(dmy(adult), view(register, R.id.tv_DateSignUp).getText().toString());
        send.performClick();
        assertEquals("Please agree to terms of service", ShadowToast.getTextOfLatestToast());

        // Check boxes show a glyph string from resources: checked_full when set, check_empty when
        // not.
        String empty = register.getString(R.string.material_icon_check_empty);
        String full = register.getString(R.string.material_icon_checked_full);
        // Each press on the terms row flips it, so after three presses it is left checked.
        register.findViewById(R.id.llTerms_condition).performClick();
        assertEquals(full, terms.getText().toString());
        register.findViewById(R.id.llTerms_condition).performClick();
        assertEquals(empty, terms.getText().toString());
        register.findViewById(R.id.llTerms_condition).performClick();
        send.performClick();
        assertEquals("Please select your gender", ShadowToast.getTextOfLatestToast());

        // Pressing male selects it and clears female; pressing male again swaps the two, leaving
        // female selected.
        male.performClick();
        assertEquals(full + empty, male.getText().toString() + female.getText());
        male.performClick();
        assertEquals(empty + full, male.getText().toString() + female.getText());

        // After queued work settles, none of the refused presses opened another screen or created
        // Bea's account on the server.
        settle();
        assertNull(shadowOf(register).getNextStartedActivity());
        assertEquals("false", call("login", new JSONObject().put("email", "bea@mail.test").put("password", "secret"), null)
                .getString("success"));
    }

    @Test
    public void facebookSignsUpWithTheDeviceAccountAndWithNoneSendsNothing() throws Exception {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        pickDate(register, R.id.llDate);
        // With no current Facebook token the button changes nothing: the name stays empty and no
        // screen starts.
        register.findViewById(R.id.login_button).performClick();
        settle();
        assertEquals("", view(register, R.id.tv_Name_SignUp).getText().toString());
        assertNull(shadowOf(register).getNextStartedActivity());

        // Once a token exists, the same press signs up with that account, opens CreateProfile and
        // copies the account's email into the form.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-7", "Carl", "carl@mail.test", "male"));
        register.findViewById(R.id.login_button).performClick();
        assertEquals(CreateProfile.class.getName(), nextScreen(register));
        assertEquals("carl@mail.test", view(register, R.id.tv_Email_SignUp).getText().toString());
        // Signing up again with the same social id returns the account already made, so its id
        // must equal the one in the session, and the name and gender came from the token.
        JSONObject again = call("signupFacebook", new JSONObject().put("socialId", "fb-7"), null);
        assertEquals(new SessionManager().getSignUserId(register, "SignUserId"), again.getString("id"));
        assertEquals("Carl male", again.getString("username") + " " + again.getString("gender"));
    }
}
