/*
 * Builds a SpannableString whose first character is drawn as an image, for setting on a TextView.
 */
package com.module.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

public class TextViewHelper {
    /**
     * The text with the drawable in place of its first character, at the drawable's own size.
     */
    public static CharSequence setLeftImage(Context context, int drawableRes, String text) {
        SpannableString spannable = new SpannableString(text);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Empty text or a missing drawable returns the text unstyled.
        if (drawable != null && text.length() > 0) {
            // ImageSpan draws within the drawable's bounds, which start empty; without them the
            // image would not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannable.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
