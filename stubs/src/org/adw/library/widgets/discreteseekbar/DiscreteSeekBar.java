// Stand-in for the discreteseekbar library's DiscreteSeekBar: a platform SeekBar whose NumericTransformer sees its value
// when set and at every progress change, from the user or from code.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public static abstract class NumericTransformer {
        public abstract int transform(int value);
    }

    private NumericTransformer transformer;
    private OnSeekBarChangeListener appListener;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (transformer != null) {
                    transformer.transform(progress);
                }
                if (appListener != null) {
                    appListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (appListener != null) {
                    appListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (appListener != null) {
                    appListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        appListener = listener;
    }

    // This bar shows no value bubble while dragging.
    public void setIndicatorPopupEnabled(boolean enabled) {
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.transformer = transformer;
        // A null transformer throws a NullPointerException here, while the library's
        // DiscreteSeekBar falls back to a default transformer.
        transformer.transform(getProgress());
    }
}
