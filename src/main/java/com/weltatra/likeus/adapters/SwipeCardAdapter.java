package com.weltatra.likeus.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltatra.likeus.ModelClass.GetProfileModel;
import com.weltatra.likeus.R;
import com.weltatra.likeus.session.SessionManager;

import java.util.ArrayList;

/**
 * Card adapter for swipe profiles, with one card for each GetProfileModel in the list.
 */
public class SwipeCardAdapter extends BaseAdapter {


    Fragment fragment = null;
    Class fragmentClass = null;
    ArrayList<String> list = new ArrayList<>();
    ArrayList<GetProfileModel> getProfileModelList=new ArrayList<>();
    Context context;
    String suggestId;

    SessionManager sessionManager;
    

    /**
     * Keeps the given list by reference, so changes to it change the cards after a data-set change
     * is signalled.
     */
    public SwipeCardAdapter(ArrayList<GetProfileModel> profileModelList, Context context) {
        this.getProfileModelList=profileModelList;
        this.context=context;
        sessionManager=new SessionManager();
        
       }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return getProfileModelList.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public Object getItem(int position) {
        return getProfileModelList.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the cell's
     * layout file.
     *
     * @param position The position of the item within the adapter's data set of the item whose view
     *                 we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       // Reuses the card view when one is offered; no holder is cached, so the child views are
       // looked up again on every call.
       if(convertView==null)
       {
           convertView = LayoutInflater.from(parent.getContext())
                   .inflate(R.layout.swipecard_row, parent, false);
       }
        TextView name=(TextView)convertView.findViewById(R.id.tv_name_swipecard);
        TextView tv_comma=(TextView)convertView.findViewById(R.id.tv_comma_swipecard);
        TextView age=(TextView)convertView.findViewById(R.id.tv_age_swipecard);
        TextView last_activity=(TextView)convertView.findViewById(R.id.tv_comment_swipecard);
        ImageView iv_card=(ImageView)convertView.findViewById(R.id.iv_swipecard);
        CardView cardView=(CardView) convertView.findViewById(R.id.cardview);

        
        // Every field is set on every call, so a reused card never keeps the previous profile's
        // text or image.
        name.setText(getProfileModelList.get(position).getName());
        age.setText(getProfileModelList.get(position).getAge());
        last_activity.setText(getProfileModelList.get(position).getWork());
        // getPicture must not return null, because toString is called on it for this log line
        // before Glide runs.
        Log.v("Imagecheck",getProfileModelList.get(position).getPicture().toString());
        // Glide shows the users drawable while the picture loads.
        Glide.with(context)
                .load(getProfileModelList.get(position).getPicture())
                .placeholder(R.drawable.users)
                .into(iv_card);
        // This is overwritten on every getView call, so it holds the id of whichever card was
        // drawn last.
        suggestId=getProfileModelList.get(position).getUser_id();
        return convertView;
    }
}
