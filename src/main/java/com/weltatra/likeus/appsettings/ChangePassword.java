/*
 * Lets a signed-in user change the password. The button checks that both fields are non-empty
 * after trimming, then posts the stored user id and token together with the old and new password
 * as JSON. The server's message is always shown. The screen closes only when success reads "true",
 * so a rejected old password leaves both fields filled for another try.
 */
package com.weltatra.likeus.appsettings;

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
import com.weltatra.likeus.R;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {

    /**
     * Endpoint that receives the id, token, old_password and new_password body.
     */
    private static final String CHANGE_PASSWORD_URL = "https://api.example/likeusapp/userApi/changePassword";

    SessionManager sessionManager;

    private EditText et_OldPassword;
    private EditText et_NewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.change_password_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new SessionManager();

        et_OldPassword = (EditText) findViewById(R.id.et_OldPassword);
        et_NewPassword = (EditText) findViewById(R.id.et_NewPassword);

        Button button_change_password = (Button) findViewById(R.id.button_change_password);
        button_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change();
            }
        });
    }

    /**
     * The old field is checked first and the method returns at the first empty field, so with both
     * empty only the old-password field shows an error. For example, an old value of "   " trims
     * to "" and nothing is sent.
     */
    private void change() {
        String oldPassword = et_OldPassword.getText().toString().trim();
        String newPassword = et_NewPassword.getText().toString().trim();

        if (oldPassword.length() == 0) {
            et_OldPassword.setError("Enter The Required Field !");
            et_OldPassword.requestFocus();
            return;
        }
        if (newPassword.length() == 0) {
            et_NewPassword.setError("Enter The Required Field !");
            et_NewPassword.requestFocus();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The id and token are the session values that Login stores, so this request depends
            // on a completed log-in.
            jsonObject.put("id", sessionManager.getSignUserId(this, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(this, "SignUserToken"));
            jsonObject.put("old_password", oldPassword);
            jsonObject.put("new_password", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, CHANGE_PASSWORD_URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("success");
                            // The toast comes before the success test, so the user reads the
                            // server's text whether the change worked or not.
                            Toast.makeText(ChangePassword.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            if (success.equals("true")) {
                                // Finishing returns to the previous screen; no password is stored
                                // locally.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport or HTTP errors show the VolleyError text followed by "Error", and the
                // fields keep their contents.
                Toast.makeText(ChangePassword.this, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and behaves like Back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
