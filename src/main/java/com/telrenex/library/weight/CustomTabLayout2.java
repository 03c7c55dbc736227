package com.telrenex.library.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.CommonTabLayout;

/**
 * The second tab strip style of the app.
 */
public class CustomTabLayout2 extends CommonTabLayout {

    public CustomTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
