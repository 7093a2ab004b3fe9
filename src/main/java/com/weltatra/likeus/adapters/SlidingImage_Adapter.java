/*
 * Feeds a ViewPager with one image page per list entry. getCount follows the list size, each page
 * view is built when the pager asks for it, and it is removed again when the pager discards it.
 */
package com.weltatra.likeus.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltatra.likeus.ModelClass.DataModel;
import com.weltatra.likeus.R;

import java.util.ArrayList;

/**
 * One page a picture, loaded from the DataModel's slide image. The list is kept by reference, so
 * the caller adds to it and calls notifyDataSetChanged.
 */
public class SlidingImage_Adapter extends PagerAdapter {

    private Context context;
    private ArrayList<DataModel> images;

    public SlidingImage_Adapter(Context context, ArrayList<DataModel> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page gets a new ImageView, and that view is itself returned as the page key;
        // isViewFromObject depends on this by comparing the two with ==.
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // no_user is shown while Glide loads the entry's slide image into the view.
        Glide.with(context)
                .load(images.get(position).getSlideImage())
                .placeholder(R.drawable.no_user)
                .into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
