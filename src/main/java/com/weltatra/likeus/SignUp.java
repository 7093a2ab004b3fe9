/*
 * Runs the account sign-up screen: it validates the typed name, email, password and birth date,
 * obtains a push registration token, and posts the details as JSON to one of two sign-up
 * endpoints. A Facebook login button can fill in the name and email, hide the password field and
 * set a shared flag that switches the sign-up button to the Facebook path. Gender comes from a
 * radio group, and the birth date comes from a date picker limited to at least 18 years ago.
 * Location is read once on create into GlobalData. On a successful reply, the user id, token,
 * name, email and gender are copied into GlobalData, two preference files and SessionManager, and
 * CreateProfile opens as a fresh task.
 */
package com.weltatra.likeus;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.weltatra.likeus.gcm.GCMClientManager;
import com.weltatra.likeus.globalclass.GlobalData;
import com.weltatra.likeus.gps.GPSTracker;
import com.weltatra.likeus.profile.CreateProfile;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the date picker's listener, so onDateSet receives the date chosen in the dialog
 * that date() opens.
 */
public class SignUp extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Input fields read and validated by sign(), signX() and signupFacebook(); the Facebook
     * profile callback also fills the email and name fields.
     */
    private EditText tv_Email_SignUp, tv_Name_SignUp, tv_Password_SignUp;
    /**
     * date_SignUp holds the birth date text that onDateSet writes and the sign-up methods read
     * back as dob; empty text means no date was chosen.
     */
    private TextView date_SignUp, toLogin;

    private RadioGroup radioSexGroup;
    private RadioButton rb_Male_SignUp, rb_Female_SignUp ;
    private Button buttonSignUp ;

    /**
     * Set in date() to today minus 18 years; the same instance gives both the picker's starting
     * date and its maximum date.
     */
    private Calendar calendar;
    /**
     * One dialog shared by all three sign-up paths; it is shown before token registration and
     * dismissed on every reply, network error or registration failure.
     */
    private ProgressDialog progressDialog ;
    RequestQueue requestQueue ;
    /**
     * Sender id handed to GCMClientManager when a push token is requested.
     */
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

    /**
     * Endpoint for manual sign-ups posted by sign() and signX().
     */
    private static final String SIGNUP_URL = "https://api-one.example/likeusapp/userApi/signup";



    /**
     * Name of the private preferences file where a successful sign-up stores the new user id under
     * KeyId.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    SessionManager sessionManager;



    private int mHour, mMinute,mYear, mMonth, mDay;
    /**
     * Set only by the radio group listener, so it stays null until a button is checked; org.json's
     * put removes a key whose value is null, so the request then carries no gender.
     */
    String gender;
    int selectedId;


    GPSTracker gps;

    /**
     * Recreated on every submit that passes validation.
     */
    private GCMClientManager pushClientManager;
    private Button buttonSignUpFb ;
    /**
     * Endpoint used only by signupFacebook().
     */
    private static final String SIGNUP_URL_FACEBOOK = "https://api-two.example/apps/userApi/signupFacebook";
    CallbackManager callbackManager ;
    /**
     * Facebook user id taken from the Graph reply and sent as socialId.
     */
    private String social_id;
    /**
     * Becomes true only after a Graph reply yields email, id and name; at click time it decides
     * which sign-up method the sign-up button calls.
     */
    private boolean facebookLogin = false ;
    private LoginButton loginButton;
    private AccessTokenTracker accessTokenTracker ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the layout inflates a Facebook LoginButton, which
        // needs the SDK initialized first.
        FacebookSdk.sdkInitialize(getApplicationContext());

        setContentView(R.layout.activity_sign_up);

        sessionManager = new SessionManager();

        // The editor is kept in a field and reused by each successful sign-up to write KeyId.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        gps = new GPSTracker(SignUp.this);
        // Location is read only here, so the latitude and longitude sent later are whatever
        // GlobalData holds at submit time.
        saveGpsLocation();

        toLogin = (TextView) findViewById(R.id.toLogin);
        // Opens the login screen on top of this one without finishing it, so back returns to this
        // form.
        toLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent login = new Intent(SignUp.this, Login.class);
                startActivity(login);
            }
        });

        requestQueue = Volley.newRequestQueue(this);

        date_SignUp = (TextView) findViewById(R.id.tv_DateSignUp);
        tv_Email_SignUp = (EditText) findViewById(R.id.tv_Email_SignUp);
        tv_Name_SignUp = (EditText) findViewById(R.id.tv_Name_SignUp);
        tv_Password_SignUp = (EditText) findViewById(R.id.tv_Password_SignUp);

        radioSexGroup = (RadioGroup) findViewById(R.id.rg_SignUp);
        rb_Male_SignUp = (RadioButton) findViewById(R.id.rb_Male_SignUp);
        rb_Female_SignUp = (RadioButton) findViewById(R.id.rb_Female_SignUp);

        /*
        facebook login
         */
        callbackManager = CallbackManager.Factory.create();
        // The target is chosen on each click: after a Facebook profile has filled the form it
        // calls signupFacebook(), otherwise sign().
        buttonSignUp = (Button) findViewById(R.id.buttonSignUp);
        buttonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (facebookLogin) {
                    signupFacebook();
                } else {
                    sign();
                }
            }
        });


        loginButton = (LoginButton)findViewById(R.id.login_button);
        // Permissions requested at login; the Graph callback below reads only email, id and name.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_birthday", "user_friends"));
        // This instance replaces the one created just above; it is the one the callback is
        // registered with and the one onActivityResult forwards to.
        callbackManager = CallbackManager.Factory.create();
        loginButton.registerCallback(callbackManager, new FacebookCallback < LoginResult > () {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // After a successful login, a Graph "me" request fetches the profile
                // asynchronously with the new access token; the form changes only in its
                // completion callback.
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    // getString throws JSONException when a field is absent, for
                                    // example when the account shares no email; the catch then
                                    // leaves the form and facebookLogin untouched, so the button
                                    // keeps the manual path.
                                    String email = object.getString("email");
                                    String id = object.getString("id");
                                    String name = object.getString("name");


                                    // Picture address built from the id; it is only logged, and
                                    // the sign-up request sends an empty picture.
                                    String imageurl = "https://graph.facebook.com/" + id + "/picture?type=large";

                                    Log.i("Fb-Name", name);
                                    Log.i("Fb-email", email);
                                    Log.i("Fb-imageurl", imageurl);
                                    Log.i("Fb-id", id);

                                    tv_Email_SignUp.setText(email);
                                    tv_Name_SignUp.setText(name);
                                    social_id = id;
                                    facebookLogin = true;

                                    // Hiding the password field matches signupFacebook(), which
                                    // neither reads nor checks it.
                                    tv_Password_SignUp.setVisibility(View.GONE);
                                    loginButton.setVisibility(View.GONE);

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Gender and birthday are requested too, but the callback never reads them; the
                // user still picks both on the form.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
                accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

                    }
                };
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
        // Cancelable, so back can close the dialog while registration and the request keep
        // running; their callbacks still fire and dismiss it again.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(true);


        // Maps the checked button id to the gender string sent to the server; an id matching
        // neither case leaves gender unchanged.
        radioSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_Male_SignUp : {
                        gender = "male" ;
                        break;
                    }
                    case R.id.rb_Female_SignUp : {
                        gender = "female" ;
                        break ;
                    }
                }
            }
        });
        signOperation();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Copies the tracker's current coordinates as strings into GlobalData and SessionManager. When
     * canGetLocation() is false, nothing is stored and the settings alert is shown, so GlobalData
     * keeps its earlier values.
     */
    private void saveGpsLocation() {
        if (gps.canGetLocation()) {
            // check if GPS enabled
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            GlobalData.lat = String.valueOf(latitude);
            GlobalData.lng = String.valueOf(longitude);
            sessionManager.setLat(SignUp.this, "Latitude", String.valueOf(latitude));
            sessionManager.setLng(SignUp.this, "Longitude", String.valueOf(longitude));
        } else {
            gps.showSettingsAlert();
        }
    }

    private void signOperation() {

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1: for the 7th of March 2000 the picker passes 2,
        // and the text becomes 7-3-2000 with no zero padding; this string is sent as dob
        // unchanged.
        date_SignUp.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
    }

    /**
     * Public with a single View parameter, the signature Android requires for handlers named in a
     * layout onClick attribute; overridePendingTransition must follow finish() to replace the
     * default exit animation.
     */
    public void backArrowImage(View view) {
        finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }
    /**
     * Opens the picker on the day exactly 18 years before today and makes that day the latest one
     * selectable. If today is day D of month M in year Y, the picker starts at D, M, Y-18, and
     * later days are disabled.
     */
    public void date(View view) {
        calendar = Calendar.getInstance();
        // Calendar.add adjusts for leap days, so a run on the 29th of February lands on the 28th
        // of February 18 years earlier.
        calendar.add(Calendar.YEAR, -18);

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.show(getFragmentManager(),"datePicker");
    }

    /**
     * Same validation, token registration and manual sign-up request as sign(), in the
     * View-parameter form of a layout click handler.
     */
    public void signX(View view) {
        final String name = tv_Name_SignUp.getText().toString().trim();
        final String email = tv_Email_SignUp.getText().toString().trim();
        final String password = tv_Password_SignUp.getText().toString().trim();

        final String date = date_SignUp.getText().toString().trim();

        // Checks run in order and the first match wins. The alert appears only when all four
        // values are empty; otherwise the first empty field, in the order name, email, password,
        // date, is flagged.
        if(name.length() == 0 && email.length() == 0 && password.length() == 0 && date.length() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUp.this);
            alertDialog.setTitle("Likeus");
            alertDialog.setMessage("All Fields Are Mandatory !");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
        else if(name.length() == 0) {
            tv_Name_SignUp.setError("Enter The Required Field !");
            tv_Name_SignUp.requestFocus();
        }
        else if(email.length() == 0) {
            tv_Email_SignUp.setError("Enter The Required Field !");
            tv_Email_SignUp.requestFocus();
        }
        else if(!email.contains("@")){
            tv_Email_SignUp.setError("Enter a valid Email");
            tv_Email_SignUp.requestFocus();
        }
        else if(password.length() == 0) {
            tv_Password_SignUp.setError("Enter The Required Field !");
            tv_Password_SignUp.requestFocus();
        }
        else if(date.length() == 0) {
            Toast.makeText(SignUp.this, "Please select your DOB", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Shown before registration starts; the success, error and registration-failure paths
            // below each dismiss it.
            progressDialog.show();

            pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
            // The body is built inside the success callback because it needs the registration id
            // as device_token, so the POST is sent only after a token has been obtained.
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {

                @Override
                public void onSuccess(final String registrationId, boolean isNewRegistration) {
                    Log.d("reg", registrationId);

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("username", name);
                        jsonObject.put("email", email);
                        jsonObject.put("password", password);
                        jsonObject.put("gender", gender);
                        jsonObject.put("dob", date);
                        jsonObject.put("login_by", "manual");
                        jsonObject.put("picture", "");
                        jsonObject.put("device_type", "android");
                        jsonObject.put("device_token", registrationId);
                        jsonObject.put("latitude", GlobalData.lat);
                        jsonObject.put("longitude", GlobalData.lng);
                        // The token is saved before the server replies, so it is kept even if this
                        // sign-up then fails.
                        sessionManager.setDeviceToken(SignUp.this, "DeviceToken", registrationId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SIGNUP_URL, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("Alex Register response", "received");

                            try {
                                // success is read as a string, so both a JSON boolean true and the
                                // string "true" pass; a reply without success throws, shows no
                                // toast and only dismisses the dialog.
                                String success = response.getString("success");
                                if(success.equals("true")) {
                                    final String id = response.getString("id");
                                    final String token = response.getString("token");
                                    final String uName = response.getString("username");
                                    final String mail = response.getString("email");
                                    // This local gender shadows the field and holds the server's
                                    // value, not the radio choice.
                                    final String gender = response.getString("gender");

                                    GlobalData.USERID = id ;
                                    GlobalData.SIGNUPTOKEN = token ;

                                    Log.d("UserId", GlobalData.USERID);

                                    GlobalData.USERNAME= uName;
                                    GlobalData.EMAIL = mail;
                                    GlobalData.GENDER = gender ;
                                    Log.v("Gender", GlobalData.GENDER);

                                    // commit() writes synchronously, so KeyId is on disk before
                                    // the next screen starts.
                                    editor.putString("KeyId",GlobalData.USERID);
                                    editor.commit();

                                    sessionManager.setSignUserId(SignUp.this, "SignUserId",id);
                                    sessionManager.setSignUserToken(SignUp.this, "SignUserToken",token);
                                    sessionManager.setSignUserName(SignUp.this, "SignUsername", uName);
                                    sessionManager.setSignEmail(SignUp.this, "SignEmail", mail);
                                    sessionManager.setSignGender(SignUp.this, "SignGender", gender);


                                    Log.i("Registeration Success", GlobalData.USERID);
                                    sessionManager.setPreferences(SignUp.this, "status", GlobalData.USERID);

                                    // A separate preferences file named Prefs holds the logged-in
                                    // flag.
                                    getSharedPreferences("Prefs", MODE_PRIVATE).edit().putBoolean("isLoggedin", true).apply();

                                    Intent intent = new Intent(SignUp.this, CreateProfile.class);
                                    // NEW_TASK together with CLEAR_TASK makes CreateProfile the
                                    // only activity in a fresh task, so back from it cannot return
                                    // to sign-up or login.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Flag Activity New Task
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//Clear Top Flag
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    SignUp.this.finish();
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                                }
                                else {
                                    Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached after the success branch, the failure toast and a parse
                            // error, so the dialog never stays up once a reply arrives.
                            progressDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network failures, timeouts and HTTP error statuses land here with
                            // the same generic toast.
                            progressDialog.dismiss();
                            Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Sent through the app-wide queue from AppController, not the requestQueue
                    // field created in onCreate.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                    progressDialog.dismiss();
                    Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                }

            });

        }
    }

    /**
     * Called by the sign-up button while no Facebook profile has filled the form. It reads and
     * trims the four values, validates them, gets a push token, then posts a manual sign-up; a
     * successful reply stores the session and opens CreateProfile.
     */
    public void sign() {
        final String name = tv_Name_SignUp.getText().toString().trim();
        final String email = tv_Email_SignUp.getText().toString().trim();
        final String password = tv_Password_SignUp.getText().toString().trim();
        final String date = date_SignUp.getText().toString().trim();

        // The alert needs all four empty; with only some empty, the first empty one in the order
        // name, email, password, date gets an error and focus, and nothing is sent.
        if(name.length() == 0 && email.length() == 0 && password.length() == 0 && date.length() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUp.this);
            alertDialog.setTitle("Likeus");
            alertDialog.setMessage("All Fields Are Mandatory !");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
        else if(name.length() == 0) {
            tv_Name_SignUp.setError("Enter The Required Field !");
            tv_Name_SignUp.requestFocus();
        }
        else if(email.length() == 0) {
            tv_Email_SignUp.setError("Enter The Required Field !");
            tv_Email_SignUp.requestFocus();
        }
        else if(!email.contains("@")){
            tv_Email_SignUp.setError("Enter a valid Email");
            tv_Email_SignUp.requestFocus();
        }
        else if(password.length() == 0) {
            tv_Password_SignUp.setError("Enter The Required Field !");
            tv_Password_SignUp.requestFocus();
        }
        else if(date.length() == 0) {
            // The date has no inline error because it is a TextView filled by the picker, so a
            // toast reports it instead.
            Toast.makeText(SignUp.this, "Please select your DOB", Toast.LENGTH_SHORT).show();
        }
        else
        {
            progressDialog.show();

            pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
            // The request needs the registration id, so it is built and queued only in onSuccess;
            // validation has already passed by this point.
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {

                @Override
                public void onSuccess(final String registrationId, boolean isNewRegistration) {
                    Log.d("reg", registrationId);

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("username", name);
                        jsonObject.put("email", email);
                        // The password is sent as typed after trimming, and login_by marks the
                        // account as manual.
                        jsonObject.put("password", password);
                        jsonObject.put("gender", gender);
                        jsonObject.put("dob", date);
                        jsonObject.put("login_by", "manual");
                        jsonObject.put("picture", "");
                        jsonObject.put("device_type", "android");
                        jsonObject.put("device_token", registrationId);
                        // Coordinates come from GlobalData as set by saveGpsLocation() in
                        // onCreate.
                        jsonObject.put("latitude", GlobalData.lat);
                        jsonObject.put("longitude", GlobalData.lng);
                        // Stored even though the server has not yet accepted the sign-up.
                        sessionManager.setDeviceToken(SignUp.this, "DeviceToken", registrationId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SIGNUP_URL, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Any value whose string form is "true" counts as success; any
                                // other value shows the failure toast.
                                String success = response.getString("success");
                                if(success.equals("true")) {
                                    final String id = response.getString("id");
                                    final String token = response.getString("token");
                                    final String uName = response.getString("username");
                                    final String mail = response.getString("email");
                                    // Shadows the gender field, so the server's answer is what
                                    // gets stored.
                                    final String gender = response.getString("gender");

                                    GlobalData.USERID = id ;
                                    GlobalData.SIGNUPTOKEN = token ;

                                    Log.d("UserId", GlobalData.USERID);

                                    GlobalData.USERNAME= uName;
                                    GlobalData.EMAIL = mail;
                                    GlobalData.GENDER = gender ;
                                    Log.v("Gender", GlobalData.GENDER);

                                    // Written synchronously so the id is persisted before this
                                    // activity finishes.
                                    editor.putString("KeyId",GlobalData.USERID);
                                    editor.commit();

                                    // SessionManager receives the same five values under its own
                                    // keys, in addition to GlobalData and the MyPrefs file.
                                    sessionManager.setSignUserId(SignUp.this, "SignUserId",id);
                                    sessionManager.setSignUserToken(SignUp.this, "SignUserToken",token);
                                    sessionManager.setSignUserName(SignUp.this, "SignUsername", uName);
                                    sessionManager.setSignEmail(SignUp.this, "SignEmail", mail);
                                    sessionManager.setSignGender(SignUp.this, "SignGender", gender);


                                    Log.i("Registeration Success", GlobalData.USERID);
                                    sessionManager.setPreferences(SignUp.this, "status", GlobalData.USERID);

                                    // apply() writes the flag asynchronously, separately from the
                                    // KeyId commit above.
                                    getSharedPreferences("Prefs", MODE_PRIVATE).edit().putBoolean("isLoggedin", true).apply();

                                    Intent intent = new Intent(SignUp.this, CreateProfile.class);
                                    // These flags clear this activity and anything under it, so
                                    // CreateProfile starts a new task on its own.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Flag Activity New Task
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//Clear Top Flag
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    SignUp.this.finish();
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                                }
                                else {
                                    Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs for every reply, whether parsed or not, and after finish() on
                            // success.
                            progressDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Error replies end here without reading any body.
                            progressDialog.dismiss();
                            Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Requests go through AppController's shared queue.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
                @Override
                public void onFailure(String ex) {
                    // No sign-up request is made when registration fails; only the dialog and
                    // toast react.
                    super.onFailure(ex);
                    progressDialog.dismiss();
                    Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                }

            });

        }
    }

    /**
     * Facebook variant of sign(). It checks name, email and date but not the password, because
     * that field is hidden on this path. It posts to the Facebook endpoint with social_id, a fixed
     * password value and login_by set to facebook, and handles the reply exactly as sign() does.
     */
    public void signupFacebook() {
        final String name = tv_Name_SignUp.getText().toString().trim();
        final String email = tv_Email_SignUp.getText().toString().trim();


        final String date = date_SignUp.getText().toString().trim();

        // The alert needs all three empty; otherwise the first empty one of name, email, date is
        // flagged, with the same @ test on the email.
        if(name.length() == 0 && email.length() == 0 && date.length() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(SignUp.this);
            alertDialog.setTitle("Likeus");
            alertDialog.setMessage("All Fields Are Mandatory !");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
        else if(name.length() == 0) {
            tv_Name_SignUp.setError("Enter The Required Field !");
            tv_Name_SignUp.requestFocus();
        }
        else if(email.length() == 0) {
            tv_Email_SignUp.setError("Enter The Required Field !");
            tv_Email_SignUp.requestFocus();
        }
        else if(!email.contains("@")){
            tv_Email_SignUp.setError("Enter a valid Email");
            tv_Email_SignUp.requestFocus();
        }
        else if(date.length() == 0) {
            Toast.makeText(SignUp.this, "Please select your DOB", Toast.LENGTH_SHORT).show();
        }
        else
        {
            progressDialog.show();

            pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
            // As in sign(), the request is built only once a push token is available.
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {

                @Override
                public void onSuccess(final String registrationId, boolean isNewRegistration) {
                    Log.d("reg", registrationId);

                    JSONObject jsonObject = new JSONObject();

                    try {
                        jsonObject.put("username", name);
                        jsonObject.put("email", email);
                        // social_id is set in the same Graph callback step that sets
                        // facebookLogin, so it is present whenever the button routes here.
                        jsonObject.put("socialId", social_id);
                        // The password field is hidden on this path, so this fixed literal is what
                        // gets sent as password.
                        jsonObject.put("password", "facebook");
                        jsonObject.put("gender", gender);
                        jsonObject.put("dob", date);
                        jsonObject.put("login_by", "facebook");
                        jsonObject.put("picture", "");
                        jsonObject.put("device_type", "android");
                        jsonObject.put("device_token", registrationId);
                        jsonObject.put("latitude", GlobalData.lat);
                        jsonObject.put("longitude", GlobalData.lng);
                        sessionManager.setDeviceToken(SignUp.this, "DeviceToken", registrationId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Same success, failure and error handling as sign(); only the endpoint and
                    // body differ.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SIGNUP_URL_FACEBOOK, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String success = response.getString("success");
                                // Any value whose string form is "true" counts as success.
                                if(success.equals("true")) {
                                    final String id = response.getString("id");
                                    final String token = response.getString("token");
                                    final String uName = response.getString("username");
                                    final String mail = response.getString("email");
                                    final String gender = response.getString("gender");

                                    GlobalData.USERID = id ;
                                    GlobalData.SIGNUPTOKEN = token ;

                                    Log.d("UserId", GlobalData.USERID);

                                    GlobalData.USERNAME= uName;
                                    GlobalData.EMAIL = mail;
                                    GlobalData.GENDER = gender ;
                                    Log.v("Gender", GlobalData.GENDER);

                                    // The id is committed synchronously before the next screen
                                    // opens.
                                    editor.putString("KeyId",GlobalData.USERID);
                                    editor.commit();

                                    sessionManager.setSignUserId(SignUp.this, "SignUserId",id);
                                    sessionManager.setSignUserToken(SignUp.this, "SignUserToken",token);
                                    sessionManager.setSignUserName(SignUp.this, "SignUsername", uName);
                                    sessionManager.setSignEmail(SignUp.this, "SignEmail", mail);
                                    sessionManager.setSignGender(SignUp.this, "SignGender", gender);


                                    Log.i("Registeration Success", GlobalData.USERID);
                                    sessionManager.setPreferences(SignUp.this, "status", GlobalData.USERID);

                                    // Marks the user as logged in within the separate Prefs file.
                                    getSharedPreferences("Prefs", MODE_PRIVATE).edit().putBoolean("isLoggedin", true).apply();

                                    Intent intent = new Intent(SignUp.this, CreateProfile.class);
                                    // The new task holds only CreateProfile, so back cannot return
                                    // to this form.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//Flag Activity New Task
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//Clear Top Flag
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    SignUp.this.finish();
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                                }
                                else {
                                    Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Dismissed after every parsed or unparsed reply.
                            progressDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Queued on AppController's shared queue.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
                @Override
                public void onFailure(String ex) {
                    // Registration failure ends the attempt before any request is sent.
                    super.onFailure(ex);
                    progressDialog.dismiss();
                    Toast.makeText(SignUp.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                }

            });

        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here delivers the LoginButton's result to the registered FacebookCallback;
        // without it onSuccess never runs and the form is never filled from the profile.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
