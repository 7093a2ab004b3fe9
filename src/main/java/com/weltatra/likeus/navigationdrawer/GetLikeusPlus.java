/*
 * Shows the activity_getlikeus_plus layout and adds no behaviour of its own beyond the standard
 * activity lifecycle.
 */
package com.weltatra.likeus.navigationdrawer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.weltatra.likeus.R;

public class GetLikeusPlus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getlikeus_plus);

    }
}
