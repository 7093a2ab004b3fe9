/*
 * Activity for a profile questionnaire with four dropdown spinners and four seek bars. On creation
 * it requests the questions from the backend. It fills the spinner lists from the "dropdown" array
 * by position and keeps each entry's "code", plus the "code" of each "slider" entry. Spinner
 * choices become fixed answer-id strings. Slider moves are mirrored into labels, fields,
 * GlobalData, SharedPreferences and SessionManager. start() posts the answers as JSON keyed by the
 * fetched codes, then opens MainActivity. It only builds a full answer once the GET response has
 * filled the code fields.
 */
package com.weltatra.likeus.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.weltatra.likeus.MainActivity;
import com.weltatra.likeus.R;
import com.weltatra.likeus.globalclass.GlobalData;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateProfileDiscoveryQuestionaries extends AppCompatActivity {

    /**
     * Endpoint that start() posts the answer JSON to.
     */
    public static final String SetAnswerUrl = "http://api.backend.example/likeusapp/userApi/answer";

    private Spinner cpdq_IndustrySpinner, cpdq_HighestQualiSpinner, cpdq_MonthlyIncomeSpinner, cpdq_ExpInYearSpinner;
    ArrayAdapter<String> adapterindustry, adapterQuali, adapterIncome,adapterExp;

    private TextView dq_tv_Book,dq_tv_Cooking,dq_tv_Fitness,dq_tv_Music;
    private SeekBar dq_Sb_Book,dq_Sb_Cooking,dq_Sb_Fitness,dq_Sb_Music;

    ArrayList<String> industry = new ArrayList<>();
    ArrayList<String> highestQuali = new ArrayList<>();
    ArrayList<String> income = new ArrayList<>();
    ArrayList<String> experience = new ArrayList<>();

    /**
     * ind0..exp0 hold the answer id of each spinner's current choice. dropcode0..3 hold the server
     * "code" of each dropdown, in response order, and become the JSON keys of those answers.
     */
    String ind0,qua0,inc0,exp0,dropcode0,dropcode1,dropcode2,dropcode3;
    /**
     * Slider values start at "0", so a slider the user never moves is still sent as 0.
     * slidecode0..3 are the JSON keys of the book, cook, fitness and music values, in that order.
     */
    String slidebook="0",slidecook="0",slidefit="0",slidemusic="0",slidecode0,slidecode1,slidecode2,slidecode3;

    SessionManager sessionManager;
    RequestQueue requestQueue,requestQueue1;

    private ProgressDialog progressDialog;

    String sss;

    /**
     * Name of the private preferences file the slider listeners write their int progress into.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile_discovery_questionaries);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // One editor is kept for the activity's lifetime and shared by all four slider listeners.
        editor = sharedpreferences.edit();

        sessionManager = new SessionManager();
        // Volley request queue from the app-wide AppController; operation() adds its GET here.
        requestQueue = AppController.getInstance().getRequestQueue();
        requestQueue1 = AppController.getInstance().getRequestQueue();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(true);
        
        cpdq_IndustrySpinner= (Spinner) findViewById(R.id.cpdq_IndustrySpinner);
        cpdq_HighestQualiSpinner= (Spinner) findViewById(R.id.cpdq_HighestQualiSpinner);
        cpdq_MonthlyIncomeSpinner= (Spinner) findViewById(R.id.cpdq_MonthlyIncomeSpinner);
        cpdq_ExpInYearSpinner= (Spinner) findViewById(R.id.cpdq_ExpInYearSpinner);

        dq_Sb_Book= (SeekBar) findViewById(R.id.dq_Sb_Book);
        dq_Sb_Cooking= (SeekBar) findViewById(R.id.dq_Sb_Cooking);
        dq_Sb_Fitness= (SeekBar) findViewById(R.id.dq_Sb_Fitness);
        dq_Sb_Music= (SeekBar) findViewById(R.id.dq_Sb_Music);

        dq_tv_Book= (TextView) findViewById(R.id.dq_tv_Book);
        dq_tv_Cooking= (TextView) findViewById(R.id.dq_tv_Cooking);
        dq_tv_Fitness= (TextView) findViewById(R.id.dq_tv_Fitness);
        dq_tv_Music= (TextView) findViewById(R.id.dq_tv_Music);

        // The GET is only queued here. Volley delivers responses on the main thread, which is busy
        // running onCreate, so the adapters built by the next four calls exist before onResponse
        // calls notifyDataSetChanged on them.
        operation();
        industryMethod();
        qualiMethod();
        incomeMethod();
        experienceMethod();
        bookSeek();
        cookSeek();
        fitnessSeek();
        musicSeek();
        answerOperation();
    }

    private void answerOperation() {

    }

    /**
     * Each progress change, from the user or from code, updates the label and stores the value
     * four ways. These are the field used by start(), GlobalData.SlideMusic, the int preference
     * "SlideMusic" and the session's "Slidemusic" string.
     */
    private void musicSeek() {
        dq_Sb_Music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                dq_tv_Music.setText(String.valueOf(progress));
                // Reads the value back from the label just set. That equals
                // String.valueOf(progress), since a plain integer string has nothing to trim.
                slidemusic = dq_tv_Music.getText().toString().trim();
                GlobalData.SlideMusic=String.valueOf(progress);

                editor.putInt("SlideMusic", progress);
                // commit() writes the preferences file synchronously, once per progress step while
                // dragging.
                editor.commit();

                sessionManager.setSlidemusic(CreateProfileDiscoveryQuestionaries.this,"Slidemusic",slidemusic);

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
     * Same storage pattern as musicSeek, for the fitness slider, under the "SlideFit" and
     * "Slidefit" keys.
     */
    private void fitnessSeek() {
        dq_Sb_Fitness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                dq_tv_Fitness.setText(String.valueOf(progress));
                slidefit=dq_tv_Fitness.getText().toString().trim();
                GlobalData.SlideFit=String.valueOf(progress);

                editor.putInt("SlideFit", progress);
                editor.commit();

                sessionManager.setSlidefit(CreateProfileDiscoveryQuestionaries.this,"Slidefit",slidefit);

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
     * Same storage pattern for the cooking slider, under "SlideCook" and "Slidecook". The value
     * comes straight from progress.
     */
    private void cookSeek() {
        dq_Sb_Cooking.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                dq_tv_Cooking.setText(String.valueOf(progress));
                slidecook=String.valueOf(progress);
                GlobalData.SlideCook=String.valueOf(progress);

                editor.putInt("SlideCook", progress);
                editor.commit();

                sessionManager.setSlidecook(CreateProfileDiscoveryQuestionaries.this,"Slidecook",slidecook);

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
     * Same storage pattern for the book slider, under "SlideBook" and "Slidebook".
     */
    private void bookSeek() {
        dq_Sb_Book.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar ,int progress, boolean fromUser) {
                dq_tv_Book.setText(String.valueOf(progress));
                slidebook=String.valueOf(progress);
                GlobalData.SlideBook=String.valueOf(progress);

                editor.putInt("SlideBook", progress);
                editor.commit();

                sessionManager.setSlidebook(CreateProfileDiscoveryQuestionaries.this,"Slidebook",slidebook);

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
     * Fetches the questionnaire with the signed-in user's id and token as query parameters. It
     * fills the four option lists and records the dropdown and slider codes that start() later
     * uses as JSON keys.
     */
    private void operation(){

        String GetQuestionsUrl = "http://api.backend.example/likeusapp/userApi/getQuestions?id="+(sessionManager.getSignUserId(CreateProfileDiscoveryQuestionaries.this, "SignUserId"))+"&token="+(sessionManager.getSignUserToken(CreateProfileDiscoveryQuestionaries.this, "SignUserToken"));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, GetQuestionsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("Res", response.toString());
                try {
                    // If "dropdown" is absent, this throws. The catch below leaves every list
                    // empty, but the adapters are still notified afterwards.
                    JSONArray jsonArray = response.getJSONArray("dropdown");

                    // Dropdown order: industry, qualification, income, experience
                    for(int i = 0; i<jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);
                        Log.d("Jobj", jObj.toString());
                        // Position in the array decides which list an entry fills: 0 industry, 1
                        // qualification, 2 income, 3 experience. Entries after index 3 are
                        // ignored.
                        if(i==0) {
                            dropcode0 = jObj.getString("code");
                            Log.v("dropcode0",dropcode0);
                            JSONArray jsonArray1 = jObj.getJSONArray("option");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jObj23 = jsonArray1.getJSONObject(j);
                                String optionName = jObj23.getString("option_name");
                                industry.add(optionName);
                                // GlobalData.Industry is appended to and never cleared here, so
                                // every load adds these names again. The experience branch below
                                // writes to no GlobalData list.
                                GlobalData.Industry.add(optionName);
                            }
                        }
                        if(i==1){
                            dropcode1 = jObj.getString("code");
                            Log.v("dropcode1",dropcode1);
                            JSONArray jsonArray2 = jObj.getJSONArray("option");
                            for (int k = 0; k < jsonArray2.length(); k++) {
                                JSONObject jObj24 = jsonArray2.getJSONObject(k);
                                String optionName = jObj24.getString("option_name");
                                highestQuali.add(optionName);
                                GlobalData.HighestQuali.add(optionName);
                            }
                        }
                        if(i==2){
                            dropcode2 = jObj.getString("code");
                            Log.v("dropcode2",dropcode2);
                            JSONArray jsonArray1 = jObj.getJSONArray("option");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jObj23 = jsonArray1.getJSONObject(j);
                                String optionName = jObj23.getString("option_name");
                                income.add(optionName);
                                GlobalData.Income.add(optionName);
                            }
                        }
                        if(i==3){
                            dropcode3 = jObj.getString("code");
                            Log.v("dropcode3",dropcode3);
                            JSONArray jsonArray1 = jObj.getJSONArray("option");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jObj23 = jsonArray1.getJSONObject(j);
                                String optionName = jObj23.getString("option_name");
                                experience.add(optionName);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // An exception part-way through keeps the options already added, so the
                    // earlier spinners can be filled while later ones stay empty.
                    e.printStackTrace();
                }

                // The adapters wrap these same ArrayList objects, which were filled in place.
                // Notifying them makes the spinners show the new options.
                adapterindustry.notifyDataSetChanged();
                adapterQuali.notifyDataSetChanged();
                adapterIncome.notifyDataSetChanged();
                adapterExp.notifyDataSetChanged();
                try {
                    // Slider codes are parsed in a separate try, so a missing or bad "slider"
                    // array does not undo the dropdowns. Any failure is swallowed and leaves the
                    // affected slidecode fields null.
                    JSONArray jsonArray = response.getJSONArray("slider");



                    for(int i = 0; i<jsonArray.length(); i++) {
                        JSONObject jObj = jsonArray.getJSONObject(i);

                        if(i==0) {
                            slidecode0 = jObj.getString("code");
                            Log.v("slidecode0",slidecode0);
                        }
                        if(i==1){
                            slidecode1 = jObj.getString("code");
                            Log.v("slidecode1",slidecode1);
                        }
                        if(i==2){
                            slidecode2 = jObj.getString("code");
                            Log.v("slidecode2",slidecode2);
                        }
                        if(i==3){
                           slidecode3 = jObj.getString("code");
                            Log.v("slidecode3",slidecode3);
                        }
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Start Remlex New", error + " Error");
                // Shows the Volley error's text to the user. The spinners then stay empty.
                Toast.makeText(CreateProfileDiscoveryQuestionaries.this, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Binds the experience list to its spinner and turns the selected position into an answer id.
     */
    private void experienceMethod() {
        adapterExp = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, experience);

        cpdq_ExpInYearSpinner.setAdapter(adapterExp);
        cpdq_ExpInYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String Exp =  cpdq_ExpInYearSpinner.getSelectedItem().toString();

                // Each selection event appends the chosen text to GlobalData.Experience, so
                // changing the choice leaves earlier entries in the list.
                GlobalData.Experience.add(Exp);

                // Ids do not follow position order, for example position 2 gives "30" and position
                // 3 gives "29". A position above 3 leaves exp0 at its previous value.
                if(cpdq_ExpInYearSpinner.getSelectedItemPosition()==0){
                    exp0="27";
                }
                if(cpdq_ExpInYearSpinner.getSelectedItemPosition()==1){
                    exp0="28";
                }
                if(cpdq_ExpInYearSpinner.getSelectedItemPosition()==2){
                    exp0="30";
                }
                if(cpdq_ExpInYearSpinner.getSelectedItemPosition()==3){
                    exp0="29";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });



    }

    /**
     * Binds the income list to its spinner. Positions 0 to 3 map to ids "9", "12", "10", "11", so
     * position 1 gives "12".
     */
    private void incomeMethod() {
        adapterIncome = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, income);

        cpdq_MonthlyIncomeSpinner.setAdapter(adapterIncome);
        cpdq_MonthlyIncomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {



                // Only positions 0 to 3 are mapped. With more options, later positions keep the
                // last mapped id.
                if(cpdq_MonthlyIncomeSpinner.getSelectedItemPosition()==0) {
                    inc0 = "9";
                }
                if(cpdq_MonthlyIncomeSpinner.getSelectedItemPosition()==1) {
                    inc0 = "12";
                }
                if(cpdq_MonthlyIncomeSpinner.getSelectedItemPosition()==2) {
                    inc0 = "10";
                }
                if(cpdq_MonthlyIncomeSpinner.getSelectedItemPosition()==3) {
                     inc0 = "11";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });



    }


    /**
     * Binds the qualification list to its spinner. Positions 0 to 3 map to "5", "6", "8", "7", so
     * position 2 sends "8".
     */
    private void qualiMethod() {
        adapterQuali = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, highestQuali);

        cpdq_HighestQualiSpinner.setAdapter(adapterQuali);
        cpdq_HighestQualiSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(cpdq_HighestQualiSpinner.getSelectedItemPosition()==0) {
                    qua0 = "5";
                }
                if(cpdq_HighestQualiSpinner.getSelectedItemPosition()==1){
                    qua0="6";
                }
                if(cpdq_HighestQualiSpinner.getSelectedItemPosition()==2){
                    qua0="8";
                }
                if(cpdq_HighestQualiSpinner.getSelectedItemPosition()==3){
                    qua0="7";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Binds the industry list to its spinner. Positions 0 to 3 map to "3", "1", "2", "4", so the
     * first option sends "3".
     */
    private void industryMethod() {
        adapterindustry = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, industry);

        cpdq_IndustrySpinner.setAdapter(adapterindustry);
        cpdq_IndustrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Map the selected position to the server-side option id
                if(cpdq_IndustrySpinner.getSelectedItemPosition()==0){
                    ind0="3";
                }
                if(cpdq_IndustrySpinner.getSelectedItemPosition()==1){
                    ind0="1";
                }
                if(cpdq_IndustrySpinner.getSelectedItemPosition()==2){
                    ind0="2";
                }
                if(cpdq_IndustrySpinner.getSelectedItemPosition()==3){
                    ind0="4";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Takes a View, matching the click-handler signature. It sends every answer in one POST and
     * moves on to MainActivity on success.
     */
    public void start(View v){

        // The dialog is shown before the body is built, so each exit path below dismisses it.
        progressDialog.show();

        JSONObject data = new JSONObject();

        try {
            // The same session id and token used for the GET identify the user in the body.
            data.put("id",(sessionManager.getSignUserId(CreateProfileDiscoveryQuestionaries.this, "SignUserId")));
            data.put("token",(sessionManager.getSignUserToken(CreateProfileDiscoveryQuestionaries.this, "SignUserToken")));
            // Keys are the server codes from operation(). With Android's org.json, a null key
            // throws JSONException and a null value drops the key. So answers never chosen are
            // omitted, while codes that never arrived fail the whole submit.
            data.put(dropcode0,ind0);
            data.put(dropcode1,qua0);
            data.put(dropcode2,inc0);
            data.put(dropcode3,exp0);
            data.put(slidecode0,slidebook);
            data.put(slidecode1,slidecook);
            data.put(slidecode2,slidefit);
            data.put(slidecode3,slidemusic);

            // Stores the slider values again, so untouched sliders also reach the session as their
            // default "0".
            sessionManager.setSlidebook(CreateProfileDiscoveryQuestionaries.this,"Slidebook",slidebook);
            sessionManager.setSlidecook(CreateProfileDiscoveryQuestionaries.this,"Slidecook",slidecook);
            sessionManager.setSlidefit(CreateProfileDiscoveryQuestionaries.this,"Slidefit",slidefit);
            sessionManager.setSlidemusic(CreateProfileDiscoveryQuestionaries.this,"Slidemusic",slidemusic);

        }catch (JSONException e)
        {
            // Reached mainly when a code key is still null because the questions never loaded,
            // which the toast reports. Returning here prevents a POST with an incomplete body.
            Log.i("Start Remlex", e + " Exception in Parsing Data");
            progressDialog.dismiss();
            Toast.makeText(CreateProfileDiscoveryQuestionaries.this, "Questions not loaded", Toast.LENGTH_SHORT).show();
            return;
        }

        // The JSONObject is sent as the request body. The response content is only logged.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest (Request.Method.POST, SetAnswerUrl, data,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.e("Report", response.toString());
                        progressDialog.dismiss();
                        Toast.makeText(CreateProfileDiscoveryQuestionaries.this, "Success ", Toast.LENGTH_SHORT).show();


                        // On success it opens MainActivity and finishes, so Back does not return
                        // to the questionnaire.
                        Intent myIntent = new Intent(CreateProfileDiscoveryQuestionaries.this, MainActivity.class);
                        CreateProfileDiscoveryQuestionaries.this.startActivity(myIntent);
                        finish();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("Start Remlex 2", error + "Error");
                        // The dialog is dismissed on failure too, leaving the form as it was so
                        // the user can press start again.
                        progressDialog.dismiss();
                        Toast.makeText(CreateProfileDiscoveryQuestionaries.this, error + "Error", Toast.LENGTH_SHORT).show();
                    }
                });

        // Queued through AppController's helper instead of the requestQueue field used by
        // operation().
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
}
