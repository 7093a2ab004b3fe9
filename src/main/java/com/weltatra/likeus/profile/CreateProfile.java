/*
 * Collects a description and a work entry and posts them as a JSON body to the update-profile
 * endpoint through the shared Volley queue, together with the signed-in id and token from
 * SessionManager. A reply whose "success" string is "true" calls onSaved, which subclasses
 * override to choose where to go next. Any other reply shows its "message" as a toast, and a
 * network error shows the error text. Saving runs only when the continue button is pressed, after
 * onCreate has found the views.
 */
package com.weltatra.likeus.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

/**
 * "About me" and work, right after sign-up; saved with updateProfile, then the questionnaire.
 * ProfileEdit reuses this form for an existing profile.
 */
public class CreateProfile extends AppCompatActivity {

    /**
     * AppController's URL rewriter replaces the scheme and host, so only the path of this constant
     * decides what the server receives.
     */
    private static final String UPDATE_PROFILE_URL = "https://api.example/likeusapp/userApi/updateProfile";

    /**
     * These fields are package-visible so that ProfileEdit can reuse the session and the form
     * fields.
     */
    SessionManager sessionManager;

    EditText et_Description;
    EditText et_Work;
    Button button_continue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.create_profile_title);
        setSupportActionBar(toolbar);

        sessionManager = new SessionManager();

        et_Description = (EditText) findViewById(R.id.et_Description);
        et_Work = (EditText) findViewById(R.id.et_Work);

        button_continue = (Button) findViewById(R.id.button_continue);
        button_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Id and token are read under fixed preference keys. A JSONException here is only
            // printed, so the request still goes out with whatever fields were already put.
            jsonObject.put("id", sessionManager.getSignUserId(this, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(this, "SignUserToken"));
            // Values are trimmed, so whitespace-only input is sent as an empty string.
            jsonObject.put("description", et_Description.getText().toString().trim());
            jsonObject.put("work", et_Work.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, UPDATE_PROFILE_URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without "success", or without "message" on failure, throws
                            // JSONException, which is only printed and leaves the screen as it is.
                            if (response.getString("success").equals("true")) {
                                onSaved();
                            } else {
                                Toast.makeText(CreateProfile.this, response.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(CreateProfile.this, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * After a successful save: on to the questionnaire.
     */
    protected void onSaved() {
        // finish takes this form off the back stack, so pressing back from the questionnaire does
        // not return here.
        startActivity(new Intent(this, CreateProfileDiscoveryQuestionaries.class));
        finish();
    }
}
