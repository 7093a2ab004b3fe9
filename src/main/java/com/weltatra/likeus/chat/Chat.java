/*
 * Runs one conversation against the server. onCreate reads the partner's userid and name from the
 * intent, binds the shared messages list to the ListView and asks for the history. getChat
 * replaces the list with the server's messages. sendMessage posts the typed text and, once the
 * server agrees, appends it locally instead of fetching the history again. Both requests carry the
 * session's id and token, and both leave the screen unchanged on network errors.
 */
package com.weltatra.likeus.chat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weltatra.likeus.R;
import com.weltatra.likeus.adapters.ChatItemAdapter;
import com.weltatra.likeus.adapters.ChatItemStructure;
import com.weltatra.likeus.session.SessionManager;
import com.weltatra.likeus.singletons.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The conversation with one match (extras userid, name, pic): the messages so far, a field and a
 * send button.
 */
public class Chat extends AppCompatActivity {
    SessionManager sessionManager;
    /**
     * The partner's id from the "userid" extra; it is sent as user_id in both requests.
     */
    private String userId;
    private EditText et_ChatMessage;
    /**
     * Shared with the adapter and changed only inside the response callbacks, which Volley runs on
     * the main thread, each change followed by notifyDataSetChanged.
     */
    private List<ChatItemStructure> messages = new ArrayList<ChatItemStructure>();
    private ChatItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        sessionManager = new SessionManager();
        userId = getIntent().getStringExtra("userid");
        String name = getIntent().getStringExtra("name");
        setTitle(name);
        TextView tv_ChatName = (TextView) findViewById(R.id.tv_ChatName);
        tv_ChatName.setText(name);

        ListView lv_Chat = (ListView) findViewById(R.id.lv_Chat);
        // The adapter keeps this list by reference, so adding to it and notifying shows the message.
        adapter = new ChatItemAdapter(this, messages);
        lv_Chat.setAdapter(adapter);

        et_ChatMessage = (EditText) findViewById(R.id.et_ChatMessage);
        Button bt_ChatSend = (Button) findViewById(R.id.bt_ChatSend);
        bt_ChatSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        // The history is requested once per creation, so messages the partner sends later appear
        // only when this screen is created again.
        getChat();
    }

    private void getChat() {
        // This is a GET, so the id, token and partner id travel as query parameters in the URL.
        String URL = "https://api.example/likeusapp/userApi/chat?id=" + sessionManager.getSignUserId(this, "SignUserId")
                + "&token=" + sessionManager.getSignUserToken(this, "SignUserToken") + "&user_id=" + userId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("success");
                            if (success.equals("true")) {
                                JSONArray jsonArray = response.getJSONArray("messages");
                                // Clearing first means a repeated load replaces the list rather
                                // than appending a second copy.
                                messages.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    // The opt getters fill gaps with defaults: a missing message
                                    // or time becomes "" and a missing sender becomes 0.
                                    messages.add(new ChatItemStructure(jsonObject.optString("message"),
                                            jsonObject.optInt("sender"), jsonObject.optString("time")));
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // A refusal shows the server's message, or an empty toast if that
                                // key is missing too.
                                Toast.makeText(Chat.this, response.optString("message"), Toast.LENGTH_SHORT).show();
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

    private void sendMessage() {
        // Declared final so the response callback can append exactly the text that was sent.
        final String message = et_ChatMessage.getText().toString().trim();
        // Text that is empty after trimming, such as "   ", sends nothing.
        if (message.length() == 0) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", sessionManager.getSignUserId(this, "SignUserId"));
            jsonObject.put("token", sessionManager.getSignUserToken(this, "SignUserToken"));
            jsonObject.put("user_id", userId);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                "https://api.example/likeusapp/userApi/sendMessage", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String success = response.getString("success");
                            if (success.equals("true")) {
                                // The time stamp is made on this device when the answer arrives,
                                // in yyyy-MM-dd HH:mm:ss with Locale.US digits. Sender 1 is the
                                // value this screen gives its own messages.
                                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                                messages.add(new ChatItemStructure(message, 1, time));
                                adapter.notifyDataSetChanged();
                                // The field is cleared only on success, so a refused message stays
                                // in place to send again.
                                et_ChatMessage.setText("");
                            } else {
                                Toast.makeText(Chat.this, response.optString("message"), Toast.LENGTH_SHORT).show();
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

    /**
     * Public with a View argument so a layout can name it as an android:onClick handler; it acts
     * like Back.
     */
    public void backArrowImg(View v) {
        onBackPressed();
    }
}
