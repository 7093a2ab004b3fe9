/*
 * Shows and saves the user's profile answers to four drop-down questions and four sliders. On
 * creation the activity fetches the profile with the stored user id and token. The reply supplies
 * the question codes, the option lists for the spinners, the user's current answer texts and the
 * slider values. Spinner listeners turn the chosen position into a fixed answer id, and slider
 * listeners keep each value as a string, both in a field and in the session store. savePost sends
 * the id, the token and one code-to-value pair per question as JSON, then returns to ProfileNew
 * when the server reports success.
 */
package com.weltatra.likeus.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.R;
import com.weltatra.likeus.globalclass.GlobalData;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State fills in from two sides: listeners write answer ids and slider strings as the user acts,
 * and the profile reply writes the question codes and option lists. savePost reads both.
 */
public class ProfileCustom extends AppCompatActivity {

    SessionManager sessionManager;

    /**
     * Name of the private preferences file opened in onCreate.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    /**
     * Endpoint that savePost posts the collected answers to.
     */
    public static final String SetAnswerUrl = "https://backend.example/likeusapp/userApi/answer";
    //Progdialouge
    private ProgressDialog progressDialog;

    /**
     * Answer texts the user currently holds, read by position from the reply's "dropdown" array.
     * They are matched against the option names to preselect each spinner. They are null until the
     * reply arrives, or if their entry is absent, and then no option matches.
     */
    String spinnerIndustry, spinnerHighQuali, spinnerIncome,spinnerExp;


    // Dropdown Questions
    String dropcode0, dropcode1, dropcode2, dropcode3;

    // Dropdown option
    String ind0, qua0, inc0, exp0;

    //Slide
    String slidecode0,slidecode1,slidecode2,slidecode3;
    //Slidebar
    String slidebook = "0", slidecook = "0", slidefit = "0", slidemusic = "0";


    /**
     * Option names in server order. Each list is the backing list of its spinner's adapter, so
     * appending here and then calling notifyDataSetChanged is how the spinners get their items. A
     * list index is the spinner position that the listeners map to an answer id.
     */
    ArrayList<String> industry = new ArrayList<String>();
    ArrayList<String> highestQuali = new ArrayList<String>();
    ArrayList<String> income = new ArrayList<String>();
    ArrayList<String> experience = new ArrayList<String>();

    //Spinner
    private Spinner Pc_IndustrySpinner, Pc_HighestQualiSpinner, Pc_MonthlyIncomeSpinner, Pc_ExpInYearSpinner;
    /**
     * Created by industryMethod, qualiMethod, incomeMethod and experienceMethod. The profile reply
     * handler calls notifyDataSetChanged on them, so those methods must have run before the reply
     * is handled.
     */
    ArrayAdapter<String> adapterindustry, adapterindustry1, adapterQuali, adapterIncome, adapterExp;


    //Seekbar
    private SeekBar Pc_Sb_Book, Pc_Sb_Cooking, Pc_Sb_Fitness, Pc_Sb_Music;

    //TextView showing Seekbar Value
    private TextView Pc_tv_Book, Pc_tv_Cooking, Pc_tv_Fitness, Pc_tv_Music;

    RequestQueue requestQueue, requestQueue1;
    SharedPreferences.Editor editor;

    String [] I;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_custom);


        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        sessionManager = new SessionManager();

        //Progdialouge
        progressDialog = new ProgressDialog(ProfileCustom.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);

        //Spinner initialize
        Pc_IndustrySpinner = (Spinner) findViewById(R.id.Pc_IndustrySpinner);
        Pc_HighestQualiSpinner = (Spinner) findViewById(R.id.Pc_HighestQualiSpinner);
        Pc_MonthlyIncomeSpinner = (Spinner) findViewById(R.id.Pc_MonthlyIncomeSpinner);
        Pc_ExpInYearSpinner = (Spinner) findViewById(R.id.Pc_ExpInYearSpinner);

        // Seekbar initialize

        Pc_Sb_Book = (SeekBar) findViewById(R.id.Pc_Sb_Book);
        Pc_Sb_Cooking = (SeekBar) findViewById(R.id.Pc_Sb_Cooking);
        Pc_Sb_Fitness = (SeekBar) findViewById(R.id.Pc_Sb_Fitness);
        Pc_Sb_Music = (SeekBar) findViewById(R.id.Pc_Sb_Music);


        //TextView initialize
        Pc_tv_Book = (TextView) findViewById(R.id.Pc_tv_Book);
        Pc_tv_Cooking = (TextView) findViewById(R.id.Pc_tv_Cooking);
        Pc_tv_Fitness = (TextView) findViewById(R.id.Pc_tv_Fitness);
        Pc_tv_Music = (TextView) findViewById(R.id.Pc_tv_Music);


        // operation only queues the request. Volley delivers the reply on the main thread, which
        // stays busy until onCreate returns, so the adapters and listeners set up by the following
        // calls are in place before the reply handler uses them.
        operation();
        industryMethod();
        qualiMethod();
        incomeMethod();
        experienceMethod();
        // The slider listeners are attached before the stored values are restored below. Each
        // setProgress that moves a slider therefore also runs its listener, which sets slidebook
        // and the other slider fields and writes the value back to the session.
        bookSeek();

        cookSeek();

        fitnessSeek();

        musicSeek();

        // Restores the last slider values kept in the session, which are saved both while dragging
        // and by savePost. A stored value must be a whole-number string for parseInt. The profile
        // reply, handled after this method, sets the sliders again from the server, so these
        // restored values show only until then.
        if(sessionManager.getSlidebook(ProfileCustom.this,"Slidebook")!=null)
        {
            if(!TextUtils.isEmpty(sessionManager.getSlidebook(ProfileCustom.this,"Slidebook")))
            {
               Pc_Sb_Book.setProgress(Integer.parseInt(sessionManager.getSlidebook(ProfileCustom.this,"Slidebook")));
                Pc_tv_Book.setText(sessionManager.getSlidebook(ProfileCustom.this,"Slidebook"));
            }
        }

        // Same restore for the cooking slider, under the "Slidecook" key.
        if(sessionManager.getSlidecook(ProfileCustom.this,"Slidecook")!=null)
        {
            if(!TextUtils.isEmpty(sessionManager.getSlidecook(ProfileCustom.this,"Slidecook")))
            {
                Pc_Sb_Cooking.setProgress(Integer.parseInt(sessionManager.getSlidecook(ProfileCustom.this,"Slidecook")));
                Pc_tv_Cooking.setText(sessionManager.getSlidecook(ProfileCustom.this,"Slidecook"));
            }
        }

        // Same restore for the fitness slider, under the "Slidefit" key.
        if(sessionManager.getSlidefit(ProfileCustom.this,"Slidefit")!=null)
        {
            if(!TextUtils.isEmpty(sessionManager.getSlidefit(ProfileCustom.this,"Slidefit")))
            {
                Pc_Sb_Fitness.setProgress(Integer.parseInt(sessionManager.getSlidefit(ProfileCustom.this,"Slidefit")));
                Pc_tv_Fitness.setText(sessionManager.getSlidefit(ProfileCustom.this,"Slidefit"));

            }
        }
        // Same restore for the music slider, under the "Slidemusic" key.
        if(sessionManager.getSlidemusic(ProfileCustom.this,"Slidemusic")!=null)
        {
            if(!TextUtils.isEmpty(sessionManager.getSlidemusic(ProfileCustom.this,"Slidemusic")))
            {
                Pc_Sb_Music.setProgress(Integer.parseInt(sessionManager.getSlidemusic(ProfileCustom.this,"Slidemusic")));
                Pc_tv_Music.setText(sessionManager.getSlidemusic(ProfileCustom.this,"Slidemusic"));
            }
        }


    }

    /**
     * Fetches the profile with a GET request that carries the session's id and token as query
     * parameters. It fills the question codes, option lists, current answers and slider positions
     * from the reply. A network failure only shows a toast, and the request is not retried.
     */
    private void operation() {
        final String PROFILEURL = "https://backend.example/likeusapp/userApi/profile?id="
                + sessionManager.getSignUserId(ProfileCustom.this, "SignUserId") +
                "&token=" + sessionManager.getSignUserToken(ProfileCustom.this, "SignUserToken");


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, PROFILEURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("ProfileResponce", response.toString());

                try {
                    response.getJSONObject("user");

                    // The "dropdown" entries are read by position: 0 is industry, 1 qualification,
                    // 2 income and 3 experience, and entries past index 3 are ignored. Each entry
                    // holds the current answer text under "option".
                    JSONArray dropdown = response.getJSONArray("dropdown");

                    for (int i = 0; i < dropdown.length(); i++) {

                        JSONObject dropdownObject = dropdown.getJSONObject(i);

                        if (i==0) {
                            spinnerIndustry = dropdownObject.getString("option");

                            GlobalData.Industry.add(spinnerIndustry);
                        }
                        if (i==1)
                        {
                            spinnerHighQuali = dropdownObject.getString("option");
                        }
                        if (i==2)
                        {
                            spinnerIncome = dropdownObject.getString("option");
                        }
                        if (i==3)
                        {
                            spinnerExp = dropdownObject.getString("option");
                        }

                    }

                    /*Slider*/

                    JSONArray sliderArray = response.getJSONArray("slider");

                    // The "slider" entries are also read by position: 0 is book, 1 cooking, 2
                    // fitness and 3 music. The key is spelled "silder_value", and its string must
                    // parse as an integer. setProgress fires the slider listener, so the field and
                    // the session copy follow the server value.
                    for (int i=0; i<sliderArray.length(); i++)
                    {
                        JSONObject sliderObject = sliderArray.getJSONObject(i);

                        if (i==0)
                        {
                            Pc_Sb_Book.setProgress(Integer.parseInt(sliderObject.getString("silder_value")));
                            Pc_tv_Book.setText(sliderObject.getString("silder_value"));
                        }
                        if (i==1)
                        {
                            Pc_Sb_Cooking.setProgress(Integer.parseInt(sliderObject.getString("silder_value")));
                            Pc_tv_Cooking.setText(sliderObject.getString("silder_value"));
                        }
                        if (i==2)
                        {
                            Pc_Sb_Fitness.setProgress(Integer.parseInt(sliderObject.getString("silder_value")));
                            Pc_tv_Fitness.setText(sliderObject.getString("silder_value"));

                        }
                        if (i==3)
                        {
                            Pc_Sb_Music.setProgress(Integer.parseInt(sliderObject.getString("silder_value")));
                            Pc_tv_Music.setText(sliderObject.getString("silder_value"));
                        }

                    }



                    // Each "dropdown_question" entry carries the code that savePost uses as a JSON
                    // key, plus an "option" array whose "option_name" strings become the spinner
                    // items in order. Index 0 fills industry, 1 highestQuali, 2 income and 3
                    // experience. For example, if entry 1 lists options A, B and C, highestQuali
                    // becomes [A, B, C] and spinner position 2 shows C.
                    JSONArray dropdown1 = response.getJSONArray("dropdown_question");
                    Log.v("dropdown_question", dropdown1.toString());

                    for (int i = 0; i < dropdown1.length(); i++) {

                        JSONObject dropdownObject1 = dropdown1.getJSONObject(i);
                        Log.v("dropdown_Object",dropdownObject1.toString());

                        if (i==0)
                        {
                            dropcode0 = dropdownObject1.getString("code");

                            JSONArray optionArray0 = dropdownObject1.getJSONArray("option");
                            Log.v("dropdown_Array",optionArray0.toString());

                            for (int j=0; j<optionArray0.length(); j++)
                            {
                                JSONObject optionObject0 = optionArray0.getJSONObject(j);

                                Log.v("dropdown_ObjectTwo",dropdownObject1.toString());
                                industry.add(optionObject0.getString("option_name"));
                                Log.v("industry",industry.toString());
                            }
                        }

                        if (i==1)
                        {
                            dropcode1 = dropdownObject1.getString("code");

                            JSONArray optionArray = dropdownObject1.getJSONArray("option");

                            for (int j=0; j<optionArray.length(); j++)
                            {
                                JSONObject optionObject = optionArray.getJSONObject(j);

                                highestQuali.add(optionObject.getString("option_name"));

                            }
                        }

                        if (i==2)
                        {

                            dropcode2 = dropdownObject1.getString("code");

                            JSONArray optionArray = dropdownObject1.getJSONArray("option");

                            for (int j=0; j<optionArray.length(); j++)
                            {
                                JSONObject optionObject = optionArray.getJSONObject(j);

                                income.add(optionObject.getString("option_name"));

                            }
                        }

                        if (i==3)
                        {
                            dropcode3 = dropdownObject1.getString("code");

                            JSONArray optionArray = dropdownObject1.getJSONArray("option");

                            for (int j=0; j<optionArray.length(); j++)
                            {
                                JSONObject optionObject = optionArray.getJSONObject(j);

                                experience.add(optionObject.getString("option_name"));

                            }

                        }
                    }

                    /*Slider questions*/

                    JSONArray sliderArray1 = response.getJSONArray("slider_question");

                    // The "slider_question" codes, by position, become the keys for the book,
                    // cooking, fitness and music values in savePost.
                    for (int i=0; i<sliderArray1.length(); i++)
                    {
                        JSONObject sliderObject1 = sliderArray1.getJSONObject(i);

                        if (i==0)
                        {
                            slidecode0 = sliderObject1.getString("code");

                        }
                        if (i==1)
                        {
                            slidecode1 = sliderObject1.getString("code");
                        }
                        if (i==2)
                        {
                            slidecode2 = sliderObject1.getString("code");
                        }
                        if (i==3)
                        {
                            slidecode3 = sliderObject1.getString("code");
                        }

                    }

                } catch (JSONException je) {

                }

                // A JSONException anywhere above skips the rest of the parsing but still reaches
                // these lines, so the spinners show whatever options were read before the absent
                // key. For example, a reply without "slider_question" still fills all four
                // spinners but leaves slidecode0 to slidecode3 null.
                adapterindustry.notifyDataSetChanged();

                adapterQuali.notifyDataSetChanged();
                adapterIncome.notifyDataSetChanged();
                adapterExp.notifyDataSetChanged();

                // Each spinner shows the user's current answer, where there is one, so its listener
                // sets the id that savePost sends for it.
                if (industry.contains(spinnerIndustry)) Pc_IndustrySpinner.setSelection(industry.indexOf(spinnerIndustry));
                if (highestQuali.contains(spinnerHighQuali)) Pc_HighestQualiSpinner.setSelection(highestQuali.indexOf(spinnerHighQuali));
                if (income.contains(spinnerIncome)) Pc_MonthlyIncomeSpinner.setSelection(income.indexOf(spinnerIncome));
                if (experience.contains(spinnerExp)) Pc_ExpInYearSpinner.setSelection(experience.indexOf(spinnerExp));



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the error's text followed by "Error". In that case the spinners stay empty
                // and every question code stays null.
                Toast.makeText(ProfileCustom.this, error + "Error", Toast.LENGTH_SHORT).show();

            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Binds the industry list to its spinner and maps the selected position to the answer id that
     * savePost sends: 0 gives "3", 1 gives "1", 2 gives "2" and 3 gives "4". Positions 4 and above
     * leave ind0 unchanged, and ind0 stays null until a selection is reported. The ids are fixed
     * here, so they pair with the right options only while the server sends them in this order.
     */
    private void industryMethod() {
        adapterindustry = new ArrayAdapter<String>(ProfileCustom.this, android.R.layout.simple_list_item_1, industry);
        Pc_IndustrySpinner.setAdapter(adapterindustry);

        Pc_IndustrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                if (Pc_IndustrySpinner.getSelectedItemPosition()==0)
                {
                    ind0 = "3";
                }
                if (Pc_IndustrySpinner.getSelectedItemPosition()==1)
                {
                    ind0 = "1";
                }
                if (Pc_IndustrySpinner.getSelectedItemPosition()==2)
                {
                    ind0 = "2";
                }
                if (Pc_IndustrySpinner.getSelectedItemPosition()==3)
                {
                    ind0 = "4";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same scheme for qualification: position 0 gives "5", 1 gives "6", 2 gives "8" and 3 gives
     * "7". Other positions leave qua0 as it was.
     */
    private void qualiMethod() {
        adapterQuali = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, highestQuali);
        Pc_HighestQualiSpinner.setAdapter(adapterQuali);

        Pc_HighestQualiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                if (Pc_HighestQualiSpinner.getSelectedItemPosition()==0)
                {
                    qua0 = "5";
                }
                if (Pc_HighestQualiSpinner.getSelectedItemPosition()==1)
                {
                    qua0 = "6";
                }
                if (Pc_HighestQualiSpinner.getSelectedItemPosition()==2)
                {
                    qua0 = "8";
                }
                if (Pc_HighestQualiSpinner.getSelectedItemPosition()==3)
                {
                    qua0 = "7";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Same scheme for monthly income: position 0 gives "9", 1 gives "12", 2 gives "10" and 3 gives
     * "11". Other positions leave inc0 as it was.
     */
    private void incomeMethod() {
        adapterIncome = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, income);
        Pc_MonthlyIncomeSpinner.setAdapter(adapterIncome);

        Pc_MonthlyIncomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                if (Pc_MonthlyIncomeSpinner.getSelectedItemPosition()==0)
                {
                    inc0 = "9";
                }
                if (Pc_MonthlyIncomeSpinner.getSelectedItemPosition()==1)
                {
                    inc0 = "12";
                }
                if (Pc_MonthlyIncomeSpinner.getSelectedItemPosition()==2)
                {
                    inc0 = "10";
                }
                if (Pc_MonthlyIncomeSpinner.getSelectedItemPosition()==3)
                {
                    inc0 = "11";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Same scheme for experience: position 0 gives "27", 1 gives "28", 2 gives "30" and 3 gives
     * "29". Other positions leave exp0 as it was.
     */
    private void experienceMethod() {
        adapterExp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, experience);
        Pc_ExpInYearSpinner.setAdapter(adapterExp);
        Pc_ExpInYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                if (Pc_ExpInYearSpinner.getSelectedItemPosition()==0)
                {
                    exp0 = "27";
                }
                if (Pc_ExpInYearSpinner.getSelectedItemPosition()==1)
                {
                    exp0 = "28";
                }
                if (Pc_ExpInYearSpinner.getSelectedItemPosition()==2)
                {
                    exp0 = "30";
                }
                if (Pc_ExpInYearSpinner.getSelectedItemPosition()==3)
                {
                    exp0 = "29";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Every progress change, whether from a drag or from setProgress, updates the label, slidebook
     * and the session copy. The session therefore holds the value last shown.
     */
    private void bookSeek() {
        Pc_Sb_Book.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Pc_tv_Book.setText(String.valueOf(i));
                slidebook = String.valueOf(i);
                sessionManager.setSlidebook(ProfileCustom.this,"Slidebook",slidebook);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Same as bookSeek for the cooking slider, and it also logs each saved value.
     */
    private void cookSeek() {
        Pc_Sb_Cooking.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Pc_tv_Cooking.setText(String.valueOf(i));
                slidecook = String.valueOf(i);
                sessionManager.setSlidecook(ProfileCustom.this,"Slidecook",slidecook);
                Log.v("Set Slidecook","Slidecook cooking saved"+slidecook);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Reads the value back from the label it has just set. After trim this gives the same digits
     * as String.valueOf(i), for example "37" at progress 37.
     */
    private void fitnessSeek() {
        Pc_Sb_Fitness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Pc_tv_Fitness.setText(String.valueOf(i));
                slidefit = Pc_tv_Fitness.getText().toString().trim();
                sessionManager.setSlidefit(ProfileCustom.this,"Slidefit",slidefit);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Same as fitnessSeek for the music slider.
     */
    private void musicSeek() {
        Pc_Sb_Music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Pc_tv_Music.setText(String.valueOf(i));
                slidemusic = Pc_tv_Music.getText().toString().trim();
                sessionManager.setSlidemusic(ProfileCustom.this,"Slidemusic",slidemusic);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler. It returns to ProfileNew without posting
     * anything, so spinner choices are not sent, though slider values already sit in the session.
     */
    public void backArrowImg(View v)
    {
        Intent intent = new Intent(ProfileCustom.this, ProfileNew.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Shows the progress dialog, builds the answer body and posts it. The dialog is dismissed on
     * every path: a failed build, a reply or an error. For example, with industry position 1
     * chosen, the body maps dropcode0 to "1", and a book slider the user never moved sends its
     * default "0".
     */
    public void savePost (View view) {

        progressDialog.show();
        JSONObject jsonObject = new JSONObject();
        try
        {
            // The server identifies the user by the same id and token that operation sends.
            jsonObject.put("id",sessionManager.getSignUserId(ProfileCustom.this, "SignUserId"));
            jsonObject.put("token",sessionManager.getSignUserToken(ProfileCustom.this, "SignUserToken"));
            // If the profile reply has not arrived yet, dropcode0 and the other codes are still
            // null. A null name makes put throw, and then nothing is sent. A null answer value
            // leaves that key out.
            jsonObject.put(dropcode0, ind0);
            jsonObject.put(dropcode1, qua0);
            jsonObject.put(dropcode2, inc0);
            jsonObject.put(dropcode3, exp0);

            // Slider values go as strings such as "42". If two codes are equal, the later put
            // replaces the earlier value under that key.
            jsonObject.put(slidecode0, slidebook);
            jsonObject.put(slidecode1, slidecook);
            jsonObject.put(slidecode2, slidefit);
            jsonObject.put(slidecode3, slidemusic);


            // Stores the slider values again so that the next onCreate restores them.
            sessionManager.setSlidebook(ProfileCustom.this,"Slidebook",slidebook);
            sessionManager.setSlidecook(ProfileCustom.this,"Slidecook",slidecook);
            sessionManager.setSlidefit(ProfileCustom.this,"Slidefit",slidefit);
            sessionManager.setSlidemusic(ProfileCustom.this,"Slidemusic",slidemusic);


        }
        catch (JSONException jse)
        {
            // Reached when a JSONException is thrown while building the body. Nothing is queued,
            // and the toast tells the user the questions have not loaded.
            progressDialog.dismiss();
            Toast.makeText(ProfileCustom.this, "Questions not loaded", Toast.LENGTH_SHORT).show();
            return;
        }

        // Volley sends jsonObject as the POST body. Both the reply and the error callbacks run on
        // the main thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, SetAnswerUrl, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.v("PostResponce", response.toString());
                try {
                    // Android's org.json getString coerces the value, so a JSON boolean true and
                    // the string "true" both match. Any other value, or an absent key, leaves the
                    // user on this screen with the dialog closed and no message.
                    String success = response.getString("success");

                    if (success.equals("true"))
                    {
                        // On success the activity reopens ProfileNew and plays the slide
                        // animation.
                        Intent intent = new Intent(ProfileCustom.this, ProfileNew.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
                    }


                } catch (JSONException je) {

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed POST closes the dialog and shows the error text. The answers stay on
                // screen, so the user can press save again.
                progressDialog.dismiss();
                Toast.makeText(ProfileCustom.this, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}
