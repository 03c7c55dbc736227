/*
 * Glide transformation that rounds a bitmap's corners, with the radius converted once from dp to
 * pixels when it is built.
 */
package com.telrenex.library.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Rounds the image's corners by the given radius in dp.
 */
public class CornersTranform extends BitmapTransformation {
    private final int radius;

    public CornersTranform(Context context, int radius) {
        // The dp value is scaled by screen density and truncated, e.g. 5 dp at density 1.5 gives 7
        // pixels.
        this.radius = (int) (radius * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The pixel radius is part of the key, so bitmaps cached with different radii are kept
        // apart.
        messageDigest.update(("CornersTranform" + radius).getBytes());
    }
}
