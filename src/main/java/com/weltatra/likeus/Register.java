/*
 * Registers a new user with the backend, either from typed fields or from a Facebook login that
 * prefills them. onCreate wires the views, reads a GPS fix into GlobalData and hooks the Facebook
 * LoginButton. The register button routes to sign() or signupFacebook() depending on the
 * facebookLogin flag. Each sign-up method checks the fields in a fixed order, shows the progress
 * dialog, gets a GCM registration id, and POSTs a JSON body through the AppController Volley
 * queue. On a "success" of "true" it stores the returned id, token, name, email and gender in
 * GlobalData, SharedPreferences and SessionManager, then replaces the task with CreateProfile.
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
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.weltatra.likeus.font.MaterialDesignIconsTextView;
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

public class Register extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Endpoint that signX(), sign() and signupFacebook() all POST their JSON body to.
     */
    private static final String SIGNUP_URL= "https://api.example/likeusapp/userApi/signup";
    private static final String SIGNUP_URL_FACEBOOK = "https://api.example/likeusapp/userApi/signupFacebook";

    /**
     * Sender id given to the new GCMClientManager that each sign-up attempt creates once
     * validation has passed.
     */
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";

    /**
     * Built at the end of onCreate and shown only after validation passes. It is dismissed on GCM
     * failure, on a Volley error, or after a server response has been handled. It is cancelable,
     * so the user can close it while a request is still pending.
     */
    private ProgressDialog progressDialog;

    /**
     * Name of the private preferences file whose editor stores "KeyId" after a successful sign-up.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;

    RequestQueue requestQueue;

    /**
     * Assigned twice in onCreate. The second instance is the one the LoginButton callback is
     * registered with and the one onActivityResult forwards results to.
     */
    CallbackManager callbackManager;

    SessionManager sessionManager;
    SharedPreferences sharedpreferences;

    GPSTracker gps;

    /**
     * Editor taken once in onCreate and reused by the response handlers, which commit the new user
     * id under "KeyId".
     */
    SharedPreferences.Editor editor;

    private RadioGroup radioSexGroup;
    private RadioButton rb_Male_SignUp;
    private RadioButton rb_Female_SignUp;
    private EditText tv_Name_SignUp;
    private EditText tv_Email_SignUp;
    private EditText tv_Password_SignUp;
    private TextView date_SignUp;

    private Button buttonSignUp, buttonSignUpFb;

    private String gender_ = "";

    private LoginButton loginButton;

    private AppCompatButton button_register;

    private AccessTokenTracker accessTokenTracker;

    private MaterialDesignIconsTextView gender_checkbox_male;
    private MaterialDesignIconsTextView gender_checkbox_female;
    private MaterialDesignIconsTextView checkbox_terms_condition;
    private LinearLayout llDate;
    private LinearLayout llTerms_condition;

    private int mYear, mMonth, mDay, mHour, mMinute;
    private Calendar calendar;

    private TextView toLogin;

    /**
     * Set to true only after the Facebook Graph callback has filled the form. From then on the
     * register button calls signupFacebook(), and the password field stays hidden.
     */
    private boolean facebookLogin = false;
    /**
     * Facebook user id from the Graph response, sent as social_unique_id by signupFacebook(). It
     * is null until a Facebook login completes.
     */
    private String social_id;

    private GCMClientManager pushClientManager;

    /**
     * Holds the selected gender. It starts null and becomes "male" or "female" from the checkbox
     * pair, or Facebook's gender string when that string is non-empty. sign() and signupFacebook()
     * refuse to submit while it is null or empty.
     */
    String gender;

    int selectedId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
        // The SDK is initialized before setContentView because the inflated layout contains a
        // Facebook LoginButton.
        FacebookSdk.sdkInitialize(getApplicationContext());
      setContentView(R.layout.activity_register_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.register_title);
        setSupportActionBar(toolbar);

        // The up arrow this enables is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new SessionManager();
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        // The location is read once per activity creation, so the coordinates sent at sign-up come
        // from this moment and not from the time of submission.
        gps = new GPSTracker(this);
        saveGpsLocation();

      toLogin = (TextView) findViewById(R.id.toLogin);

      requestQueue = Volley.newRequestQueue(this);

        date_SignUp = (TextView) findViewById(R.id.tv_DateSignUp);

        tv_Email_SignUp = (EditText) findViewById(R.id.tv_Email_SignUp);
        tv_Name_SignUp = (EditText) findViewById(R.id.tv_Name_SignUp);
        tv_Password_SignUp = (EditText) findViewById(R.id.tv_Password_SignUp);

      gender_checkbox_male = (MaterialDesignIconsTextView) findViewById(R.id.gender_checkbox_male);
      gender_checkbox_female = (MaterialDesignIconsTextView) findViewById(R.id.gender_checkbox_female);
        checkbox_terms_condition = (MaterialDesignIconsTextView) findViewById(R.id.checkbox_terms_condition);

      // The two gender icons act as a radio pair, and their displayed icon text is the state.
      // Tapping an empty male icon checks male and clears female. Tapping a checked male icon
      // flips the choice to female. For example, both icons empty, then male tapped gives "male";
      // male tapped again gives "female". After the first tap, exactly one icon is checked.
      gender_checkbox_male.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if(gender_checkbox_male.getText().toString().equals(getString(R.string.material_icon_check_empty))) {
                gender_checkbox_male.setText(getString(R.string.material_icon_checked_full));
                gender_checkbox_female.setText(getString(R.string.material_icon_check_empty));
                gender = "male";
            } else {
                gender_checkbox_male.setText(getString(R.string.material_icon_check_empty));
                gender_checkbox_female.setText(getString(R.string.material_icon_checked_full));
                gender = "female";
            }
          }
      });

        // Mirror of the male handler with the roles swapped: tapping a checked female icon selects
        // male.
        gender_checkbox_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gender_checkbox_female.getText().toString().equals(getString(R.string.material_icon_check_empty))) {
                    gender_checkbox_female.setText(getString(R.string.material_icon_checked_full));
                    gender_checkbox_male.setText(getString(R.string.material_icon_check_empty));
                    gender = "female";
                } else {
                    gender_checkbox_female.setText(getString(R.string.material_icon_check_empty));
                    gender_checkbox_male.setText(getString(R.string.material_icon_checked_full));
                    gender = "male";
                }
            }
        });

        llDate = (LinearLayout) findViewById(R.id.llDate);

        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDate();
            }
        });

        llTerms_condition = (LinearLayout) findViewById(R.id.llTerms_condition);

        // The terms icon's text is the only record of acceptance. sign() and signupFacebook()
        // compare it against the empty-check string before submitting.
        llTerms_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(checkbox_terms_condition.getText().toString().equals(getString(R.string.material_icon_check_empty))) {
                    checkbox_terms_condition.setText(getString(R.string.material_icon_checked_full));
                } else {
                    checkbox_terms_condition.setText(getString(R.string.material_icon_check_empty));
                }
            }
        });

        callbackManager = CallbackManager.Factory.create();

        button_register = (AppCompatButton) findViewById(R.id.button_register);

        // A Facebook login that has filled the form sends later presses to signupFacebook(), which
        // needs no password. Otherwise the press goes to sign().
        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(facebookLogin) {
                    signupFacebook();
                } else {
                    sign();
                }
            }
        });

        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Permissions the LoginButton requests when the user logs in through it.
        loginButton.setReadPermissions(Arrays.asList("public_profile, email, user_birthday, user_friends"));
        callbackManager = CallbackManager.Factory.create();
        // Forces the login through a WebView dialog instead of the installed Facebook app.
        loginButton.setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // After a successful login, a Graph "me" request fills the form, marks the terms accepted,
        // hides the password field and the login button, then calls signupFacebook() straight
        // away. If the date of birth or gender is still missing, that call only shows a toast. A
        // later register press then goes to signupFacebook() again, because facebookLogin is
        // already true.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(
                                    JSONObject object,
                                    GraphResponse response) {

                                Log.i("FaceBook Response", object.toString());

                                try {
                                    // getString throws JSONException when a key is absent, for
                                    // example when email was not granted or gender is not
                                    // returned. Because all four reads come before any assignment,
                                    // a missing field leaves the form, social_id and facebookLogin
                                    // unchanged.
                                    String email = object.getString("email");
                                    String id = object.getString("id");
                                    String name = object.getString("name");
                                    String _gender = object.getString("gender");
                                    // An empty gender from Facebook does not override a choice
                                    // already made with the checkboxes.
                                    if(!TextUtils.isEmpty(_gender))
                                    gender = _gender;
                                    String imageurl = "https://graph.facebook.com/" + id + "/picture?type=large";
                                    // Facebook sign-up is treated as accepting the terms, so
                                    // signupFacebook() passes the terms check without a tap.
                                    checkbox_terms_condition.setText(getString(R.string.material_icon_checked_full));
                                    Log.i("Fb-Name", name);
                                    Log.i("Fb-email", email);
                                    Log.i("Fb-imageurl", imageurl);
                                    Log.i("Fb-id", id);
                                    tv_Email_SignUp.setText(email);
                                    tv_Name_SignUp.setText(name);
                                    social_id = id;
                                    facebookLogin = true;
                                    // The password field is hidden because the Facebook request
                                    // body sends the fixed password "facebook" instead of this
                                    // field.
                                    tv_Password_SignUp.setVisibility(View.GONE);
                                    loginButton.setVisibility(View.GONE);
                                    signupFacebook();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the Graph response to these fields. The callback reads only id, name,
                // email and gender.
                parameters.putString("fields", "id,name,email,gender, birthday");
                request.setParameters(parameters);
                // Runs asynchronously. onSuccess returns before the form is filled, and the
                // callback does the rest of the work when the response arrives.
                request.executeAsync();

                accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(
                            AccessToken oldAccessToken,
                            AccessToken currentAccessToken) {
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

        // Created after the listeners but before any click can happen. The sign-up methods rely on
        // it being non-null when they call show().
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setCancelable(true);

        signOperation();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes the current fix both to the static GlobalData fields, which the sign-up bodies read,
     * and to SessionManager for later use. Without a fix it shows the settings alert and leaves
     * GlobalData.lat and lng as they were.
     */
    private void saveGpsLocation() {
        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            GlobalData.lat = String.valueOf(latitude);
            GlobalData.lng = String.valueOf(longitude);
            // Coordinates are stored as strings. The request bodies send those same strings, not
            // numbers.
            sessionManager.setLat(Register.this, "Latitude", String.valueOf(latitude));
            sessionManager.setLng(Register.this, "Longitude", String.valueOf(longitude));
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
        }

    }

    private void signOperation(){
    }

    /**
     * monthOfYear is zero-based, so 1 is added. No zero padding is applied: day 5, monthOfYear 2,
     * year 2000 gives "5-3-2000". The sign-up bodies send this text unchanged as "dob".
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        date_SignUp.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
    }

    /**
     * Has the View-parameter signature of a click handler. It closes the screen with a slide-right
     * transition.
     */
    public void backArrowImage(View view) {
        this.finish();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public  boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home (up) arrow behaves like the back key. The superclass result is still returned
        // for every item.
        if (menuItem.getItemId() == android.R.id.home) {
            super.onBackPressed();

        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Same picker as showDate(). The initial selection and the latest selectable date are both
     * today's date shifted back 18 years, so later dates cannot be picked. The chosen date arrives
     * in onDateSet.
     */
    public void date(View view) {

        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                Register.this,
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );
        dpd.setMaxDate(calendar);
        dpd.show(getFragmentManager(), "datePicker");
    }

    /**
     * Opened by tapping llDate. The calendar field is rebuilt each time, so the 18-year limit is
     * measured from the moment of the tap.
     */
    public void showDate() {

        calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -18);

        DatePickerDialog dpd = DatePickerDialog.newInstance(
                Register.this,
                calendar.get(Calendar.YEAR), // Initial year selection
                calendar.get(Calendar.MONTH), // Initial month selection
                calendar.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );
        // Users must be at least 18 years old
        dpd.setMaxDate(calendar);
        dpd.show(getFragmentManager(), "datePicker");

    }

    /**
     * Same sign-up flow as sign() but without the terms and gender checks and without a
     * social_unique_id key. Its gender value may therefore still be null when it is sent.
     */
    public void signX(View view) {
        final String name=tv_Name_SignUp.getText().toString().trim();
        final String email=tv_Email_SignUp.getText().toString().trim();
        final String password=tv_Password_SignUp.getText().toString().trim();
        final String date = date_SignUp.getText().toString().trim();

        // The alert fires only when all four fields are empty. Otherwise the first failing check
        // wins, in this order: name, email present, email contains "@", password, date. For
        // example, a name filled in with email "abc" flags the email as invalid, and the password
        // is not examined.
        if(name.length()==0 && email.length()==0 && password.length() == 0 && date.length() == 0) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Likeus");
            alertDialog.setMessage("All Fields Are Mandatory !");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        } else if(name.length()==0) {
            tv_Name_SignUp.setError("Enter The Required Field !");
            tv_Name_SignUp.requestFocus();
        } else if(email.length()==0) {
            tv_Email_SignUp.setError("Enter The Required Field !");
            tv_Email_SignUp.requestFocus();
        } else if(!email.contains("@")) {
            tv_Email_SignUp.setError("Enter a valid Email");
            tv_Email_SignUp.requestFocus();
        } else if(password.length() == 0) {
            tv_Password_SignUp.setError("Enter The Required Field !");
            tv_Password_SignUp.requestFocus();
        } else if(date.length() == 0) {
            Toast.makeText(Register.this, "Please select your DOB", Toast.LENGTH_SHORT).show();
        } else {
            // Shown before the GCM lookup, so it also covers the time taken to get the
            // registration id.
            progressDialog.show();

            pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
            // The HTTP request is built only inside the success callback, because the body needs
            // the registration id as device_token.
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    Log.d("reg",registrationId);
                    // A JSONException while filling the body is only logged. The request is still
                    // sent with whatever keys were added before the failure.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("username",name);
                        jsonObject.put("email",email);
                        jsonObject.put("password",password);
                        // org.json's put removes the key when the value is null, so an unselected
                        // gender is left out of the body instead of being sent as null.
                        jsonObject.put("gender", gender);
                        jsonObject.put("dob", date);
                        jsonObject.put("login_by", "manual");
                        jsonObject.put("picture", "");
                        jsonObject.put("device_type", "android");
                        jsonObject.put("device_token", registrationId);

                        // These come from saveGpsLocation(). If no fix was ever stored they may be
                        // null, and then, as with gender, the keys are dropped from the body.
                        jsonObject.put("latitude", GlobalData.lat);
                        jsonObject.put("longitude", GlobalData.lng);

                        sessionManager.setDeviceToken(Register.this, "DeviceToken", registrationId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SIGNUP_URL,
                            jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("Remi Register response",""+response);

                                    try {
                                        // getString turns a boolean true into the text "true", so
                                        // either a string or a boolean success value passes this
                                        // test. A missing "success" key throws and skips the whole
                                        // block.
                                        String success=response.getString("success");
                                        if(success.equals("true"))
                                        {

                                            String id=response.getString("id");
                                            String token=response.getString("token");
                                            String uName=response.getString("username");
                                            String mail=response.getString("email");
                                            // This local gender shadows the field and takes the
                                            // server's value.
                                            String gender=response.getString("gender");
                                            GlobalData.USERID=id;
                                            GlobalData.SIGNUPTOKEN=token;
                                            Log.d("UserId",GlobalData.USERID);
                                            GlobalData.USERNAME=uName;
                                            GlobalData.EMAIL=mail;
                                            GlobalData.GENDER=gender;
                                            Log.v("Gender",GlobalData.GENDER);

                                            // commit() writes synchronously, so "KeyId" is on disk
                                            // before the next screen starts.
                                            editor.putString("KeyId", GlobalData.USERID);
                                            editor.commit();

                                            sessionManager.setSignUserId(Register.this, "SignUserId", id);
                                            sessionManager.setSignUserToken(Register.this, "SignUserToken", token);
                                            sessionManager.setSignUserName(Register.this, "SignUsername", uName);
                                            sessionManager.setSignEmail(Register.this, "SignEmail", mail);
                                            sessionManager.setSignGender(Register.this, "SignGender", gender);

                                            Log.i("Registeration Success", GlobalData.USERID);

                                            sessionManager.setPreferences(Register.this,"status", GlobalData.USERID);

                                            // The logged-in flag goes into a separate "Prefs"
                                            // file, not MyPREFERENCES.
                                            Register.this.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putBoolean("isLoggedin", true).apply();

                                            // The clear-task flags together with finish() remove
                                            // Register from the back stack, so Back on
                                            // CreateProfile does not return here.
                                            Intent mainIntent = new Intent(Register.this, CreateProfile.class);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(mainIntent);
                                            finish();
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        }
                                        else
                                        { Toast.makeText(Register.this,"SignUp Failed",Toast.LENGTH_LONG).show();}
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Runs after either branch of the try, including right after
                                    // finish() on success.
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(Register.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                        }
                    });
                    // Requests go through the application-wide AppController queue.
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                    progressDialog.dismiss();
                    Toast.makeText(Register.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Manual sign-up path used by the register button while facebookLogin is false. It extends
     * signX() with terms and gender checks, which run after the date check.
     */
    public void sign()
    {
        final String name=tv_Name_SignUp.getText().toString().trim();
        final String email=tv_Email_SignUp.getText().toString().trim();
        final String password=tv_Password_SignUp.getText().toString().trim();
        final String date = date_SignUp.getText().toString().trim();

        // The all-empty alert needs all four fields blank. A partly filled form falls through to
        // the field-by-field checks below.
        if(name.length()==0 && email.length()==0 && password.length() == 0 && date.length() == 0)
        {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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
        else
        if(name.length()==0)
        {
            tv_Name_SignUp.setError("Enter The Required Field !");
            tv_Name_SignUp.requestFocus();
        }
        else if(email.length()==0)
        {
            tv_Email_SignUp.setError("Enter The Required Field !");
            tv_Email_SignUp.requestFocus();
        }
        else if(!email.contains("@"))
        {
            tv_Email_SignUp.setError("Enter a valid Email");
            tv_Email_SignUp.requestFocus();
        }
        else if(password.length() == 0) {
            tv_Password_SignUp.setError("Enter The Required Field !");
            tv_Password_SignUp.requestFocus();
        }
        else if(date.length() == 0) {
            Toast.makeText(Register.this, "Please select your DOB", Toast.LENGTH_SHORT).show();
        } else if(checkbox_terms_condition.getText().toString().equals(getString(R.string.material_icon_check_empty))) {
            Toast.makeText(Register.this, "Please agree to terms of service", Toast.LENGTH_SHORT).show();
        } else if(gender == null || TextUtils.isEmpty(gender)) {
            Toast.makeText(Register.this, "Please select your gender", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog.show();
            pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    Log.d("reg",registrationId);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("username",name);
                        jsonObject.put("email",email);
                        jsonObject.put("password",password);
                        // Manual accounts send an empty social id, unlike the Facebook path, which
                        // sends social_id.
                        jsonObject.put("social_unique_id","");
                        jsonObject.put("gender", gender);
                        jsonObject.put("dob", date);
                        jsonObject.put("login_by", "manual");
                        jsonObject.put("picture", "");
                        jsonObject.put("device_type", "android");
                        jsonObject.put("device_token", registrationId);

                        jsonObject.put("latitude", GlobalData.lat);
                        jsonObject.put("longitude", GlobalData.lng);

                        sessionManager.setDeviceToken(Register.this, "DeviceToken", registrationId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The response handling below is the same as in signX(): it stores the user
                    // data, sets the logged-in flag and replaces the task with CreateProfile.
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SIGNUP_URL,
                            jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    Log.d("SIGNUP_URL Response", response.toString());
                                    try {
                                        String success=response.getString("success");
                                        if(success.equals("true"))
                                        {

                                            String id=response.getString("id");
                                            String token=response.getString("token");
                                            String uName=response.getString("username");
                                            String mail=response.getString("email");
                                            String gender=response.getString("gender");
                                            GlobalData.USERID=id;
                                            GlobalData.SIGNUPTOKEN=token;
                                            Log.d("UserId",GlobalData.USERID);
                                            GlobalData.USERNAME=uName;
                                            GlobalData.EMAIL=mail;
                                            GlobalData.GENDER=gender;
                                            Log.v("Gender",GlobalData.GENDER);

                                            editor.putString("KeyId", GlobalData.USERID);
                                            editor.commit();

                                            sessionManager.setSignUserId(Register.this, "SignUserId", id);
                                            sessionManager.setSignUserToken(Register.this, "SignUserToken", token);
                                            sessionManager.setSignUserName(Register.this, "SignUsername", uName);
                                            sessionManager.setSignEmail(Register.this, "SignEmail", mail);
                                            sessionManager.setSignGender(Register.this, "SignGender", gender);

                                            Log.i("Registeration Success", GlobalData.USERID);

                                            sessionManager.setPreferences(Register.this,"status", GlobalData.USERID);

                                            Register.this.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putBoolean("isLoggedin", true).apply();

                                            Intent mainIntent = new Intent(Register.this, CreateProfile.class);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(mainIntent);
                                            finish();
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        }
                                        else
                                        { Toast.makeText(Register.this,"SignUp Failed",Toast.LENGTH_LONG).show();}
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(Register.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                        }
                    });
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                }
                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                    progressDialog.dismiss();
                    Toast.makeText(Register.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Facebook sign-up path. It is called directly by the Graph callback and, once facebookLogin
     * is true, by the register button. Name and email come prefilled from Facebook but stay
     * editable, and the password field is not checked because it is hidden.
     */
    public void signupFacebook()
    {
        final String name=tv_Name_SignUp.getText().toString().trim();
        final String email=tv_Email_SignUp.getText().toString().trim();
        final String date = date_SignUp.getText().toString().trim();

        // Same all-empty rule as sign(), applied to the three visible fields.
        if(name.length()==0 && email.length()==0 && date.length() == 0)
        {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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
        else
        if(name.length()==0)
        {
            tv_Name_SignUp.setError("Enter The Required Field !");
            tv_Name_SignUp.requestFocus();
        }
        else if(email.length()==0)
        {
            tv_Email_SignUp.setError("Enter The Required Field !");
            tv_Email_SignUp.requestFocus();
        }
        else if(!email.contains("@"))
        {
            tv_Email_SignUp.setError("Enter a valid Email");
            tv_Email_SignUp.requestFocus();
        }
        else if(date.length() == 0) {
            Toast.makeText(Register.this, "Please select your DOB", Toast.LENGTH_SHORT).show();
        }else if(checkbox_terms_condition.getText().toString().equals(getString(R.string.material_icon_check_empty))) {
            Toast.makeText(Register.this, "Please agree to terms of service", Toast.LENGTH_SHORT).show();
        } else if(gender == null || TextUtils.isEmpty(gender)) {
            Toast.makeText(Register.this, "Please select your gender", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog.show();
            pushClientManager = new GCMClientManager(this, PROJECT_NUMBER);
            pushClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
                @Override
                public void onSuccess(String registrationId, boolean isNewRegistration) {
                    Log.d("reg",registrationId);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("username", name);
                        jsonObject.put("email", email);
                        // social_id is set by the Graph callback before facebookLogin becomes
                        // true, so it is present on this path.
                        jsonObject.put("social_unique_id",social_id);
                        // A fixed password and login_by "facebook" take the place of the hidden
                        // password field.
                        jsonObject.put("password","facebook");
                        jsonObject.put("gender", gender);
                        jsonObject.put("dob", date);
                        jsonObject.put("login_by", "facebook");
                        jsonObject.put("picture", "");
                        jsonObject.put("device_type", "android");
                        jsonObject.put("device_token", registrationId);

                        jsonObject.put("latitude", GlobalData.lat);
                        jsonObject.put("longitude", GlobalData.lng);

                        sessionManager.setDeviceToken(Register.this, "DeviceToken", registrationId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SIGNUP_URL,
                            jsonObject,
                            new Response.Listener<JSONObject> () {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // Response handling matches sign(): it stores the user data
                                    // and opens CreateProfile on success, and shows the same
                                    // failure toast otherwise.
                                    Log.d("Reg response","SIGNUP_URL_FACEBOOK " +response);
                                    try {
                                        String success=response.getString("success");
                                        if(success.equals("true"))
                                        {

                                            String id=response.getString("id");
                                            String token=response.getString("token");
                                            String uName=response.getString("username");
                                            String mail=response.getString("email");
                                            String gender=response.getString("gender");
                                            GlobalData.USERID=id;
                                            GlobalData.SIGNUPTOKEN=token;
                                            Log.d("UserId",GlobalData.USERID);
                                            GlobalData.USERNAME=uName;
                                            GlobalData.EMAIL=mail;
                                            GlobalData.GENDER=gender;
                                            Log.v("Gender",GlobalData.GENDER);

                                            editor.putString("KeyId", GlobalData.USERID);
                                            editor.commit();

                                            sessionManager.setSignUserId(Register.this, "SignUserId", id);
                                            sessionManager.setSignUserToken(Register.this, "SignUserToken", token);
                                            sessionManager.setSignUserName(Register.this, "SignUsername", uName);
                                            sessionManager.setSignEmail(Register.this, "SignEmail", mail);
                                            sessionManager.setSignGender(Register.this, "SignGender", gender);

                                            Log.i("Registeration Success", GlobalData.USERID);

                                            sessionManager.setPreferences(Register.this,"status", GlobalData.USERID);

                                            Register.this.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putBoolean("isLoggedin", true).apply();

                                            Intent mainIntent = new Intent(Register.this, CreateProfile.class);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            startActivity(mainIntent);
                                            finish();
                                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        }
                                        else
                                        { Toast.makeText(Register.this,"SignUp Failed",Toast.LENGTH_LONG).show();}
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            Toast.makeText(Register.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                        }
                    });
                    AppController.getInstance().addToRequestQueue(jsonObjectRequest);

                }
                @Override
                public void onFailure(String ex) {
                    super.onFailure(ex);
                    progressDialog.dismiss();
                    Toast.makeText(Register.this, "SignUp Failed", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Forwarding to callbackManager is what delivers the LoginButton's result to the callback
     * registered in onCreate. Without it, the Graph request and the form prefill would not run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
