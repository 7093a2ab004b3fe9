/*
 * Shows the signed-in user's chat screen, with a horizontal strip of new matches above a vertical
 * list of conversations. When the view is created, the fragment binds its views, gives each
 * RecyclerView a layout manager and starts one GET request through the shared Volley queue from
 * AppController. The response callback later fills both lists from the returned JSON arrays and
 * picks whether the whole placeholder, the per-list empty texts or the lists are shown. The view
 * fields must be assigned before the request starts, because the callbacks read them.
 */
package com.weltatra.likeus.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.R;
import com.weltatra.likeus.adapters.MessagesAdapter;
import com.weltatra.likeus.adapters.NewMatchesAdapter;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatFrag extends Fragment {
    private SessionManager sessionManager;
    private RecyclerView newMatchesList;
    private RecyclerView messagesList;
    private LinearLayout originalView;
    private RelativeLayout placeholderlayout;
    TextView noNewMatchesText;
    TextView noMessagesText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.fragment_chat, container, false);
                // A new SessionManager is made on each view creation, and getMyMessages reads the
                // id and token through it, so it must be set before that call.
                sessionManager = new SessionManager();
                originalView = (LinearLayout)view.findViewById(R.id.originalLayout);
                placeholderlayout =(RelativeLayout)view.findViewById(R.id.placeholderlayout);

                newMatchesList = (RecyclerView) view.findViewById(R.id.newMatches);
                messagesList  = (RecyclerView) view.findViewById(R.id.messagesList);
                noNewMatchesText = (TextView)view.findViewById(R.id.noNewMatchesText);
                noMessagesText = (TextView)view.findViewById(R.id.noMessagesText);

        // Matches scroll sideways, and the false flag keeps the items in their normal order.
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        newMatchesList.setLayoutManager(horizontalLayoutManager);

        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        messagesList.setLayoutManager(verticalLayoutManager);

        // The request is asynchronous, so the view is returned at once with the visibility the
        // layout gives it, and the callback adjusts it when the reply arrives.
        getMyMessages();
        return view;
    }

    private void getMyMessages(){
        // The user id and token are added as query parameters, read from the session under the
        // keys shown.
        String PROFILEURL = "http://api.example/likeusapp/userApi/messages?id="
                +sessionManager.getSignUserId(getActivity(), "SignUserId")+"&token="
                +sessionManager.getSignUserToken(getActivity(), "SignUserToken");

        // A null body makes Volley send a plain GET, and the listeners run on the main thread, so
        // they can change views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, PROFILEURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v("Messages",response.toString());

                        try{
                            // optBoolean gives false when the key is missing or not a boolean, so
                            // such replies change nothing on screen.
                            if(response.optBoolean("success")){
                                // getJSONArray throws JSONException if either key is absent, which
                                // jumps to the catch below and leaves the lists untouched.
                                JSONArray messages = response.getJSONArray("messages");
                                JSONArray newmatches = response.getJSONArray("new_matches");
                                // For example, 0 messages and 0 matches shows only the
                                // placeholder, while 3 messages and 0 matches shows the list
                                // section with the matches empty text in place of the strip.
                                if(messages.length() == 0 && newmatches.length() == 0){
                                    placeholderlayout.setVisibility(View.VISIBLE);
                                    originalView.setVisibility(View.INVISIBLE);
                                }
                                else{
                                    placeholderlayout.setVisibility(View.INVISIBLE);
                                    originalView.setVisibility(View.VISIBLE);

                                    if(messages.length() == 0){
                                        noMessagesText.setVisibility(View.VISIBLE);
                                        messagesList.setVisibility(View.INVISIBLE);
                                    }
                                    else{
                                        noMessagesText.setVisibility(View.INVISIBLE);
                                        messagesList.setVisibility(View.VISIBLE);
                                    }

                                    if(newmatches.length() == 0){
                                        noNewMatchesText.setVisibility(View.VISIBLE);
                                        newMatchesList.setVisibility(View.INVISIBLE);
                                    }
                                    else{
                                        noNewMatchesText.setVisibility(View.INVISIBLE);
                                        newMatchesList.setVisibility(View.VISIBLE);
                                    }
                                }

                                // Adapters are set even when both arrays are empty, so any earlier
                                // list contents are replaced.
                                NewMatchesAdapter adapter =new NewMatchesAdapter(getActivity(),newmatches);
                                newMatchesList.setAdapter(adapter);
                                MessagesAdapter adap = new MessagesAdapter(getActivity(),messages);
                                messagesList.setAdapter(adap);
                            }
                        }catch(JSONException e){
                            // JSON shape errors are shown as a short toast built from the
                            // exception text.
                            Toast.makeText(messagesList.getContext(), e + "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures also only show a toast, with no retry, and the layout
                // keeps its inflated visibility.
                Toast.makeText(messagesList.getContext(), error + "Error", Toast.LENGTH_SHORT).show();
            }
        });
        // Queueing through the app-wide singleton starts the request, and the callbacks keep
        // references to this fragment's views.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
