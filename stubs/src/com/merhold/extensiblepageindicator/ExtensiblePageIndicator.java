// Stand-in for the extensiblepageindicator library's ExtensiblePageIndicator: a row with a dot for each page of a
// ViewPager, the current page's dot larger and coloured.
package com.merhold.extensiblepageindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class ExtensiblePageIndicator extends LinearLayout {

    private ViewPager viewPager;

    public ExtensiblePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void initViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showDots();
            }
        });
        showDots();
    }

    private void showDots() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            boolean current = i == viewPager.getCurrentItem();
            int size = (int) ((current ? 12 : 8) * density);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            // Dot sizes and colours are fixed here, whatever the layout's attributes say, while
            // the library's indicator reads its colours and dot size from XML attributes.
            shape.setColor(current ? Color.rgb(0xE9, 0x1E, 0x63) : Color.rgb(0xBD, 0xBD, 0xBD));
            View dot = new View(getContext());
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            addView(dot, params);
        }
    }
}
