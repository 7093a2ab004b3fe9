/*
 * Shows the signed-in user's profile screen. It first fills the four hobby labels from values
 * stored in the session, then fetches the profile over HTTP with Volley and overwrites the labels,
 * details and image list when the JSON reply arrives. onCreate binds the views and queues the
 * request before creating the image adapter. The reply arrives asynchronously, appends image
 * entries to the shared strImages list and notifies that adapter. Three click handlers move to the
 * main screen or to one of two edit screens.
 */
package com.weltatra.likeus.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.MainActivity;
import com.weltatra.likeus.ModelClass.DataModel;
import com.weltatra.likeus.R;
import com.weltatra.likeus.adapters.SlidingImage_Adapter;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;
import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {

    int i=1;
    ExtensiblePageIndicator circleIndicator;
    private ViewPager viewPager;
    SessionManager sessionManager;
    TextView tv_Profile_Name, tv_Profile_Age, tv_Profile_Designation, tv_Profile_About, tv_Profile_Industry, tv_Profile_HighestQualification, tv_Profile_MonthlyIncome, tv_Profile_ExperienceInYears,tv_Profile_Books,tv_Profile_Cooking,tv_Profile_Fitness,tv_Profile_Music;
    SlidingImage_Adapter slidingImage_adapter;
    /**
     * Backing list for the image pager, filled only by the response callback and followed by a
     * notifyDataSetChanged call on the adapter.
     */
    ArrayList<DataModel> strImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        viewPager = (ViewPager) findViewById(R.id.pager);
        circleIndicator = (ExtensiblePageIndicator) findViewById(R.id.indicator);
        sessionManager = new SessionManager();

        tv_Profile_Name = (TextView) findViewById(R.id.tv_Profile_Name);
        tv_Profile_Age = (TextView) findViewById(R.id.tv_Profile_Age);
        tv_Profile_Designation = (TextView) findViewById(R.id.tv_Profile_Designation);
        tv_Profile_About = (TextView) findViewById(R.id.tv_Profile_About);
        tv_Profile_Industry = (TextView) findViewById(R.id.tv_Profile_Industry);
        tv_Profile_HighestQualification = (TextView) findViewById(R.id.tv_Profile_HighestQualification);
        tv_Profile_MonthlyIncome = (TextView) findViewById(R.id.tv_Profile_MonthlyIncome);
        tv_Profile_ExperienceInYears = (TextView) findViewById(R.id.tv_Profile_ExperienceInYears);
        tv_Profile_Books = (TextView) findViewById(R.id.tv_Profile_Books);
        tv_Profile_Cooking= (TextView) findViewById(R.id.tv_Profile_Cooking);
        tv_Profile_Fitness= (TextView) findViewById(R.id.tv_Profile_Fitness);
        tv_Profile_Music= (TextView) findViewById(R.id.tv_Profile_Music);

        // A stored value replaces the layout's default text only when it is non-null and
        // non-empty. Each getter is called up to three times. A later server reply containing a
        // slider array overwrites these labels by position.
        if(sessionManager.getSlidebook(this, "Slidebook") != null && !TextUtils.isEmpty(sessionManager.getSlidebook(this, "Slidebook"))){
            tv_Profile_Books.setText(sessionManager.getSlidebook(this, "Slidebook"));
        }
        if(sessionManager.getSlidecook(this, "Slidecook") != null && !TextUtils.isEmpty(sessionManager.getSlidecook(this, "Slidecook"))){
            tv_Profile_Cooking.setText(sessionManager.getSlidecook(this, "Slidecook"));
        }
        if(sessionManager.getSlidefit(this, "Slidefit") != null && !TextUtils.isEmpty(sessionManager.getSlidefit(this, "Slidefit"))){
            tv_Profile_Fitness.setText(sessionManager.getSlidefit(this, "Slidefit"));
        }
        if(sessionManager.getSlidemusic(this, "Slidemusic") != null && !TextUtils.isEmpty(sessionManager.getSlidemusic(this, "Slidemusic"))){
            tv_Profile_Music.setText(sessionManager.getSlidemusic(this, "Slidemusic"));
        }

        // The request is only queued here, and its callback uses slidingImage_adapter. That field
        // is assigned just below, before Volley can deliver the reply.
        operation();

        slidingImage_adapter = new SlidingImage_Adapter(Profile.this, strImages);
        viewPager.setAdapter(slidingImage_adapter);
        circleIndicator.initViewPager(viewPager);

    }

    private void operation() {
        // The user id and token stored in the session are sent as query parameters on a GET
        // request.
        String PROFILEURL = "http://backend.example/likeusapp/userApi/profile?id=" + sessionManager.getSignUserId(this, "SignUserId") + "&token=" + sessionManager.getSignUserToken(this, "SignUserToken");

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, PROFILEURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("ProfileResponce", response.toString());
                        try {
                            // The reply must contain a "user" object. If it is missing,
                            // JSONException is thrown and caught below, and none of the fields are
                            // set.
                            JSONObject jsonObject1=response.getJSONObject("user");
                            tv_Profile_Name.setText(jsonObject1.getString("username"));
                            tv_Profile_Age.setText(jsonObject1.getString("age"));
                            tv_Profile_About.setText(jsonObject1.getString("description"));
                            tv_Profile_Designation.setText(jsonObject1.getString("work"));

                            //dropdown
                            JSONArray vJArray = response.getJSONArray("dropdown");
                            // Dropdown entries are mapped by position: 0 to industry, 1 to highest
                            // qualification, 2 to monthly income and 3 to experience. With two
                            // entries, only industry and qualification change. Entries past index
                            // 3 are read but not shown.
                            for (int i = 0; i < vJArray.length(); i++) {
                                JSONObject obj = vJArray.getJSONObject(i);
                                if(i==0){
                                    tv_Profile_Industry.setText(obj.getString("option"));
                                }
                                if(i==1){
                                    tv_Profile_HighestQualification.setText(obj.getString("option"));
                                }
                                if(i==2){
                                    tv_Profile_MonthlyIncome.setText(obj.getString("option"));
                                }
                                if(i==3){
                                    tv_Profile_ExperienceInYears.setText(obj.getString("option"));
                                }

                            }
                            JSONArray jSlider = response.getJSONArray("slider");
                            // Slider entries map by position to books, cooking, fitness and music,
                            // reading the "silder_value" key as spelled. They overwrite any values
                            // taken from the session in onCreate, and labels with no matching
                            // entry keep their earlier text.
                            for (int i = 0; i < jSlider.length(); i++) {
                                JSONObject obj = jSlider.getJSONObject(i);

                                if(i==0){
                                    tv_Profile_Books.setText(obj.getString("silder_value"));
                                }
                                if(i==1){
                                    tv_Profile_Cooking.setText(obj.getString("silder_value"));
                                }
                                if(i==2){
                                    tv_Profile_Fitness.setText(obj.getString("silder_value"));
                                }
                                if(i==3){
                                    tv_Profile_Music.setText(obj.getString("silder_value"));
                                }
                            }
                            // Unlike "dropdown" and "slider", the image list is read from inside
                            // the "user" object. Each element is a string that is wrapped in a
                            // DataModel and appended to strImages.
                            JSONArray jsonArray2 = jsonObject1.getJSONArray("images");
                            Log.v("JArray", jsonArray2.toString());

                            for (int i = 0; i < jsonArray2.length(); i++) {
                                String stringImage = jsonArray2.getString(i);
                                DataModel dataModel = new DataModel();
                                dataModel.setSlideImage(stringImage);
                                strImages.add(dataModel);
                            }
                            // The adapter is notified once, after all images are appended, so the
                            // pager refreshes a single time per reply.
                            slidingImage_adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A parse failure part-way through leaves any labels already set in
                            // place and shows the exception text in a toast.
                            Toast.makeText(Profile.this, e + "Error", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, only a toast is shown, and the screen keeps its
                // layout and session values.
                Toast.makeText(Profile.this, error + "Error", Toast.LENGTH_SHORT).show();
            }
        }
        );
        // The request goes onto the application-wide queue held by the AppController singleton,
        // which runs it off the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Click handler. CLEAR_TOP means that if MainActivity is already in the task, the activities
     * above it, including this one, are finished instead of a new copy being stacked.
     */
    public void backArrowImg(View view) {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    /**
     * Click handler that opens ProfileEdit while keeping this screen on the back stack. The
     * transition override must come right after startActivity to apply to that launch.
     */
    public void edit(View view) {
        Intent i = new Intent(this, ProfileEdit.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Click handler that opens ProfileCustom with the same slide transition as edit(), leaving
     * this screen on the back stack.
     */
    public void customEdit(View view) {
        Intent i = new Intent(this, ProfileCustom.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }
}
