package com.alvonix.net.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telrenex.library.weight.SettingItem;

/**
 * The page title bar: the library's SettingItem row (back icon, title, right text or icon).
 */
public class TitleBar extends SettingItem {

    /**
     * Only the two-argument constructor exists, so the bar is built from layout XML or with
     * explicit attrs.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
