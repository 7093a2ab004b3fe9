/*
 * Lists new matches from a JSON array as rows with a name and a picture, and opens the Chat screen
 * for the tapped match. Each view holder builds its own AQuery loader and image options once.
 * Binding then only sets the name and starts the picture load. The click handler passes the
 * match's id, name and image URL to Chat as intent extras.
 */
package com.weltatra.likeus.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.weltatra.likeus.R;
import com.weltatra.likeus.chat.Chat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMatchesAdapter extends RecyclerView.Adapter<NewMatchesAdapter.MyViewHolder> {


    private Context context;
    private JSONArray newMatchesList;

    public NewMatchesAdapter(Context context, JSONArray newMatchesList) {
        this.context = context;
        this.newMatchesList = newMatchesList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        public ImageView image;
        public LinearLayout root;
        private AQuery aQuery;
        private ImageOptions imageOptions;


        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            image = (ImageView) view.findViewById(R.id.image);
            root = (LinearLayout) view.findViewById(R.id.root);

            // Uses the adapter's context, which this inner class can reach.
            aQuery = new AQuery(context);
            imageOptions = new ImageOptions();
            // Pictures are cached in memory and on disk and scaled to a target width of 200; the
            // no_user drawable is the fallback when a picture cannot be loaded.
            imageOptions.memCache = true;
            imageOptions.fileCache = true;
            imageOptions.targetWidth = 200;
            imageOptions.fallback = R.drawable.no_user;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_matches_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JSONObject object = null;
        try {
            object = newMatchesList.getJSONObject(position);
            String name = object.optString("name");
            String image = object.optString("image");

            holder.name.setText(name);
            // Binds the load to this holder's image view with the options set up in the
            // constructor.
            holder.aQuery.id(holder.image).image(image,holder.imageOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final JSONObject finalObject = object;
        // Attached outside the try, so it is set on every bind; it reads the row's object when the
        // click happens.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent chat = new Intent(context,Chat.class);
                // The id goes to the userid extra and the image URL to the pic extra; these keys
                // are what Chat receives.
                chat.putExtra("userid",finalObject.optString("id"));
                chat.putExtra("name",finalObject.optString("name"));
                chat.putExtra("pic",finalObject.optString("image"));
                context.startActivity(chat);
            }
        });
    }

    @Override
    public int getItemCount() {
        return newMatchesList.length();
    }
}
