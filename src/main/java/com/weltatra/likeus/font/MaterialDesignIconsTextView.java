/*
 * Adds no behaviour of its own: the three constructors pass straight to TextView's matching ones,
 * so the view can be built from code, from XML, or from XML with a default style.
 */
package com.weltatra.likeus.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that shows the check-box glyphs (material_icon_check_empty /
 * material_icon_checked_full) as its text.
 */
public class MaterialDesignIconsTextView extends TextView {

    public MaterialDesignIconsTextView(Context context) {
        super(context);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
