/*
 * Settings screen whose public methods each take a View, the signature of click handlers: they
 * open the terms and change-password screens, log out, delete the account and go back. Logging out
 * and a successful account deletion both set the stored "status" preference to "0" and restart at
 * StartPage in a cleared task. Account deletion sends a GET request through the shared Volley
 * queue, with the saved sign-up id and token in the query string. It then acts on the success and
 * message fields of the JSON reply.
 */
package com.weltatra.likeus.navigationdrawer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.R;
import com.weltatra.likeus.StartPage;
import com.weltatra.likeus.appsettings.ChangePassword;
import com.weltatra.likeus.appsettings.TermsOfService;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class AppSettings extends AppCompatActivity {
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsettings);

        // Created in onCreate, which runs before any click handler can fire, so the handlers use
        // it without a null check.
        sessionManager = new SessionManager();
    }

    public void terms(View view) {
        Intent intent = new Intent(this, TermsOfService.class);
        startActivity(intent);
    }

    /**
     * The status is reset to "0", and StartPage opens as the only screen of a new task, so back
     * does not return to the signed-in screens.
     */
    public void logOut(View view) {
        sessionManager.setPreferences(AppSettings.this, "status", "0");
        Intent in = new Intent(getApplicationContext(), StartPage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
    }

    public void changePass(View view) {
        Intent intent = new Intent(this, ChangePassword.class);
        startActivity(intent);
    }

    public void delAcc(View view) {

        // The id and token are read from the session under the keys SignUserId and SignUserToken
        // and are placed directly in the query string.
        String URL = "https://likeus-api.example/likeusapp/userApi/deleteAccount?id=" + sessionManager.getSignUserId(this, "SignUserId") + "&token=" + sessionManager.getSignUserToken(this, "SignUserToken");
        // The request runs asynchronously: delAcc returns at once, and Volley later calls one of
        // the two listeners below on the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Both keys must be present in the reply. If either is missing,
                            // getString throws and the catch only prints the stack trace, so the
                            // user sees nothing.
                            String success = response.getString("success");
                            String msg = response.getString("message");
                            // success is compared as a string. Any value other than "true" or
                            // "false" shows no dialog and leaves the session unchanged.
                            if (success.equals("true")) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppSettings.this);
                                alertDialog.setTitle("Binder");
                                alertDialog.setMessage(msg);
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                alertDialog.show();
                                // The deletion succeeded, so the session is marked as logged out
                                // the same way logOut does it.
                                sessionManager.setPreferences(AppSettings.this, "status", "0");
                                Intent intent = new Intent(AppSettings.this, StartPage.class);
                                // These flags drop the existing activities, so the user cannot
                                // navigate back into the settings.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);

                            }

                            // On failure the user stays on this screen and the server's message is
                            // shown in the dialog.
                            if (success.equals("false")) {
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppSettings.this);
                                alertDialog.setTitle("Likeus");
                                alertDialog.setMessage(msg);
                                alertDialog.setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                alertDialog.show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures appear as a short toast of the error text followed by
                // "Error", and the session is left unchanged.
                Toast.makeText(AppSettings.this, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public void backArrowImg(View v) {
        // Behaves the same as the system back button.
        onBackPressed();
    }


}
