/*
 * Turns the profile form into an editor. After the parent's onCreate has built the views, the
 * button is relabelled and a GET for the user's profile fills both fields from the reply's "user"
 * object. Saving still goes through CreateProfile.save; only the onSaved override changes where a
 * successful save leads.
 */
package com.weltatra.likeus.profile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.R;
import com.weltatra.likeus.singletons.AppController;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CreateProfile's form for an existing profile: filled from the profile request, and a save
 * goes back to the profile.
 */
public class ProfileEdit extends CreateProfile {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call must come first, because button_continue, the fields and sessionManager exist
        // only after the parent's onCreate.
        super.onCreate(savedInstanceState);
        button_continue.setText(R.string.create_profile_save);
        load();
    }

    private void load() {
        // Id and token travel as query parameters. As with every request, the host is replaced by
        // AppController's rewriter.
        String PROFILEURL = "https://api.example/likeusapp/userApi/profile?id=" + sessionManager.getSignUserId(this, "SignUserId") + "&token=" + sessionManager.getSignUserToken(this, "SignUserToken");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, PROFILEURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject user = response.getJSONObject("user");
                            // If "user" lacks a key, the exception stops the fill at that point,
                            // so the description can be set while work stays empty.
                            et_Description.setText(user.getString("description"));
                            et_Work.setText(user.getString("work"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ProfileEdit.this, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Back to the profile, opened anew (as ProfileCustom returns) so that it shows the saved values.
     */
    @Override
    protected void onSaved() {
        Intent intent = new Intent(this, ProfileNew.class);
        // Without a singleTop flag, an existing ProfileNew in the task is closed together with
        // everything above it and started again, rather than resumed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
