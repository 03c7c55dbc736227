package com.telrenex.library.tool;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * @描述 图片加载管理类
 */
public class ShowImageUtils {

    /**
     * 原生的加载图片
     *
     * @param mContext
     * @param imageView
     * @param imagePath
     * @param defId
     * @param errorId
     * @param radius
     */
    public static void load(Context mContext, ImageView imageView, String imagePath, int defId, int errorId, int radius) {
        // centerCrop runs before the corner transform, so corners are cut on the cropped image.
        // The RESOURCE strategy caches only the transformed result on disk.
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(defId)
                .error(errorId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .transform(new CornersTranform(mContext, radius));
        Glide.with(mContext).load(imagePath)
                .apply(options).transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    /**
     * 原生的加载图片
     *
     * @param mContext
     * @param imageView
     * @param resourceId
     * @param defId
     * @param errorId
     * @param radius
     */
    public static void loadImgId(Context mContext, ImageView imageView, int resourceId, int defId, int errorId, int radius) {
        // These are the same options as load, but the source is a drawable resource id instead of
        // a path.
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(defId)
                .error(errorId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .transform(new CornersTranform(mContext, radius));
        Glide.with(mContext).load(resourceId)
                .apply(options).transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    /**
     * 加载头像
     *
     * @param mContext
     * @param imageView
     * @param imagePath
     * @param defId
     * @param errorId
     */
    public static void loadCircle(Context mContext, ImageView imageView, String imagePath, int defId, int errorId) {
        // Animation is turned off here, while a crossFade transition is still set below.
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .dontAnimate()
                .placeholder(defId)
                .error(errorId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .transform(new GlideCircleTransform(mContext));
        // The request is bound to the view, so the placeholder and error images show and a reused
        // view drops its earlier request.
        Glide.with(mContext)
                .load(imagePath)
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

}
