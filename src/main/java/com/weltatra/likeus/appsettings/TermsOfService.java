/*
 * Only sets up the screen. The layout and toolbar title are applied, and home-as-up turns on the
 * toolbar arrow. onOptionsItemSelected maps that arrow's android.R.id.home id to onBackPressed and
 * passes any other item to the superclass.
 */
package com.weltatra.likeus.appsettings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.weltatra.likeus.R;

/**
 * Shows the terms text (R.string.terms_text); the toolbar's up arrow goes back.
 */
public class TermsOfService extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.terms_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
