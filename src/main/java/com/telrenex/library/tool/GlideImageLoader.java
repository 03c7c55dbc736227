package com.telrenex.library.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralsatix.seller.library.R;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads an image (URL, file path or resource) into a view with Glide; also the banners' loader.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The placeholder shows while loading and replaces a failed or null path. Glide ties the
        // load to the context's lifecycle and throws for a destroyed Activity.
        Glide.with(context).load(path)
                .apply(new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder))
                .into(imageView);
    }
}
