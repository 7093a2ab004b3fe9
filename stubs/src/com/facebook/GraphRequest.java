// Stand-in for the Facebook SDK's GraphRequest: "me" answers the token's account fields that the "fields" parameter asks for.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers from the token on the main thread without a network call, so no error response ever
     * comes; a null token field is dropped, as JSONObject.put removes a key set to null.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = new JSONObject();
                try {
                    JSONObject account = new JSONObject();
                    account.put("id", accessToken.userId);
                    account.put("name", accessToken.name);
                    account.put("email", accessToken.email);
                    account.put("gender", accessToken.gender);
                    for (String field : parameters.getString("fields", "id,name").split(",")) {
                        field = field.trim();
                        if (account.has(field)) {
                            me.put(field, account.get(field));
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
