/*
 * A ViewPager whose pages are full-size ImageViews, one per path or URL, each loaded by Glide when
 * the pager creates the page. setFilesOrUrl installs a new ImagesAdapter over a copy of the list;
 * the adapter adds a page view in instantiateItem and removes that same view in destroyItem.
 */
package com.module.picture;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览：左右滑动的整屏图片，本地路径和网址都可以。
 * 它本身就是ViewPager，所以setOnTouchListener能收到滑动和点击的全部事件。
 */
public class ImagesPreView extends ViewPager {

    public ImagesPreView(Context context) {
        super(context);
    }

    public ImagesPreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要显示的图片。fragmentManager不需要：每页只是一个ImageView
     */
    public void setFilesOrUrl(List<String> pathsOrUrls, FragmentManager fragmentManager) {
        // The list is copied, so later changes to the caller's list cannot alter the page count
        // behind the pager's back.
        setAdapter(new ImagesAdapter(new ArrayList<>(pathsOrUrls)));
    }

    /**
     * 图片后面的背景，设为黑色
     */
    public void setBackGroundView(FrameLayout backGroundView) {
        // Only colors the given frame; it is not attached to the pager or linked with it.
        backGroundView.setBackgroundColor(Color.BLACK);
    }

    private static class ImagesAdapter extends PagerAdapter {

        private final List<String> paths;

        ImagesAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the ImageView itself, so identity is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Glide.with(container.getContext()).load(paths.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
