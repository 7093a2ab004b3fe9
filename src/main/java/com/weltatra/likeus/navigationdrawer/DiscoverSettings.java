/*
 * Shows and edits the user's discovery preferences: search distance, age limit, which genders to
 * see, whether discovery is on, and the position used for matching. onCreate binds the views,
 * reads the stored latitude and longitude from the session, installs the listeners, then fetches
 * the saved preferences and the user's locations with Volley requests. The seek bar transformers
 * and switch listeners copy the user's choices into string fields, which goBack sends in one POST
 * when the user leaves; the screen closes once that request answers. My-location reads the device
 * position into lat and lng, and a place picked in the autocomplete screen is posted and then both
 * fetches run again.
 */
package com.weltatra.likeus.navigationdrawer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.weltatra.likeus.MainActivity;
import com.weltatra.likeus.R;
import com.weltatra.likeus.adapters.LocationsAdapter;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import java.util.ArrayList;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoverSettings extends AppCompatActivity implements LocationListener, PlaceSelectionListener {

    private ImageView upArrow;
    private TextView ds_Tv_SearchDistance;
    private DiscreteSeekBar ds_Seek_SearchDistance;
    private TextView ds_Tv_ShowAge;
    private SwitchCompat ds_Switch_Discovery;
    private SwitchCompat ds_Switch_Men;
    private SwitchCompat ds_Switch_Women;
    private RecyclerView listoflocations;
    private LinearLayout locationfooter;

    /**
     * city, lid, latlist and lnglist are parallel lists filled from the same response, so index i
     * in each describes the same location entry.
     */
    private List<String> city;
    private List<String> lid;
    private List<String> latlist;
    private List<String> lnglist;
    private LocationManager mLocationManager;
    /**
     * Rebuilt by goBack from the two switches: "male" or "female" when only one is on, "others"
     * when both are on or neither is.
     */
    String gender = "others";
    DiscreteSeekBar ds_Seek_ShowAge;
    Toolbar toolbar;
    String getDiscovery;
    String getAgeLimit;
    String getDistance;
    String getGender;
    SessionManager sessionManager;

    int fillDefault = 18;

    /**
     * seekDistance and seekAge hold the last value passed through the matching seek bar's
     * transformer; each stays null until the seek bar has called transform at least once.
     */
    String seekDistance;
    String seekAge;
    /**
     * Set only by a user toggle of the discovery switch ("1" or "0"), so it stays null if the user
     * never touches the switch.
     */
    String discovery;

    /**
     * Static, so these values belong to the class rather than to one screen instance; lat and lng
     * start from the session and are replaced by device fixes.
     */
    public static TextView mylocation;
    public static String lat;
    public static String lng;
    /**
     * Matched in onActivityResult to recognise the result of the place autocomplete screen.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discoversettings);
        sessionManager = new SessionManager();

        ds_Switch_Discovery = (SwitchCompat) findViewById(R.id.ds_Switch_Discovery);
        ds_Switch_Men = (SwitchCompat) findViewById(R.id.ds_Switch_Men);
        ds_Switch_Women = (SwitchCompat) findViewById(R.id.ds_Switch_Women);
        city = new ArrayList<String>();
        lid = new ArrayList<String>();
        latlist = new ArrayList<String>();
        lnglist = new ArrayList<String>();
        ds_Seek_SearchDistance = (DiscreteSeekBar) findViewById(R.id.ds_Seek_SearchDistance);
        ds_Seek_ShowAge = (DiscreteSeekBar) findViewById(R.id.ds_Seek_ShowAge);
        locationfooter = (LinearLayout) findViewById(R.id.locationfooter);
        // The locations list and its footer start hidden; getMyLocation shows them and the up
        // arrow hides them again.
        locationfooter.setVisibility(View.GONE);
        listoflocations = (RecyclerView) findViewById(R.id.listoflocations);
        LinearLayoutManager verticalLayoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listoflocations.setLayoutManager(verticalLayoutmanager);
        listoflocations.setVisibility(View.GONE);
        upArrow = (ImageView) findViewById(R.id.upArrow);
        mylocation = (TextView) findViewById(R.id.mylocation);

        upArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listoflocations.setVisibility(View.GONE);
                locationfooter.setVisibility(View.GONE);
            }
        });
        // The seek bars' popups are off because each transformer writes the current value into its
        // own text view instead.
        ds_Seek_SearchDistance.setIndicatorPopupEnabled(false);
        ds_Seek_ShowAge.setIndicatorPopupEnabled(false);
        ds_Tv_SearchDistance = (TextView) findViewById(R.id.ds_Tv_SearchDistance);
        ds_Tv_ShowAge = (TextView) findViewById(R.id.ds_Tv_ShowAge);

        // lat and lng are taken from the session before anything else, so goBack has a position to
        // send even if my-location is never used.
        lat = sessionManager.getLat(DiscoverSettings.this,"Latitude");
        lng = sessionManager.getLng(DiscoverSettings.this,"Longitude");

        operationPost();
        // The response is delivered on the main thread after onCreate returns, so the switch
        // listeners installed below already exist when operationGet's callback calls setChecked;
        // that is why the discovery switch uses its tag.
        operationGet();
        seekSearchDistance();
        seekShowAge();
        switchGender();
        switchDiscovery();
        getAllLocations();
    }


    private void switchDiscovery() {

        // The tag marks a programmatic change, so only a user toggle sets discovery
        ds_Switch_Discovery.setTag("TAG");
        ds_Switch_Discovery.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (ds_Switch_Discovery.getTag() != null)
                    ds_Switch_Discovery.setTag(null);
                else {
                    // A user toggle records "1" for on and "0" for off.
                    discovery = ds_Switch_Discovery.isChecked() ? "1" : "0";
                }
            }
        });
        // A touch clears the tag first. If operationGet's setChecked did not change the state, the
        // listener never ran and the tag is still set; without this clear the user's first toggle
        // would be swallowed and discovery would stay null.
        ds_Switch_Discovery.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ds_Switch_Discovery.setTag(null);
                return false;
            }
        });
    }

    /**
     * Keeps at least one gender switch on. Example: Men on, Women off, the user turns Men off;
     * Men's listener sees both off and turns Women on, and Women's listener then sees isChecked
     * true and does nothing, so the chain stops.
     */
    private void switchGender() {
        ds_Switch_Men.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked && !ds_Switch_Women.isChecked()) {
                    ds_Switch_Women.setChecked(true);
                }

            }
        });

        ds_Switch_Women.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!isChecked && !ds_Switch_Men.isChecked()) {
                    ds_Switch_Men.setChecked(true);
                }

            }
        });
    }

    /**
     * The seek bar calls transform to format the value it shows; here the value is mirrored into
     * the text view and seekAge and returned unchanged, so the displayed number is not altered.
     */
    private void seekShowAge() {
        ds_Seek_ShowAge.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                ds_Tv_ShowAge.setText(String.valueOf(value));
                seekAge = String.valueOf(value);
                return value;
            }
        });
    }

    /**
     * Works like seekShowAge, but for the distance text view and seekDistance.
     */
    private void seekSearchDistance() {
        ds_Seek_SearchDistance.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                ds_Tv_SearchDistance.setText(String.valueOf(value));
                seekDistance = String.valueOf(value);
                return value;
            }
        });
    }

    /**
     * Sends the session id and token in the query string, copies each entry of the "data" array
     * into the four parallel lists, and gives the same array to the adapter. If the response has
     * no "data" array or an entry lacks a field, the exception is logged and the adapter is not
     * replaced.
     */
    public void getAllLocations() {

        String URL = "https://api.example/likeusapp/userApi/get_all_locations?id=" + sessionManager.getSignUserId(DiscoverSettings.this, "SignUserId") + "&token=" + sessionManager.getSignUserToken(DiscoverSettings.this, "SignUserToken");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.v("GetLocation", response.toString());
                    JSONArray data = response.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        city.add(data.getJSONObject(i).getString("city"));
                        lid.add(data.getJSONObject(i).getString("id"));
                        latlist.add(data.getJSONObject(i).getString("latitude"));
                        lnglist.add(data.getJSONObject(i).getString("longitude"));
                    }
                    LocationsAdapter adapter = new LocationsAdapter(DiscoverSettings.this, data);
                    listoflocations.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the saved preferences and pushes them into the views: the seek bars get the numeric
     * distance and age limit, the discovery switch gets "1" as on, and the gender switches are
     * turned on to match.
     */
    private void operationGet() {

        String URL = "https://api.example/likeusapp/userApi/getPreferences?id=" + sessionManager.getSignUserId(DiscoverSettings.this, "SignUserId") + "&token=" + sessionManager.getSignUserToken(DiscoverSettings.this, "SignUserToken");


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.v("GetDiscovery", response.toString());
                    // Every field is read with getString, so a missing "preference" object or any
                    // missing key ends the whole update in the catch block, and no view is changed
                    // after that point.
                    JSONObject jsonObject = response.getJSONObject("preference");
                    getDiscovery = jsonObject.getString("discovery");
                    getAgeLimit = jsonObject.getString("age_limit");
                    getDistance = jsonObject.getString("distance");
                    getGender = jsonObject.getString("gender");

                    ds_Seek_SearchDistance.setProgress(Integer.parseInt(getDistance));
                    ds_Seek_ShowAge.setProgress(Integer.parseInt(getAgeLimit));

                    // The switch shows the server's value ("1" on). The tag makes the discovery
                    // listener ignore this programmatic change, so discovery is not set by loading.
                    ds_Switch_Discovery.setTag("TAG");
                    ds_Switch_Discovery.setChecked("1".equals(getDiscovery));

                    // Each match only turns switches on, never off, and each comparison ignores
                    // case; an unknown value leaves both gender switches as they are.
                    if (getGender.equalsIgnoreCase("male")) {
                        ds_Switch_Men.setChecked(true);

                    } else if (getGender.equalsIgnoreCase("female")) {
                        ds_Switch_Women.setChecked(true);
                    } else if (getGender.equalsIgnoreCase("others")) {
                        ds_Switch_Men.setChecked(true);
                        ds_Switch_Women.setChecked(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void operationPost() {
    }

    public void backArrowImg(View v) {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Called by both the back arrow and the back key. Worked example: Men on and Women on gives
     * "male", then "others"; Men off and Women on gives "female"; Men on and Women off gives
     * "male".
     */
    public void goBack() {
        gender = "others";
        if (ds_Switch_Men.isChecked()) {
            gender = "male";
        }
        if (ds_Switch_Women.isChecked()) {
            if (gender.equalsIgnoreCase("male")) {
                gender = "others";
            } else {
                gender = "female";
            }
        }
        // The default back behaviour is not used. The screen closes when the server answers, or
        // with a message when the request fails.
        String URL = "https://api.example/likeusapp/userApi/preferenceSave";
        // The body carries id and token with the preferences, unlike the two GET requests, which
        // put them in the URL.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sessionManager.getSignUserId(DiscoverSettings.this, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(DiscoverSettings.this, "SignUserToken"));
            // org.json removes a key whose value is null, so fields never set (for example
            // seekAge, or discovery when the switch was never toggled) are left out of the
            // body.
            jsonObject.put("latitude", lat);
            jsonObject.put("longitude", lng);
            jsonObject.put("gender", gender);
            jsonObject.put("age_limit", seekAge);
            jsonObject.put("distance", seekDistance);
            jsonObject.put("discovery", discovery);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("DiscoverSettings", response.toString());
                finish();
                try {
                    String success = response.getString("success");
                    // Only a "success" value whose text is "true" leads to MainActivity; any other
                    // value, or no "success" key, leaves just the earlier finish.
                    if (success.equals("true")) {
                        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task
                        // with the back stack emptied, so back from there cannot return to this
                        // screen.
                        Intent mainIntent = new Intent(DiscoverSettings.this, MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(mainIntent);
                        finish();
                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message is the Volley error's text followed by "Error", and the screen still
                // closes afterwards.
                Toast.makeText(DiscoverSettings.this, error + "Error", Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Shows the locations list and footer, then takes a position from the last known fixes.
     * Without permission it asks for both location permissions with request code 23, which
     * onRequestPermissionsResult handles; with permission it starts GPS updates that feed
     * onLocationChanged.
     */
    public void getMyLocation(View v){
        listoflocations.setVisibility(View.VISIBLE);
        locationfooter.setVisibility(View.VISIBLE);

        // Once location may be read, uses the last known GPS fix and then the network fix. When
        // both exist, the network one wins because it is applied last.
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either the fine or the coarse permission counts as granted here.
        boolean granted = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        Location location = !granted ? null : mLocationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
        }

        location = !granted ? null : mLocationManager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            lat = String.valueOf(location.getLatitude());
            lng = String.valueOf(location.getLongitude());
        }
        if (!granted) {

            ActivityCompat.requestPermissions(DiscoverSettings.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 23);
        } else {

            // A minimum time of 0 ms and a minimum distance of 0 m ask for GPS fixes as often as
            // they arrive.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        }

    }
    @Override
    protected void onDestroy() {
        // The updates that my-location started end with the screen.
        if (mLocationManager != null)
            mLocationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Each fix overwrites lat and lng; they reach the server only when goBack sends them. The
     * mylocation text view is not changed here.
     */
    @Override
    public void onLocationChanged(Location location) {
        lat = String.valueOf(location.getLatitude());
        lng = String.valueOf(location.getLongitude());


    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    /**
     * Only the fine-location entry of a code-23 result is acted on. mLocationManager was assigned
     * in getMyLocation before the request was made, so it is set when a grant arrives here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 23) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                int grantResult = grantResults[i];

                if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {

                        // Both permissions are checked again right before the call; if neither is
                        // held the method returns without starting updates.
                        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


                            return;
                        }
                        // After a grant, updates use a minimum of 1000 ms and 2 m between fixes,
                        // unlike the 0 and 0 used in getMyLocation.
                        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 2, this);

                    } else {

                        // A denial asks again, for fine location only, on API 23 and above,
                        // unless the user chose not to be asked again.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 23);
                        }
                    }
                }
            }
        }

    }
    /**
     * Opens the full-screen place autocomplete; its result arrives in onActivityResult under
     * PLACE_AUTOCOMPLETE_REQUEST_CODE. If Play services are missing or need repair, the exception
     * is logged and nothing opens.
     */
    public void AddNewLocation(View v){
        try {
            Intent intent =
                    new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(this);
            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onActivityResult with the chosen place. Posts its latitude, longitude and
     * address, with the place name as the city.
     */
    @Override
    public void onPlaceSelected(Place place) {
        Log.i("LOG", "Place Selected: " + place.getName());

        String URL = "https://api.example/likeusapp/userApi/add_user_location";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sessionManager.getSignUserId(DiscoverSettings.this, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(DiscoverSettings.this, "SignUserToken"));
            jsonObject.put("latitude", place.getLatLng().latitude);
            jsonObject.put("longitude", place.getLatLng().longitude);
            jsonObject.put("address", place.getAddress());
            jsonObject.put("city", place.getName());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // After the server accepts the place, both fetches run again so the list and the
                // preference views show what was saved.
                getAllLocations();
                operationGet();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onError(Status status) {
        Log.d("Status", status.toString());
    }
    /**
     * RESULT_OK passes the place to onPlaceSelected and RESULT_ERROR passes the status to onError;
     * a cancelled search does neither. super is called for every request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {

            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);
                onPlaceSelected(place);

            } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                Status status = PlaceAutocomplete.getStatus(this, data);

                onError(status);

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
