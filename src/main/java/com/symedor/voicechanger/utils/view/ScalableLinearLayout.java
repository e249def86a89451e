package com.symedor.voicechanger.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that the effect pagers shrink and grow around its centre as pages scroll.
 */
public class ScalableLinearLayout extends LinearLayout {

    public ScalableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
