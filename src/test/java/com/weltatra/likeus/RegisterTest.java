package com.weltatra.likeus;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.weltatra.likeus.profile.CreateProfile;
import com.weltatra.likeus.session.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends LikeusTestBase {

    @Before
    public void deviceHasAFix() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private Register fillAndSend(String email) {
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.tv_Name_SignUp)).setText("Anna");
        ((EditText) register.findViewById(R.id.tv_Email_SignUp)).setText(email);
        ((EditText) register.findViewById(R.id.tv_Password_SignUp)).setText("secret");
        register.findViewById(R.id.llDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        register.findViewById(R.id.gender_checkbox_female).performClick();
        register.findViewById(R.id.llTerms_condition).performClick();
        register.findViewById(R.id.button_register).performClick();
        return register;
    }

    @Test
    public void signUpReachesTheServerAndOpensCreateProfile() throws Exception {
        final Register register = fillAndSend("anna@mail.test");
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(register).getNextStartedActivity()) != null);
        assertEquals(CreateProfile.class.getName(), next[0].getComponent().getClassName());

        JSONObject login = call("login", new JSONObject().put("email", "anna@mail.test").put("password", "secret"), null);
        assertEquals("true", login.getString("success"));
        assertEquals("female", login.getString("gender"));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(login.getString("id"), new SessionManager().getSignUserId(context, "SignUserId"));
        assertEquals(login.getString("id"), new SessionManager().getPreferences(context, "status"));

        fillAndSend("anna@mail.test");
        waitFor(() -> "SignUp Failed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
