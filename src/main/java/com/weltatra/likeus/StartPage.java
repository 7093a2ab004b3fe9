package com.weltatra.likeus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.weltatra.likeus.session.SessionManager;

/**
 * The launcher: the session's "status" holds the user id after sign-up or log-in and "0" after
 * log-out; a signed-in user goes straight to MainActivity.
 */
public class StartPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager sessionManager = new SessionManager();
        String status = sessionManager.getPreferences(this, "status");
        if (status.length() > 0 && !status.equals("0")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_start_page);
    }

    public void login(View view) {
        startActivity(new Intent(this, Login.class));
    }

    public void register(View view) {
        startActivity(new Intent(this, Register.class));
    }
}
