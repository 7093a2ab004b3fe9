/*
 * Shows one other user's profile in a fragment, loaded from a server. On view creation it reads
 * three stored strings from the "Prefs" preferences, binds the views and click handlers, and
 * queues a POST to the "single" endpoint. The response fills the text views and appends image
 * entries to strImages, which the ViewPager's SlidingImage_Adapter holds. Tapping the close button
 * or the pager puts a new LikeusFrag in place of this one. Tapping the profile image asks for
 * confirmation and then posts the same stored id, token and userid to the "block" endpoint.
 */
package com.weltatra.likeus.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.ModelClass.DataModel;
import com.weltatra.likeus.R;
import com.weltatra.likeus.adapters.SlidingImage_Adapter;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileMatch extends Fragment {

    TextView tv_Profile_Name, tv_Profile_Age, tv_Profile_Cooking, tv_Profile_Designation, tv_Profile_About;
    TextView tv_Profile_Industry, tv_Profile_Music, tv_Profile_Fitness, tv_Profile_Books, tv_Profile_ExperienceInYears;
    TextView tv_Profile_HighestQualification, tv_Profile_MonthlyIncome;

    Context context;
    ProgressDialog progressDialog;

    BroadcastReceiver broadcastReceiver;
    SessionManager sessionManager;
    private String userid, Token;
    String Id;
    private TextView tv_distance;
    String suggest;
    ImageView iv_ProfileMatch;
    private ViewPager viewPager;
    private boolean isBackFromB;
    SlidingImage_Adapter slidingImage_adapter;

    /**
     * Shared between the adapter and the load response. The response only appends to it and never
     * clears it, so each image string adds one entry.
     */
    ArrayList<DataModel> strImages = new ArrayList<>();

    Button closeProfile;
    /**
     * Both of these are reassigned on every tap of the close button or the pager, just before the
     * fragment transaction.
     */
    Fragment fragment = null;

    Class fragmentClass = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_profile_match, container, false);

        context = getActivity();
        // Each key falls back to the literal "sample" when missing, so userid, Id and Token are
        // never null here, and Log.v below gets a non-null message.
        userid = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("userid", "sample");
        Id = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("id", "sample");
        Token = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("token", "sample");

        Log.v("userid", userid);

        tv_Profile_Name = v.findViewById(R.id.tv_Profile_Name);
        tv_Profile_Age = v.findViewById(R.id.tv_Profile_Age);
        iv_ProfileMatch = v.findViewById(R.id.iv_ProfileMatch);
        tv_distance = (TextView) v.findViewById(R.id.tv_distance);
        sessionManager = new SessionManager();


        // The dialog must exist before operation() runs, because operation() shows it at once and
        // both request listeners dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");



        tv_Profile_Designation = v.findViewById(R.id.tv_Profile_Designation);
        tv_Profile_About = v.findViewById(R.id.tv_Profile_About);
        closeProfile = v.findViewById(R.id.closeProfile);

        // Replaces whatever sits in flContent with a new LikeusFrag. The transaction does not call
        // addToBackStack, so Back does not return to this profile through this transaction.
        closeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragmentClass =LikeusFrag.class;

                try {
                    // newInstance needs LikeusFrag to have an accessible no-argument constructor.
                    // If the call throws, the exception is only printed and `fragment` keeps its
                    // earlier value.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.flContent,fragment).commit();
            }
        });

        tv_Profile_Industry = v.findViewById(R.id.tv_Profile_Industry);
        tv_Profile_HighestQualification = v.findViewById(R.id.tv_Profile_HighestQualification);
        tv_Profile_MonthlyIncome = v.findViewById(R.id.tv_Profile_MonthlyIncome);
        tv_Profile_ExperienceInYears = v.findViewById(R.id.tv_Profile_ExperienceInYears);
        tv_Profile_Books = v.findViewById(R.id.tv_Profile_Books);
        tv_Profile_Cooking = v.findViewById(R.id.tv_Profile_Cooking);
        tv_Profile_Fitness = v.findViewById(R.id.tv_Profile_Fitness);
        tv_Profile_Music = v.findViewById(R.id.tv_Profile_Music);
        viewPager = v.findViewById(R.id.pager);

        // Same navigation as the close button, with the pager itself as the click target.
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragmentClass =LikeusFrag.class;

                try {
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.flContent,fragment).commit();
            }
        });


        // The response listener calls notifyDataSetChanged on slidingImage_adapter, so the adapter
        // has to be assigned before a response is delivered. Here it is created right after the
        // request is queued.
        operation();



        slidingImage_adapter = new SlidingImage_Adapter(context, strImages);

        viewPager.setAdapter(slidingImage_adapter);

        // Registers the report dialog on the profile image. No network call happens until the user
        // confirms.
        report();

        return v;


    }

    /**
     * Registers a click handler on iv_ProfileMatch that builds and shows a confirmation dialog
     * each time it is tapped. "Report" posts id, token and block_id to the block endpoint.
     * "Cancel" only closes the dialog.
     */
    private void report() {

        iv_ProfileMatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Likeus");
                alertDialog.setMessage("Do u want to report !");

                // On pressing Report button
                alertDialog.setPositiveButton("Report", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // A JSONException while filling the body is only printed, and the request
                        // is still sent with the fields added so far.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", Id);
                            jsonObject.put("token", Token);
                            // The stored userid is the same value that operation() sends as
                            // suggestion_id.
                            jsonObject.put("block_id", userid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String URL = "https://likeus-api.example/likeusapp/userApi/block";

                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                                new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {

                                            // The value is discarded, but getString throws if
                                            // "message" is absent. That jump to the catch skips
                                            // the back-stack pop below, so the profile stays on
                                            // screen.
                                            response.getString("message");

                                            // Pops only when there is at least one back-stack
                                            // entry. With zero entries nothing changes visually
                                            // after a successful block.
                                            if(getFragmentManager().getBackStackEntryCount() > 0){
                                                getFragmentManager().popBackStack();
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The toast text is the error's string form followed directly by
                                // "Error", with no separator.
                                Toast.makeText(context, error + "Error", Toast.LENGTH_SHORT).show();
                            }
                        });

                        // Adding request to volley request queue
                        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
                    }
                });

                // on pressing cancel button
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

                // Showing Alert Message
                alertDialog.show();

            }
        });
    }


    /**
     * Loads the profile. It shows the progress dialog and posts id, token and suggestion_id, then
     * fills the views from three parts of the response: "user_data" (text fields and images),
     * "drop_data" and "slider_data".
     */
    private void operation() {

        // The dialog is dismissed as the first step of either listener, so it closes whether the
        // request succeeds or fails.
        progressDialog.show();
        String URL = "https://likeus-api.example/likeusapp/single";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", Id);
            jsonObject.put("token", Token);
            jsonObject.put("suggestion_id", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.v("ProfileMatch", response.toString());
                        // This runs before parsing, so the dialog closes even if the JSON turns
                        // out malformed.
                        progressDialog.dismiss();

                        try {

                            // Every step below runs in order inside one try. The first missing key
                            // throws and skips everything after it, including later views and
                            // arrays, and the empty catch hides that failure.
                            JSONObject jsonObject1 = response.getJSONObject("user_data");
                            Log.v("user_data", jsonObject1.toString());

                            tv_Profile_Name.setText(jsonObject1.getString("name"));
                            tv_Profile_Age.setText(jsonObject1.getString("age"));
                            tv_Profile_About.setText(jsonObject1.getString("description"));
                            // optString returns "" when "distance" is absent, so the text becomes
                            // " kms away". A value of 12 gives "12 kms away".
                            tv_distance.setText(jsonObject1.optString("distance") + " kms away");
                            // getString fails on a missing key. That means name, age, description
                            // and work must all be present for the images and the later arrays to
                            // be read.
                            tv_Profile_Designation.setText(jsonObject1.getString("work"));

                            JSONArray jsonArray2 = jsonObject1.getJSONArray("images");
                            Log.v("JArray", jsonArray2.toString());
                            // Each string in "images" becomes one DataModel appended to strImages.
                            // An array of three strings adds three pager pages.
                            for (int k = 0; k < jsonArray2.length(); k++) {
                                String img = jsonArray2.getString(k);

                                DataModel dataModel = new DataModel();
                                dataModel.setSlideImage(img);
                                strImages.add(dataModel);

                                Log.v("List", strImages.toString());
                            }

                            JSONArray jsonArray = response.getJSONArray("drop_data");
                            Log.v("dropdata", jsonArray.toString());
                            // Values are matched to views by position: 0 is industry, 1 is
                            // qualification, 2 is monthly income and 3 is experience. Entries past
                            // index 3 are ignored, and a shorter array leaves the remaining views
                            // unchanged.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsondrop = jsonArray.getJSONObject(i);

                                if (i == 0) {
                                    tv_Profile_Industry.setText(jsondrop.getString("option"));
                                }
                                if (i == 1) {
                                    tv_Profile_HighestQualification.setText(jsondrop.getString("option"));
                                }
                                if (i == 2) {
                                    tv_Profile_MonthlyIncome.setText(jsondrop.getString("option"));
                                }
                                if (i == 3) {
                                    tv_Profile_ExperienceInYears.setText(jsondrop.getString("option"));
                                }
                            }

                            JSONArray jsonArrayslider = response.getJSONArray("slider_data");
                            Log.v("slider_data", jsonArrayslider.toString());
                            // This follows the same positional mapping with the "silder_value"
                            // key: 0 is books, 1 is cooking, 2 is fitness and 3 is music. Only the
                            // first four entries are used.
                            for (int j = 0; j < jsonArrayslider.length(); j++) {
                                JSONObject jsonslide = jsonArrayslider.getJSONObject(j);

                                if (j == 0) {
                                    tv_Profile_Books.setText(jsonslide.getString("silder_value"));
                                }
                                if (j == 1) {
                                    tv_Profile_Cooking.setText(jsonslide.getString("silder_value"));
                                }
                                if (j == 2) {
                                    tv_Profile_Fitness.setText(jsonslide.getString("silder_value"));
                                }
                                if (j == 3) {
                                    tv_Profile_Music.setText(jsonslide.getString("silder_value"));
                                }
                            }

                        } catch (JSONException e) {

                        }

                        // This sits outside the try, so it runs even after a parse failure. The
                        // pager then shows whatever images were appended before the failure, since
                        // images are read before "drop_data" and "slider_data".
                        slidingImage_adapter.notifyDataSetChanged();

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure no view text changes and strImages stays as it was. Only the dialog
                // closes and a toast appears.
                progressDialog.dismiss();
                Toast.makeText(context, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
