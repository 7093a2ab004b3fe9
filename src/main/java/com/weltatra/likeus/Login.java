/*
 * Signs a user in: the button checks the email and password locally, posts them as JSON, and on a
 * successful answer copies the returned account into GlobalData's static fields, the MyPrefs file,
 * the SessionManager and a "Prefs" flag before replacing the whole task with MainActivity. Every
 * store is written before the switch, so the next screen and later launches find the user set. A
 * refused log-in shows the server's message and keeps the form open.
 */
package com.weltatra.likeus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.globalclass.GlobalData;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    private static final String LOGIN_URL = "https://api.example/likeusapp/userApi/login";

    /**
     * Private preferences file that receives only the KeyId entry after a successful log-in.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    SessionManager sessionManager;
    SharedPreferences.Editor editor;

    private EditText et_Email_Login;
    private EditText et_Password_Login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.login_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new SessionManager();
        editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();

        et_Email_Login = (EditText) findViewById(R.id.et_Email_Login);
        et_Password_Login = (EditText) findViewById(R.id.et_Password_Login);

        Button button_login = (Button) findViewById(R.id.button_login);
        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one field shows an error
     * at a time. For example, email "abc" with an empty password marks only the email, since the
     * "@" check comes before the password check. Nothing is sent until all checks pass.
     */
    private void login() {
        final String email = et_Email_Login.getText().toString().trim();
        final String password = et_Password_Login.getText().toString().trim();

        // A dialog appears only when both trimmed fields are empty; a single empty field gets an
        // inline error instead.
        if (email.length() == 0 && password.length() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Likeus");
            alertDialog.setMessage("All Fields Are Mandatory !");
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        } else if (email.length() == 0) {
            et_Email_Login.setError("Enter The Required Field !");
            et_Email_Login.requestFocus();
        } else if (!email.contains("@")) {
            et_Email_Login.setError("Enter a valid Email");
            et_Email_Login.requestFocus();
        } else if (password.length() == 0) {
            et_Password_Login.setError("Enter The Required Field !");
            et_Password_Login.requestFocus();
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("email", email);
                jsonObject.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, LOGIN_URL, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // success is compared as text with "true"; any other value counts
                                // as a refusal and shows the server's message.
                                String success = response.getString("success");
                                if (success.equals("true")) {
                                    // All five values are read before anything is stored, so a
                                    // missing key throws before GlobalData or the preferences
                                    // change.
                                    String id = response.getString("id");
                                    String token = response.getString("token");
                                    String uName = response.getString("username");
                                    String mail = response.getString("email");
                                    String gender = response.getString("gender");
                                    // The static fields last only as long as the process; the
                                    // preference writes below are what survive a restart.
                                    GlobalData.USERID = id;
                                    GlobalData.SIGNUPTOKEN = token;
                                    GlobalData.USERNAME = uName;
                                    GlobalData.EMAIL = mail;
                                    GlobalData.GENDER = gender;

                                    editor.putString("KeyId", GlobalData.USERID);
                                    // commit writes synchronously, so KeyId is on disk before
                                    // MainActivity starts.
                                    editor.commit();

                                    sessionManager.setSignUserId(Login.this, "SignUserId", id);
                                    sessionManager.setSignUserToken(Login.this, "SignUserToken", token);
                                    sessionManager.setSignUserName(Login.this, "SignUsername", uName);
                                    sessionManager.setSignEmail(Login.this, "SignEmail", mail);
                                    sessionManager.setSignGender(Login.this, "SignGender", gender);

                                    // StartPage goes straight to MainActivity while status is
                                    // non-empty and not "0", so this value keeps the user signed
                                    // in across launches.
                                    sessionManager.setPreferences(Login.this, "status", GlobalData.USERID);

                                    getSharedPreferences("Prefs", MODE_PRIVATE).edit().putBoolean("isLoggedin", true).apply();

                                    Intent intent = new Intent(Login.this, MainActivity.class);
                                    // NEW_TASK together with CLEAR_TASK empties the back stack, so
                                    // Back in MainActivity leaves the app instead of returning
                                    // here.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Toast.makeText(Login.this, response.getString("message"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                // A malformed answer is only logged; the user sees nothing.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport or HTTP failures show the VolleyError's text with "Error"
                    // appended.
                    Toast.makeText(Login.this, error + "Error", Toast.LENGTH_SHORT).show();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and acts like Back; other
        // items go to the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
