// Stand-in for BGABanner 2.2.x (not served by any registry): the members this app calls, written from its callers.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of local drawables used as a guide. The enter view (shown on the last page only) and
 * the skip view (shown on the other pages) are looked up by id in the same window as this banner;
 * a click on either tells the GuideDelegate.
 */
public class BGABanner extends FrameLayout {
    private static final int AUTO_PLAY_DELAY = 3000;

    private final ViewPager viewPager;
    private final List<ImageView> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next % count, next < count);
                handler.postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    private boolean autoPlayAble = true;
    private int enterResId;
    private int skipResId;
    private View enterView;
    private View skipView;
    private GuideDelegate guideDelegate;
    private boolean attached;

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateGuideViews();
            }
        });
    }

    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, GuideDelegate delegate) {
        this.enterResId = enterResId;
        this.skipResId = skipResId;
        this.guideDelegate = delegate;
        enterView = null;
        skipView = null;
        findGuideViews();
        updateGuideViews();
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        startAutoPlay();
    }

    public void setData(BGALocalImageSize size, ImageView.ScaleType scaleType, int... drawableResIds) {
        pages.clear();
        if (drawableResIds != null) {
            for (int resId : drawableResIds) {
                ImageView imageView = new ImageView(getContext());
                if (scaleType != null) {
                    imageView.setScaleType(scaleType);
                }
                Bitmap bitmap = size == null ? null : decode(resId, size);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(resId);
                }
                pages.add(imageView);
            }
        }
        viewPager.setAdapter(new PageAdapter(pages));
        updateGuideViews();
        startAutoPlay();
    }

    /**
     * Decodes a bitmap drawable, halving it while it exceeds the maximum size and the half still
     * meets the minimum size. Returns null for drawables that are not bitmaps.
     */
    private Bitmap decode(int resId, BGALocalImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (true) {
            int width = options.outWidth / sample;
            int height = options.outHeight / sample;
            boolean tooBig = width > size.maxWidth || height > size.maxHeight;
            boolean halfFits = width / 2 >= size.minWidth && height / 2 >= size.minHeight;
            if (!tooBig || !halfFits) {
                break;
            }
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    private void findGuideViews() {
        View root = getRootView();
        if (enterView == null && enterResId != 0) {
            enterView = root.findViewById(enterResId);
            if (enterView != null) {
                enterView.setOnClickListener(guideClick);
            }
        }
        if (skipView == null && skipResId != 0) {
            skipView = root.findViewById(skipResId);
            if (skipView != null) {
                skipView.setOnClickListener(guideClick);
            }
        }
    }

    private final OnClickListener guideClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (guideDelegate != null) {
                guideDelegate.onClickEnterOrSkip();
            }
        }
    };

    private void updateGuideViews() {
        boolean last = viewPager.getCurrentItem() >= pages.size() - 1;
        if (enterView != null) {
            enterView.setVisibility(last ? VISIBLE : GONE);
        }
        if (skipView != null) {
            skipView.setVisibility(last ? GONE : VISIBLE);
        }
    }

    private void startAutoPlay() {
        handler.removeCallbacks(nextPage);
        if (autoPlayAble && pages.size() > 1 && attached) {
            handler.postDelayed(nextPage, AUTO_PLAY_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(nextPage);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        findGuideViews();
        updateGuideViews();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private static class PageAdapter extends PagerAdapter {
        private final List<ImageView> views;

        PageAdapter(List<ImageView> views) {
            this.views = new ArrayList<>(views);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
