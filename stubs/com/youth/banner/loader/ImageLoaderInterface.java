// Stand-in for youth banner 1.4.x (not served by any registry): the members this app calls, written from its callers.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Loads one image source (a URL, a file path, a resource id, ...) into a view made by this loader.
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
