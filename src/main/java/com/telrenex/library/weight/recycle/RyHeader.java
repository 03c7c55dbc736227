/*
 * Drives a pull-to-refresh header that PtrFrameLayout notifies through its PtrUIHandler callbacks
 * for reset, prepare, refresh begin, refresh complete and position change. The title text follows
 * those callbacks, and onUIPositionChange swaps it whenever the pull crosses the refresh offset. A
 * frame animation on the cat image starts when refresh begins and is stopped on reset and on
 * completion. The last-update label reads a per-key timestamp from a private SharedPreferences
 * file, which is written on completion, and a self-posting Runnable refreshes that label every
 * second from prepare until begin. Each callback is forwarded to the optional
 * OnHeaderChanegeListener after the header has updated itself.
 */
package com.telrenex.library.weight.recycle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatix.seller.library.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh header showing a frame animation, a status title and the last update time.
 */
public class RyHeader extends FrameLayout implements PtrUIHandler {
    /**
     * Name of the SharedPreferences file that stores one long timestamp per last-update key.
     */
    private static final String KEY_SharedPreferences = "cube_ptr_pinban_last_update";
    /**
     * Shared by every instance and used only when the last update is more than 24 hours old.
     */
    private static SimpleDateFormat sDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private TextView mTitleTextView;
    private int mRotateAniTime = 150;
    /**
     * Epoch milliseconds of the last completed refresh; -1 means it has not been loaded from
     * preferences or was never stored.
     */
    private long mLastUpdateTime = -1;
    private TextView mLastUpdateTextView;
    private LastUpdateTimeUpdater mLastUpdateTimeUpdater = new LastUpdateTimeUpdater();
    /**
     * Set on reset and prepare and cleared on begin; while it is false, tryUpdateLastUpdateTime
     * hides the label.
     */
    private boolean mShouldShowLastUpdate;
    /**
     * Stays null until a non-empty key is set; while it is null, no time is read, written or
     * shown, and the ticker never starts.
     */
    private String mLastUpdateTimeKey;
    ImageView iv_cat;
    AnimationDrawable frameAnim;
    private Context mContext;
    private OnHeaderChanegeListener onHeaderChanegeListener;//头部改变监听

    public RyHeader(Context context) {
        super(context);
        mContext = context;
        init(null);
    }

    public RyHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public RyHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    /**
     * The layout is inflated into this FrameLayout itself, so header is this view. buildAnimation
     * needs iv_cat to be found first, and resetView needs frameAnim to be built first.
     */
    protected void init(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            mRotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, mRotateAniTime);
            // TypedArray must be recycled once its values have been read.
            arr.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(R.layout.cube_ptr_classic_cat_header, this);
        iv_cat = header.findViewById(R.id.iv_header_cat);

        mTitleTextView = header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdateTextView = header.findViewById(R.id.ptr_pinban_header_last_update);

        buildAnimation();
        resetView();
    }

    /**
     * 自定义头部滑动监听
     * @param onHeaderChanegeListener
     */
    public void setOnHeaderChanegeListener(OnHeaderChanegeListener onHeaderChanegeListener) {
        this.onHeaderChanegeListener = onHeaderChanegeListener;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        Log.i("adolph", "reset");
        resetView();
        mShouldShowLastUpdate = true;
        tryUpdateLastUpdateTime();
        if (onHeaderChanegeListener != null) {
            onHeaderChanegeListener.onUIReset();
        }

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        Log.i("adolph", "prepare");
        // Refreshes the label once, then start() runs the ticker immediately and reposts it every
        // second.
        mShouldShowLastUpdate = true;
        tryUpdateLastUpdateTime();
        mLastUpdateTimeUpdater.start();
        mTitleTextView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            mTitleTextView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        }
        if (onHeaderChanegeListener != null) {
            onHeaderChanegeListener.onUIRefreshPrepare();
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        Log.i("adolph", "begin");
        // The flag is cleared before tryUpdateLastUpdateTime so that the label is hidden while
        // refreshing; the ticker is stopped next.
        mShouldShowLastUpdate = false;
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(R.string.cube_ptr_refreshing);
        tryUpdateLastUpdateTime();
        mLastUpdateTimeUpdater.stop();
        start();
        if (onHeaderChanegeListener != null) {
            onHeaderChanegeListener.onUIRefreshBegin();
        }
    }


    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        Log.i("adolph", "complete");
        mTitleTextView.setVisibility(VISIBLE);
        mTitleTextView.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE);
        // The time is stored only when a key exists, and commit writes it synchronously. Updating
        // mLastUpdateTime in memory lets later reads skip the preferences.
        if (!TextUtils.isEmpty(mLastUpdateTimeKey)) {
            mLastUpdateTime = System.currentTimeMillis();
            sharedPreferences.edit().putLong(mLastUpdateTimeKey, mLastUpdateTime).commit();
        }
        hideRotateView();
        if (onHeaderChanegeListener != null) {
            onHeaderChanegeListener.onUIRefreshComplete();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Detects a crossing of the refresh threshold by comparing the previous and current Y
        // positions. For example, with an offset of 100, last 110 and current 95, the pull moved
        // back above the line and the title reverts to the pull prompt. It acts only while the
        // finger is down and the status is PREPARE.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticker so that its posted Runnable does not keep firing after the view leaves
        // the window.
        if (mLastUpdateTimeUpdater != null) {
            mLastUpdateTimeUpdater.stop();
        }
    }

    private void resetView() {
        hideRotateView();
    }

    private void hideRotateView() {
        iv_cat.clearAnimation();
        stop();

    }

    public interface OnHeaderChanegeListener {//回调接口
        void onUIReset();

        void onUIRefreshPrepare();

        void onUIRefreshBegin();

        void onUIRefreshComplete();
    }

    public void setLastUpdateTimeKey(String key) {
        // Empty keys are ignored, so any key set earlier stays in place.
        if (TextUtils.isEmpty(key))
            return;
        mLastUpdateTimeKey = key;
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        // Using the class name makes every object of the same class share one stored timestamp; a
        // null object throws NullPointerException here.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        // The release prompt is shown only when the frame is not in pull-to-refresh mode;
        // otherwise the title is left unchanged.
        if (!frame.isPullToRefresh()) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(R.string.cube_ptr_release_to_refresh);
        }

    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            mTitleTextView.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }

    private void tryUpdateLastUpdateTime() {
        // The label is hidden when there is no key, when the flag is off, or when
        // getLastUpdateTime returns null.
        if (TextUtils.isEmpty(mLastUpdateTimeKey) || !mShouldShowLastUpdate) {
            mLastUpdateTextView.setVisibility(GONE);
        } else {
            String time = getLastUpdateTime();
            if (TextUtils.isEmpty(time)) {
                mLastUpdateTextView.setVisibility(GONE);
            } else {
                mLastUpdateTextView.setVisibility(VISIBLE);
                mLastUpdateTextView.setText(time);
            }
        }

    }

    private String getLastUpdateTime() {

        // Loads the timestamp lazily. While nothing is stored the value stays -1, so the
        // preferences are read again on each call.
        if (mLastUpdateTime == -1 && !TextUtils.isEmpty(mLastUpdateTimeKey)) {

            SharedPreferences sharedPreferences = getContext().getSharedPreferences(KEY_SharedPreferences, Context.MODE_PRIVATE);
            mLastUpdateTime = sharedPreferences.getLong(mLastUpdateTimeKey, -1);
        }
        if (mLastUpdateTime == -1) {
            return null;
        }
        long diffTime = System.currentTimeMillis() - mLastUpdateTime;
        // Worked example: a difference of 3,725,000 ms gives 3725 s, which is 62 minutes; 62 is
        // more than 60, so the text reads 1 hour ago. Exactly 60 minutes still shows minutes, 24
        // hours still shows hours, and 25 hours shows the formatted date.
        int seconds = (int) (diffTime / 1000);
        // Future timestamps and differences under one second return null, which hides the label.
        if (diffTime < 0) {
            return null;
        }
        if (seconds <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.cube_ptr_last_update));
        if (seconds < 60) {
            sb.append(seconds + getContext().getString(R.string.cube_ptr_seconds_ago));
        } else {
            int minutes = seconds / 60;
            if (minutes > 60) {
                int hours = minutes / 60;
                if (hours > 24) {
                    Date date = new Date(mLastUpdateTime);
                    sb.append(sDataFormat.format(date));
                } else {
                    sb.append(hours + getContext().getString(R.string.cube_ptr_hours_ago));
                }

            } else {
                sb.append(minutes + getContext().getString(R.string.cube_ptr_minutes_ago));
            }
        }
        return sb.toString();
    }

    /**
     * A ticker on the view's message queue. mRunning is checked after each run so that stop ends
     * the loop, and removeCallbacks drops any post that is still pending.
     */
    private class LastUpdateTimeUpdater implements Runnable {

        private boolean mRunning = false;

        private void start() {
            // Without a key the ticker never starts, so run is never posted.
            if (TextUtils.isEmpty(mLastUpdateTimeKey))
                return;
            mRunning = true;
            run();
        }

        private void stop() {
            mRunning = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            tryUpdateLastUpdateTime();
            if (mRunning) {
                postDelayed(this, 1000);
            }
        }
    }

    /**
     * 构建帧动画
     */
    private void buildAnimation() {
        // The cast requires R.drawable.refresh to be an animation-list. Setting the resource again
        // gives the image a newly loaded drawable, which frameAnim then refers to.
        iv_cat.setImageResource(R.drawable.refresh);
        frameAnim = (AnimationDrawable) iv_cat.getDrawable();
    }

    /**
     * 开始执行动画
     */
    private void start() {
        // The isRunning check keeps a repeated begin from restarting the animation at its first
        // frame.
        if (frameAnim != null) {
            if (!frameAnim.isRunning()) {
                frameAnim.start();
            }
        }
    }

    /**
     * 结束执行动画
     */
    private void stop() {
        // Reloads the drawable before stopping, so the image is left holding a freshly built
        // AnimationDrawable and frameAnim points to that one.
        buildAnimation();
        if (frameAnim != null) {
            Log.i("adolph", "stop");
            frameAnim.stop();
        }

    }
}
