/*
 * Shows a stack of swipeable profile cards filled from a search request and posts each swipe's
 * verdict to a like endpoint. onCreateView wires the views, starts operation() to fill
 * getProfileModelsList, and hands that same list to the SwipeCardAdapter behind the swipe stack.
 * The network callbacks, the adapter and the swipe callbacks all share that list, and the swipe
 * callbacks index it by card position. Left, right and top swipes post status 2, 1 and 3. Right
 * and top responses that report a match open a dialog that can switch to a chat screen. The static
 * update(int) reaches the stack through a static field, so it has an effect only after
 * onCreateView has run.
 */
package com.weltatra.likeus.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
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
import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltatra.likeus.ModelClass.GetProfileModel;
import com.weltatra.likeus.R;
import com.weltatra.likeus.adapters.SwipeCardAdapter;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;
import com.weltatra.likeus.swipeLayout.LikeusSwipeStack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LikeusFrag extends Fragment implements LikeusSwipeStack.SwipeStackListener {

    /**
     * Set to the host activity in onCreateView; used for preferences, dialogs and toasts, and cast
     * to FragmentActivity in onTopCardClicked.
     */
    Context context;
    /**
     * Static so the static update(int) can reach it without an instance; it holds the stack of
     * whichever instance last ran onCreateView.
     */
    private static LikeusSwipeStack swipeStack;
    ArrayList<String> stringlist = new ArrayList<>();
    /**
     * Backing list handed to SwipeCardAdapter; swipe callbacks read it by position, so its order
     * must match the cards the stack shows.
     */
    ArrayList<GetProfileModel> getProfileModelsList = new ArrayList<GetProfileModel>();
    /**
     * Loads the two pictures in the match dialog, using imageOptions.
     */
    private AQuery aQuery;
    private ImageOptions imageOptions;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Overwritten for every profile parsed in operation(), so after a response it holds the
     * user_id of the last entry in user_data.
     */
    String userId = "";
    ImageView iv_redo, iv_dislike, iv_like, iv_super;
    /**
     * Set from the "status" field of a successful like or superlike response.
     */
    String statuslike = "";
    /**
     * User id of the most recently swiped card, whichever direction it went; sent as last_id by
     * redo() and null until the first swipe.
     */
    String lastSwipedId;
    String topSwipe;
    String rightSwipe;

    CircleImageView noimage;
    /**
     * Holds the fragment for the next screen switch, either ChatFrag or ProfileMatch.
     */
    Fragment fragment = null;
    Class fragmentClass = null;

    private SwipeCardAdapter swipeCardAdapter;
    private boolean isBackFromB;
    private CircleImageView profileImage;
    /**
     * Empty-state label, shown together with profileImage when there are no cards.
     */
    TextView noonenew;

    /**
     * Builds the screen, starts the first search, then attaches the adapter and this listener.
     * operation() is called before the adapter exists, which works because Volley delivers the
     * response later on the main thread, by which point swipeCardAdapter has been set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_likeus, container, false);
        context = getActivity();
        sessionManager = new SessionManager();
        progressDialog = new ProgressDialog(context);
        aQuery = new AQuery(context);
        imageOptions = new ImageOptions();
        // Match-dialog images are cached in memory and on disk, scaled to a target width of 200,
        // and fall back to no_user if loading fails.
        imageOptions.memCache = true;
        imageOptions.fileCache = true;
        imageOptions.targetWidth = 200;
        imageOptions.fallback = R.drawable.no_user;
        progressDialog.setMessage("Loading...");

        swipeStack = (LikeusSwipeStack) view.findViewById(R.id.swipestack);
        noonenew = (TextView) view.findViewById(R.id.noonenew);
        iv_dislike = (ImageView) view.findViewById(R.id.iv_dislike);
        iv_like = (ImageView) view.findViewById(R.id.iv_like);
        iv_super = (ImageView)view.findViewById(R.id.iv_super);
        profileImage = (CircleImageView)view.findViewById(R.id.profileImage);
        iv_redo = (ImageView)view.findViewById(R.id.iv_redo);

        iv_redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redo();
            }
        });


        // The signed-in user's own picture, stored under "pic" in the "Prefs" preferences; no_user
        // is shown as the placeholder while it loads.
        String pic = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("pic", "");
        Glide.with(getActivity()).load(pic).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).placeholder(R.drawable.no_user).into(profileImage);

        // This id is only logged here; each request reads it again from SessionManager.
        String id = sessionManager.getSignUserId(context, "SignUserId");
        Log.v("BinderId", id);

        operation();

        swipeCardAdapter = new SwipeCardAdapter(getProfileModelsList, context);
        swipeStack.setAdapter(swipeCardAdapter);

        // Routes the stack's swipe, tap and empty events to the callbacks below.
        swipeStack.setListener(this);

        imageOperation();

        return view;

    }

    /**
     * Posts a reload search that carries last_id. On success its response is only logged, and the
     * cards are rebuilt by operation(), which sends its own search and fills the list.
     */
    private void redo() {
        // The list is cleared before the request, so if it fails the list stays empty. The cards
        // are taken off with it, so no swipe reaches a card that the list no longer holds.
        getProfileModelsList.clear();
        swipeCardAdapter.notifyDataSetChanged();
        final String URL = "https://api.example/likeusapp/search";

        // Post params to be sent to the server
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sessionManager.getSignUserId(context, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(context, "SignUserToken"));
            jsonObject.put("latitude", sessionManager.getLat(context, "Latitude"));
            jsonObject.put("longitude", sessionManager.getLng(context, "Longitude"));
            jsonObject.put("status", "reload");
            // lastSwipedId is null before any swipe, so last_id carries no value on the first
            // reload.
            jsonObject.put("last_id",lastSwipedId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("RedoData", response.toString());
                // operation() clears the list and fetches again. The notify on the next line runs
                // before that second response arrives, so the stack shows the empty list until
                // then.
                operation();
                swipeCardAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list stays empty, as the comment above notes, and no further
                // request is made.
                progressDialog.dismiss();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }



    /**
     * Lets the three buttons swipe the top card right (like), left (dislike) or up (superlike) in
     * place of a drag.
     */
    private void imageOperation() {
        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeStack.swipeTopViewToRight();

            }
        });

        iv_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeStack.swipeTopViewToLeft();
            }
        });

        iv_super.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeStack.swipeTopViewToTop();
            }
        });

    }

    /**
     * Sets which banner shows on the top card: 0 shows like, 1 shows nope, 2 shows superlike, and
     * any other value hides all three. Each card view must contain the likebanner, superlikebanner
     * and nopebanner views. If the stack holds no children, the method returns without changing
     * anything.
     */
    public static void update(int action) {
        // Use the highest child present when the stack holds fewer than three cards
        View topCard = swipeStack.getChildAt(2);

        // For example, with two cards loaded getChildAt(2) is null, so child 1 is used.
        if (topCard == null) {
            topCard = swipeStack.getChildAt(1);

            if (topCard == null) {
                topCard = swipeStack.getChildAt(0);

                if (topCard == null)
                    return;
            }
        }

        ImageView likeBanner = (ImageView) topCard.findViewById(R.id.likebanner);
        ImageView superlikeBanner = (ImageView) topCard.findViewById(R.id.superlikebanner);
        ImageView nopeBanner = (ImageView) topCard.findViewById(R.id.nopebanner);

        // Each case makes one banner visible and hides the other two, so at most one banner shows
        // at a time; update(1) shows only nope.
        switch (action) {
            case 0:
                likeBanner.setVisibility(View.VISIBLE);
                nopeBanner.setVisibility(View.INVISIBLE);
                superlikeBanner.setVisibility(View.INVISIBLE);
                break;
            case 1:
                nopeBanner.setVisibility(View.VISIBLE);
                likeBanner.setVisibility(View.INVISIBLE);
                superlikeBanner.setVisibility(View.INVISIBLE);
                break;
            case 2:
                superlikeBanner.setVisibility(View.VISIBLE);
                likeBanner.setVisibility(View.INVISIBLE);
                nopeBanner.setVisibility(View.INVISIBLE);
                break;
            default:
                likeBanner.setVisibility(View.INVISIBLE);
                superlikeBanner.setVisibility(View.INVISIBLE);
                nopeBanner.setVisibility(View.INVISIBLE);


        }


    }


    /**
     * Fetches the cards near the stored latitude and longitude and replaces the contents of
     * getProfileModelsList. The list is emptied at once, and the response fills it again. The
     * request carries no last_id, unlike the one in redo().
     */
    private void operation() {
        getProfileModelsList.clear();
        final String URL = "https://api.example/likeusapp/search";

        // Post params to be sent to the server
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sessionManager.getSignUserId(context, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(context, "SignUserToken"));
            jsonObject.put("latitude", sessionManager.getLat(context, "Latitude"));
            jsonObject.put("longitude", sessionManager.getLng(context, "Longitude"));
            jsonObject.put("status", "reload");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("SwipeData", response.toString());
                System.out.print(response);
                // The dialog is dismissed before parsing, so a malformed response still clears it.
                progressDialog.dismiss();
                try {
                    // Android's getString turns a JSON boolean into text, so both true and "true"
                    // pass the check below. A missing key throws, which skips to the catch; the
                    // adapter is still notified after it.
                    String success = response.getString("success");
                    if (success.equals("true")) {
                        JSONArray jsonArray = response.getJSONArray("user_data");
                        // A non-empty result enables the three buttons and hides the empty-state;
                        // an empty array shows the empty-state with disabled icons, as
                        // onStackEmpty does.
                        if (jsonArray.length() > 0) {
                                iv_dislike.setImageResource(R.drawable.dislike);
                                iv_like.setImageResource(R.drawable.like);
                                iv_super.setImageResource(R.drawable.superlike);
                            profileImage.setVisibility(View.INVISIBLE);
                            noonenew.setVisibility(View.INVISIBLE);

                        }else {
                            profileImage.setVisibility(View.VISIBLE);
                            noonenew.setVisibility(View.VISIBLE);
                            iv_dislike.setImageResource(R.drawable.dislike_icon_disabled);
                            iv_like.setImageResource(R.drawable.like_icon_disabled);
                            iv_super.setImageResource(R.drawable.super_like_icon_disabled);
                        }
                        // Cleared again just before filling, so if several searches overlap, the
                        // list holds only the entries of the response handled last.
                        getProfileModelsList.clear();
                        // One model per user_data entry, in server order; for example, three
                        // entries become cards 0, 1 and 2. optString gives an empty string for any
                        // missing field.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            GetProfileModel getProfileModel = new GetProfileModel();
                            getProfileModel.setName(jsonObject1.optString("name"));
                            getProfileModel.setAge(jsonObject1.optString("age"));
                            getProfileModel.setDescription(jsonObject1.optString("description"));
                            getProfileModel.setDistance(jsonObject1.optString("distance"));
                            getProfileModel.setPicture(jsonObject1.optString("picture"));
                            getProfileModel.setLike_status(jsonObject1.optString("like_status"));
                            userId = jsonObject1.optString("user_id");
                            getProfileModel.setUser_id(userId);
                            getProfileModel.setWork(jsonObject1.optString("work"));

                            getProfileModelsList.add(getProfileModel);
                        }
                    }
                } catch (JSONException e)

                {
                    e.printStackTrace();

                }

                // Runs whether parsing succeeded, failed or success was not "true". In the last
                // two cases the list is empty, because it was cleared when the request was sent.
                swipeCardAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
            }

        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * A left swipe (dislike) posts status "2" for the swiped card and records it as lastSwipedId.
     * The response is only logged, and a failure shows a toast with the error text.
     */
    @Override
    public void onViewSwipedToLeft(int position) {

        final String URL = "https://api.example/likeusapp/userApi/like";
        // Status codes sent to the like endpoint: 2 for a left swipe, 1 for a right swipe, 3 for a
        // top swipe.
        String status = "2";
        // Post params to be sent to the server
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sessionManager.getSignUserId(context, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(context, "SignUserToken"));
            // position indexes getProfileModelsList, so the list must still hold the swiped card
            // when this runs.
            jsonObject.put("suggestion_id", getProfileModelsList.get(position).getUser_id());
            lastSwipedId =  getProfileModelsList.get(position).getUser_id();
            jsonObject.put("status", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Nope", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }


    /**
     * A right swipe (like) posts status "1" for the swiped card. If the response reports a match,
     * a dialog pairs the two pictures and offers to open the chat.
     */
    @Override
    public void onViewSwipedToRight(final int position) {

        final String URL = "https://api.example/likeusapp/userApi/like";
        String status = "1";

        // Post params to be sent to the server
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sessionManager.getSignUserId(context, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(context, "SignUserToken"));
            jsonObject.put("suggestion_id", getProfileModelsList.get(position).getUser_id());
            lastSwipedId = getProfileModelsList.get(position).getUser_id();
            jsonObject.put("status", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Like", response.toString());
                try {
                    String success = response.getString("success");
                    if (success.equals("true")) {
                        JSONObject jsonObject1 = response.getJSONObject("like");
                        statuslike = jsonObject1.getString("status");

                        // optInt returns 0 when "match" is missing or not a number, so the dialog
                        // opens only when the server sends 1.
                        int match = jsonObject1.optInt("match");
                        String name = jsonObject1.optString("name");
                        String pic = jsonObject1.optString("picture");
                        if (match == 1) {
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            // Get the layout inflater
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            alertDialog.setCancelable(true);
                            // The match layout is inflated without a parent and given to the
                            // builder, so its views are reached through dialogView.
                            View dialogView = inflater.inflate(R.layout.like_match, null);
                            alertDialog.setView(dialogView);
                            TextView tv_LikeMatch_subtitle = (TextView) dialogView.findViewById(R.id.tv_LikeMatch_subtitle);
                            tv_LikeMatch_subtitle.setText("You and "+ name +" have liked each other");
                            final ImageView iv_LikeMatch_image1 = (ImageView) dialogView.findViewById(R.id.iv_LikeMatch_image1);
                            ImageView iv_LikeMatch_image2 = (ImageView) dialogView.findViewById(R.id.iv_LikeMatch_image2);
                            // The other user's picture comes from the response, and the user's own
                            // picture comes from the "pic" preference that onCreateView also
                            // reads.
                            String mypic = getActivity().getSharedPreferences("Prefs",Context.MODE_PRIVATE).getString("pic","");
                            aQuery.id(iv_LikeMatch_image2).image(mypic, imageOptions);
                            aQuery.id(iv_LikeMatch_image1).image(pic,imageOptions);

                            Button iv_LikeMatch_Back = (Button) dialogView.findViewById(R.id.iv_LikeMatch_Back);
                            Button iv_LikeMatch_Send = (Button) dialogView.findViewById(R.id.iv_LikeMatch_Send);
                            // show() returns the dialog, and the button listeners below need it as
                            // a final reference to close it.
                            final AlertDialog dialog = alertDialog.show();
                            iv_LikeMatch_Back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                            });
                            iv_LikeMatch_Send.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                    // ChatFrag is created through reflection, which needs a public
                                    // no-argument constructor. A failure is only printed.
                                    fragmentClass = ChatFrag.class;
                                    try {
                                        fragment = (Fragment) fragmentClass.newInstance();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    // Replaces the content area without adding to the back stack,
                                    // unlike onTopCardClicked.
                                    fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();
                                }
                            });

                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error + "Error", Toast.LENGTH_SHORT).show();
            }
        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * A top swipe (superlike) posts status "3" for the swiped card and records lastSwipedId. It
     * handles the response and errors the same way as a right swipe.
     */
    @Override
    public void onViewSwipedToTop(int position) {
        final String URL = "https://api.example/likeusapp/userApi/like";
        String status = "3";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sessionManager.getSignUserId(context, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(context, "SignUserToken"));
            jsonObject.put("suggestion_id", getProfileModelsList.get(position).getUser_id());
            lastSwipedId = getProfileModelsList.get(position).getUser_id();
            jsonObject.put("status", status);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("Superlike", response.toString());
                try {
                    String success = response.getString("success");
                    if (success.equals("true")) {
                        JSONObject jsonObject1 = response.getJSONObject("like");
                        statuslike = jsonObject1.getString("status");

                        int match = jsonObject1.optInt("match");
                        String name = jsonObject1.optString("name");
                        String pic = jsonObject1.optString("picture");
                        // Same match dialog as for a right swipe.
                        if (match == 1) {
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                            // Get the layout inflater
                            LayoutInflater inflater = getActivity().getLayoutInflater();

                            View dialogView = inflater.inflate(R.layout.like_match, null);
                            alertDialog.setView(dialogView);
                            TextView tv_LikeMatch_subtitle = (TextView) dialogView.findViewById(R.id.tv_LikeMatch_subtitle);
                            tv_LikeMatch_subtitle.setText("You and "+ name +" have liked each other");
                            final ImageView iv_LikeMatch_image1 = (ImageView) dialogView.findViewById(R.id.iv_LikeMatch_image1);
                            ImageView iv_LikeMatch_image2 = (ImageView) dialogView.findViewById(R.id.iv_LikeMatch_image2);
                            String mypic = getActivity().getSharedPreferences("Prefs",Context.MODE_PRIVATE).getString("pic","");
                            aQuery.id(iv_LikeMatch_image2).image(mypic, imageOptions);
                            aQuery.id(iv_LikeMatch_image1).image(pic,imageOptions);
                            Button iv_LikeMatch_Back = (Button) dialogView.findViewById(R.id.iv_LikeMatch_Back);
                            Button iv_LikeMatch_Send = (Button) dialogView.findViewById(R.id.iv_LikeMatch_Send);
                            final AlertDialog dialog = alertDialog.show();
                            iv_LikeMatch_Back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Back only closes the dialog; Send below closes it and
                                    // switches the content area to ChatFrag.
                                    dialog.dismiss();
                                }
                            });
                            iv_LikeMatch_Send.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    fragmentClass = ChatFrag.class;
                                    try {
                                        fragment = (Fragment) fragmentClass.newInstance();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    fragmentManager.beginTransaction().replace(R.id.flContent, fragment).commit();

                                }
                            });
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, error + "Error", Toast.LENGTH_SHORT).show();
            }

        });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * A tap on the top card stores the card's user_id as "userid", along with the signed-in id and
     * token as "id" and "token", in the "Prefs" preferences. It then opens ProfileMatch on the
     * back stack, so Back returns to the cards.
     */
    @Override
    public void onTopCardClicked(final int position) {


        // Each apply() writes in the background. All three writes go to the same preferences file
        // before the transaction below is committed.
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString("userid",
                        getProfileModelsList.get(position).getUser_id()).
                apply();
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString("id",
                        sessionManager.getSignUserId(context, "SignUserId")).
                apply();
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString("token",
                        sessionManager.getSignUserToken(context, "SignUserToken")).
                apply();

        fragmentClass = ProfileMatch.class;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.flContent, fragment).addToBackStack(null).commit();


    }

    /**
     * Shows the same empty-state as an empty search result and disables the button icons. The list
     * is neither cleared nor fetched again here; the redo button starts a new fetch.
     */
    @Override
    public void onStackEmpty() {


        profileImage.setVisibility(View.VISIBLE);
        noonenew.setVisibility(View.VISIBLE);
        iv_dislike.setImageResource(R.drawable.dislike_icon_disabled);
        iv_like.setImageResource(R.drawable.like_icon_disabled);
        iv_super.setImageResource(R.drawable.super_like_icon_disabled);


    }

}
