/*
 * Loads fonts/fonts.ttf from the assets on the first call and returns that cached Typeface on each
 * later call, whatever context is passed.
 */
package com.telrenex.library.tool;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The price font from the assets, loaded once.
 */
public class FontsUtils {
    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fonts.ttf");
        }
        return typeface;
    }
}
