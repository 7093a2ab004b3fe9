/*
 * Shows saved locations from a JSON array in a recycler view, one row per object. Tapping a row's
 * name copies its city, latitude and longitude into static fields of DiscoverSettings. Tapping the
 * delete icon sends a GET request through the shared Volley queue with the session's user id and
 * token plus the location id. On success the DiscoverSettings screen is asked to reload its
 * locations.
 */
package com.weltatra.likeus.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.R;
import com.weltatra.likeus.navigationdrawer.DiscoverSettings;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.MyViewHolder> {


    private Context context;
    /**
     * Entries are read with optString for the city, id, latitude and longitude keys, so a missing
     * key does not throw.
     */
    private JSONArray locationsList;
    private SessionManager sessionManager;

    public LocationsAdapter(Context context, JSONArray locationsList) {
        this.context = context;
        this.locationsList = locationsList;
        sessionManager = new SessionManager();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView delete;
        public ImageView tick;
        public LinearLayout root;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.locationName);
            delete = (ImageView) view.findViewById(R.id.delete);
            tick = (ImageView) view.findViewById(R.id.tick);
            root = (LinearLayout) view.findViewById(R.id.root);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.location_single_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JSONObject object = null;

        try {
            // getJSONObject throws if this entry is not an object; the name text and delete
            // listener are then left unset for this row.
            object = locationsList.getJSONObject(position);
            String name = object.optString("city");
            holder.name.setText(name);

            // A final copy is needed so the anonymous listener can read this row's object after
            // binding returns.
            final JSONObject finalObject1 = object;
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteLocation(finalObject1.optString("id"));
                }
            });
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject finalObject = object;
        // Attached outside the try, so it is set even when reading the entry failed.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Updates DiscoverSettings' static text view and coordinate fields directly
                // instead of returning a result.
                DiscoverSettings.mylocation.setText(finalObject.optString("city"));
                DiscoverSettings.lat = finalObject.optString("latitude");
                DiscoverSettings.lng = finalObject.optString("longitude");
            }
        });
    }

    private void deleteLocation(String id) {

        // User id and token come from the session store under the keys SignUserId and
        // SignUserToken; the location id is appended as given as the last query parameter.
        String URL = "https://app.example/userApi/delete_user_location?id="+sessionManager.getSignUserId(context,"SignUserId")+"&token="+sessionManager.getSignUserToken(context,"SignUserToken")+"&location_id="+id;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Refresh the list shown by the settings screen after deletion
                        if(context instanceof DiscoverSettings)
                            ((DiscoverSettings)context).getAllLocations();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows the Volley error's text followed by Error; the list is left as it was.
                Toast.makeText(context, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });

        // The request runs asynchronously, so the row stays on screen until the refreshed list
        // arrives.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public int getItemCount() {
        // The length of the array given at construction.
        return locationsList.length();
    }
}
