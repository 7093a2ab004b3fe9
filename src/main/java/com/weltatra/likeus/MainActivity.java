/*
 * Hosts the signed-in screens: onCreate wires the toolbar to the drawer and puts the discover list
 * into flContent, and navigate either swaps a fresh fragment into flContent or starts a separate
 * activity on top. Fragment destinations replace one another in place. Activity destinations keep
 * this screen underneath, so Back from them returns here with the current fragment intact.
 */
package com.weltatra.likeus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.weltatra.likeus.fragments.ChatFrag;
import com.weltatra.likeus.fragments.LikeusFrag;
import com.weltatra.likeus.fragments.SelectPickUpMapFragment;
import com.weltatra.likeus.navigationdrawer.AppSettings;
import com.weltatra.likeus.navigationdrawer.DiscoverSettings;
import com.weltatra.likeus.navigationdrawer.GetLikeusPlus;
import com.weltatra.likeus.profile.ProfileNew;

/**
 * The home screen: the fragments replace flContent, the drawer opens every other destination.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle draws the drawer icon in the toolbar and opens the drawer from it; syncState
        // sets the icon to match whether the drawer is currently open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.main_drawer_open, R.string.main_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // After a rotation the fragment manager restores the shown fragment itself. Replacing it
        // here would discard whichever screen was showing in favour of a fresh LikeusFrag.
        if (savedInstanceState == null) {
            showFragment(new LikeusFrag());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment is in flContent, and no back-stack entry is added, so
        // Back never steps between fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
    }

    /**
     * The drawer items' click handler.
     */
    public void navigate(View view) {
        // The drawer closes first on every tap; an id not listed below only closes it.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (view.getId()) {
            case R.id.nav_discover:
                showFragment(new LikeusFrag());
                break;
            case R.id.nav_chats:
                showFragment(new ChatFrag());
                break;
            case R.id.nav_events:
                showFragment(SelectPickUpMapFragment.newInstance());
                break;
            case R.id.nav_profile:
                startActivity(new Intent(this, ProfileNew.class));
                break;
            case R.id.nav_discover_settings:
                startActivity(new Intent(this, DiscoverSettings.class));
                break;
            case R.id.nav_app_settings:
                startActivity(new Intent(this, AppSettings.class));
                break;
            case R.id.nav_likeus_plus:
                startActivity(new Intent(this, GetLikeusPlus.class));
                break;
        }
    }
}
