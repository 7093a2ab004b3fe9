/*
 * Shows the signed-in user's profile. onCreate binds the views, starts one GET request through
 * operation(), and then fills the four interest fields from values saved in SessionManager. Volley
 * delivers the reply later, so those saved values appear first and are replaced by the server's
 * "slider" values once the reply parses. The response handler fills name, age, about, work and
 * four dropdown fields, collects image URLs into sliderImages, and hands them to LoadSliderImages
 * to build the auto-cycling slider. onStop and onRestart pause and resume that cycling.
 */
package com.weltatra.likeus.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.weltatra.likeus.ModelClass.DataModel;
import com.weltatra.likeus.R;
import com.weltatra.likeus.adapters.SlidingImage_Adapter;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;
import com.weltatra.likeus.utils.AppLog;
import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileNew extends AppCompatActivity implements
        BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    Context activity;
    HashMap<String,String> row,row_route;
    SlidingImage_Adapter slidingImage_adapter;
    SessionManager sessionManager;
    TextView tv_Profile_Name,tv_Profile_Age,tv_Profile_About,tv_Profile_Designation,tv_Profile_MonthlyIncome,tv_Profile_ExperienceInYears,tv_Profile_Industry,tv_Profile_HighestQualification,
             tv_Profile_Books,tv_Profile_Cooking,tv_Profile_Fitness,tv_Profile_Music;
    private SliderLayout imageSlider;
    private ViewPager viewPager;
    ExtensiblePageIndicator circleIndicator;
    int i=1;
    ArrayList<DataModel> strImages = new ArrayList<>();
    /**
     * Each row holds "title", "image" and "details" keys and is built by the response handler;
     * LoadSliderImages reads only "image". Rows are appended and never removed, so each run of the
     * handler adds to what is already here.
     */
    private ArrayList<HashMap<String, String>> sliderImages = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.profile_title);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above.
        // The Up arrow it enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new SessionManager();

        //GETTING USER DETAILS
        activity=ProfileNew.this;
        tv_Profile_Name =(TextView)findViewById(R.id.tvName);
        tv_Profile_Age=(TextView)findViewById(R.id.tvAge);
        tv_Profile_Designation=(TextView)findViewById(R.id.tvUserDetails_work);
        tv_Profile_About=(TextView)findViewById(R.id.tvAbout);
        tv_Profile_Industry=(TextView)findViewById(R.id.tvUserDetails_industry);
        tv_Profile_HighestQualification =(TextView)findViewById(R.id.tvUserDetails_high_qualification);
        tv_Profile_MonthlyIncome=(TextView)findViewById(R.id.tvUserDetails_monthly_income);
        tv_Profile_ExperienceInYears=(TextView)findViewById(R.id.tvUserDetails_Experience_Year);
        tv_Profile_Books=(TextView)findViewById(R.id.tvInterest_Books);
        tv_Profile_Cooking=(TextView)findViewById(R.id.tvInterest_Cooking);
        tv_Profile_Fitness=(TextView)findViewById(R.id.tvInterest_Fitness);
        tv_Profile_Music=(TextView)findViewById(R.id.tvInterest_Music);


        // Bound before operation() queues the request, so imageSlider is already set when
        // LoadSliderImages runs from the response handler.
        imageSlider= (SliderLayout)findViewById(R.id.slider);

        // The request runs asynchronously, and every line below executes before any reply arrives.
        // Text set below can therefore be overwritten by the handler.
        operation();

        Log.v("Get Slidecook", "Slidecook cooking saved " + sessionManager.getSlidecook(this, "Slidecook"));

        // A saved interest is applied only when non-empty. The getters return "" for a key never
        // stored, so on a first run these views keep their layout text until the reply fills them.
        if(sessionManager.getSlidebook(this,"Slidebook") != null && !TextUtils.isEmpty(sessionManager.getSlidebook(this,"Slidebook"))){
            tv_Profile_Books.setText(sessionManager.getSlidebook(this, "Slidebook"));
        }
        if(sessionManager.getSlidecook(this,"Slidecook") != null && !TextUtils.isEmpty(sessionManager.getSlidecook(this,"Slidecook"))){
            tv_Profile_Cooking.setText(sessionManager.getSlidecook(this, "Slidecook"));
        }
        if(sessionManager.getSlidefit(this,"Slidefit") != null && !TextUtils.isEmpty(sessionManager.getSlidefit(this,"Slidefit"))) {
            tv_Profile_Fitness.setText(sessionManager.getSlidefit(this, "Slidefit"));
        }
        if(sessionManager.getSlidemusic(this,"Slidemusic") != null && !TextUtils.isEmpty(sessionManager.getSlidemusic(this,"Slidemusic"))) {
            tv_Profile_Music.setText(sessionManager.getSlidemusic(this, "Slidemusic"));
        }

    }//OnCreate Ends

    /**
     * Builds the profile URL from the saved user id and token; if either was never saved, its
     * query value is empty but the request is still sent. Volley then calls exactly one of the two
     * listeners below on the main thread.
     */
    private void operation(){
        String PROFILEURL = "https://api.example/likeusapp/userApi/profile?id="+sessionManager.getSignUserId(this,"SignUserId")+"&token="+sessionManager.getSignUserToken(this,"SignUserToken");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,PROFILEURL,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("ProfileResponce", response.toString());
                try {

                   // Name, age, description and work come from the "user" object. A missing key
                   // throws JSONException, which skips every later step, including the slider.
                   // Fields already set keep their new text.
                   JSONObject jsonObject1= response.getJSONObject("user");
                        tv_Profile_Name.setText(jsonObject1.getString("username"));

                        //GETTING AGE AND CONCATENATE
                        String person_age=jsonObject1.getString("age");
                        // The age string is shown as received with " years" appended, e.g. "27"
                        // becomes "27 years".
                        tv_Profile_Age.setText(person_age + " years");

                      tv_Profile_About.setText(jsonObject1.getString("description"));
                      tv_Profile_Designation.setText(jsonObject1.getString("work"));
                     // Dropdown entries map by position: 0 is industry, 1 highest qualification, 2
                     // monthly income and 3 experience. Entries past index 3 are read but not
                     // shown, and a shorter array leaves the remaining fields unchanged.
                     JSONArray jsonArray = response.getJSONArray("dropdown");
                        for(int i=0; i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if(i==0) {
                                tv_Profile_Industry.setText(jsonObject.getString("option"));
                            }
                            if(i==1){
                                tv_Profile_HighestQualification.setText(jsonObject.getString("option"));
                            }
                            if(i==2){
                                tv_Profile_MonthlyIncome.setText(jsonObject.getString("option"));
                            }
                            if(i==3){
                                tv_Profile_ExperienceInYears.setText(jsonObject.getString("option"));
                            }
                        }
                     // Slider entries map the same way: 0 books, 1 cooking, 2 fitness and 3 music,
                     // each read from the "silder_value" key. These replace the saved values that
                     // onCreate applied.
                     JSONArray jsonArray1 = response.getJSONArray("slider");
                        for(int j=0; j<jsonArray1.length();j++) {
                            JSONObject jsonObject = jsonArray1.getJSONObject(j);

                            if (j == 0) {
                                tv_Profile_Books.setText(jsonObject.getString("silder_value"));
                            }
                            if(j == 1){
                                tv_Profile_Cooking.setText(jsonObject.getString("silder_value"));
                            }
                            if(j == 2){
                                tv_Profile_Fitness.setText(jsonObject.getString("silder_value"));
                            }
                            if(j == 3){
                                tv_Profile_Music.setText(jsonObject.getString("silder_value"));
                            }
                        }

                    // "images" is read from the "user" object, not the top level, and each element
                    // is taken as a URL string.
                    JSONArray jsonArray2 = jsonObject1.getJSONArray("images");

                    Log.v("JArray",jsonArray2.toString());
                    for (int k = 0; k < jsonArray2.length(); k++)
                    {
                        String img = jsonArray2.getString(k);

                        // Each image becomes a row with an empty title and empty details, so
                        // LoadSliderImages can read it by the "image" key. Rows are appended to
                        // sliderImages.
                        row = new HashMap<String, String>();
                        row.put("title", "");
                        row.put("image", img);
                        row.put("details", ""); // same key can't be used twice, resets previous value with new

                        sliderImages.add(row);
                    }
                    // Runs once per reply, after all of its image rows are appended.
                    LoadSliderImages();

                } catch (JSONException e) {
                    // A parse failure shows the exception text followed by "Error"; nothing
                    // already on screen is reset.
                    Toast.makeText(ProfileNew.this, e + "Error", Toast.LENGTH_SHORT).show();
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is reported the same way, and the views keep whatever
                // onCreate put there.
                Toast.makeText(ProfileNew.this, error+"Error", Toast.LENGTH_SHORT).show();
            }
        });

        // The request starts once it is added to the app-wide queue from AppController, not when
        // the object is built.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Adds one TextSliderView per row, then sets the transformer, indicator, animation and timing.
     * These settings are applied even when there are no rows.
     */
    private void LoadSliderImages()
    {AppLog.Log("TAG", "LoadSliderImages size Outside:" + sliderImages.size());

        if (sliderImages !=null && sliderImages.size() > 0) {
            AppLog.Log("TAG", "LoadSliderImages size Inside:" + sliderImages.size());
            for (int i = 0; i < sliderImages.size(); i++) {

                // Each slide loads its trimmed URL, fits the image to the view and reports clicks
                // to this activity. Its bundle stores the slide's position under "extra", e.g. the
                // third slide carries "2".
                TextSliderView textSliderView = new TextSliderView(this);
                textSliderView
                        .image(sliderImages.get(i).get("image").trim())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle()
                        .putString("extra", "" + i);

                imageSlider.addSlider(textSliderView);

            }
        }

        imageSlider.setPresetTransformer(SliderLayout.Transformer.FlipHorizontal);
        imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        imageSlider.setCustomAnimation(new DescriptionAnimation());
        // 4000 ms pass between automatic slide changes.
        imageSlider.setDuration(4000);
    }

    /**
     * Opens ProfileEdit with the same slide-in transition the profile_edit menu item uses. The
     * View parameter lets it serve as a click handler.
     */
    public void edit(View v){
        Intent i=new Intent(ProfileNew.this,ProfileEdit.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
    }

    /**
     * Opens ProfileCustom, the same screen the interest_edit menu item opens.
     */
    public void customEdit(View v){
        Intent i=new Intent(ProfileNew.this,ProfileCustom.class);
        startActivity(i);
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as Back. The two edit items repeat edit() and customEdit(), and any other id
        // goes to the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.profile_edit:
                Intent i=new Intent(ProfileNew.this,ProfileEdit.class);
                startActivity(i);
                overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                return true;
            case R.id.interest_edit:
                Intent i2=new Intent(ProfileNew.this,ProfileCustom.class);
                startActivity(i2);
                overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop()
    {
        // Cycling is stopped while the screen is hidden, before the superclass stops the activity.
        imageSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Cycling starts again when the screen comes back into view.
        imageSlider.startAutoCycle();
    }
    @Override
    public void onSliderClick(BaseSliderView slider) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only logs the new position; the other page and slider callbacks here do nothing.
        Log.d("Slider Demo", "Page Changed: " + position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
