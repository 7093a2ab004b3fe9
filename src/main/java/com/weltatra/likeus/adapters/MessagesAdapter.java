package com.weltatra.likeus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltatra.likeus.R;

import org.json.JSONArray;

/**
 * Shows the conversations as a name, a picture and the last message; NewMatchesAdapter binds the
 * name, the picture and the tap that opens Chat, this adds the message.
 */
public class MessagesAdapter extends NewMatchesAdapter {

    private JSONArray messagesList;

    public MessagesAdapter(Context context, JSONArray messagesList) {
        super(context, messagesList);
        this.messagesList = messagesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.messages_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        TextView message = (TextView) holder.itemView.findViewById(R.id.message);
        message.setText(messagesList.optJSONObject(position).optString("message"));
    }
}
