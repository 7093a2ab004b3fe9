/*
 * Renders chat messages in a list view, choosing one of two row layouts by each message's sender
 * value. getItemViewType maps sender 0 to type 0 and any other sender to type 1. getView inflates
 * the matching layout only when no recycled row is given, keeps its views in a ViewHolder stored
 * as the row's tag, then fills in the message text.
 */
package com.weltatra.likeus.adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltatra.likeus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatItemAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares it; the constructor and setContext each replace it.
     */
    private static LayoutInflater mInflater;
    private HashMap<String, Integer> stickers;
    private HashMap<String, Integer> emoticons;
    private String[] smileynames;
    private MediaPlayer player;
    private AppCompatSeekBar seekbar;
    private Handler mHandler;

    List<ChatItemStructure> items = new ArrayList<ChatItemStructure>();

    private Context context;

    public ChatItemAdapter(Context context,List<ChatItemStructure> messages) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so later additions to it are seen by getCount and
        // getView after a redraw.
        this.items = messages;
        mHandler = new Handler();

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ChatItemStructure getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    /**
     * Caches a row's views so a recycled row needs no repeated findViewById lookups.
     */
    static class ViewHolder {
        TextView textMessage;
        ImageView profileimage;
        TextView time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final ChatItemStructure item = items.get(position);
        if (convertView == null) {
            // A list view only hands back a recycled row of the same view type, so the layout is
            // chosen once, when the row is created.
            switch (getItemViewType(position)) {
                case 0:

                    convertView = mInflater.inflate(R.layout.chat_text, null);
                    holder = new ViewHolder();
                    holder.textMessage = (TextView) convertView
                            .findViewById(R.id.textMessage);
                    holder.time = (TextView) convertView
                            .findViewById(R.id.textMessageTime);
                    break;

                case 1:

                    convertView = mInflater.inflate(R.layout.chat_text_me, null);
                    holder = new ViewHolder();
                    holder.textMessage = (TextView) convertView
                            .findViewById(R.id.textMessageMe);
                    holder.time = (TextView) convertView
                            .findViewById(R.id.textMessageTime);
                    break;

                default:
                    holder = new ViewHolder();
                    break;

            }
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both types fill the text the same way; only the layout and the text view id differ.
        switch (getItemViewType(position)) {

            case 0:
                holder.textMessage.setText(item.getContent());
                break;


            case 1:
                holder.textMessage.setText(item.getContent());
                break;


        }

        return convertView;
    }
    public void setContext(FragmentActivity activity) {
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getViewTypeCount() {

        return 10;
    }
    @Override
    public int getItemViewType(int position) {

        // Sender 0 picks chat_text (type 0); any other value, for example 1 or 5, picks
        // chat_text_me (type 1).
        return items.get(position).getSender()==0?0:1;

    }

}
