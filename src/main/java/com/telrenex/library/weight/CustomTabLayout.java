package com.telrenex.library.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;

/**
 * The app's tab strip, with access to one tab's view (to hide a tab).
 */
public class CustomTabLayout extends CommonTabLayout {

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getChild(int index) {
        return getTabView(index);
    }
}
