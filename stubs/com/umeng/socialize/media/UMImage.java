// Stand-in for the umeng share SDK 6.x (not served by any registry): the members this app calls, written from its callers.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * An image to share: a URL or a bitmap.
 */
public class UMImage {
    private final Context context;
    private final String imageUrl;
    private final Bitmap bitmap;

    public UMImage(Context context, String imageUrl) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.imageUrl = null;
        this.bitmap = bitmap;
    }
}
