/*
 * Fragment counterpart of the activity base, tying a presenter, optional EventBus registration and
 * a host-activity context to the fragment lifecycle. onCreate registers with EventBus when
 * openEventBus returns true, creates and attaches the presenter, and stores the host activity as
 * mContext before calling the parent onCreate. onDestroy detaches the presenter and unregisters.
 * mContext is shared by gotoActivity, toast and the network check in onError. A single Toast is
 * reused, so a new message replaces the visible text instead of queueing another toast.
 */
package com.alvonix.net.base.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.alvonix.net.base.base.BaseFragment;
import com.alvonix.net.base.port.BaseView;
import com.alvonix.net.utils.NetWorkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * description: mvpFragment
 */
public abstract class BaseMvpFragment<V extends BaseView, T extends BasePresenter<V>> extends BaseFragment implements BaseView {
    /**
     * Built from the runtime subclass name, so each concrete fragment gets its own tag.
     */
    public final String TAG = getClass().getSimpleName();
    // 内存引用context
    public Context mContext;// Fragment获取Activity
    // toast对象
    private Toast mToast;
    // presenter
    public T mPresenter;

    //创建presenter
    protected abstract T createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (openEventBus()) {
            EventBus.getDefault().register(this);
        }
        mPresenter = createPresenter();
        //绑定view
        if (mPresenter != null) {
            // Unchecked cast: the subclass must implement V itself, because nothing checks it
            // here.
            mPresenter.attachView((V) this);
        }
        // 获取Activity作为context
        this.mContext = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除presenter
        if (mPresenter != null) {
            mPresenter.detachView();
        }


        if (openEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }



    //是否开启eventbus
    public boolean openEventBus() {
        // Must return the same value in onCreate and onDestroy so that register and unregister
        // pair up.
        return false;
    }

    // 跳转Activity
    public void gotoActivity(Class<?> cls) {
        // mContext is only set in onCreate, so a call made before then passes a null context.
        Intent intent = new Intent(mContext, cls);
        startActivity(intent);
    }



    @Override
    protected void receiveData() {
    }

    @Override
    protected void toast(String msg) {
        // After the first call, the same Toast only has its text swapped and is shown again, so a
        // quick run of messages shows the latest one.
        if (mToast != null) {
            mToast.setText(msg);
        } else {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    @Override
    public void onError(String msg) {
        // 隐藏dialog
        dismissDialog();

        // 如果网络不可用
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            toast("网络不可用");
        } else {
            // "1000" is suppressed, and every other message is toasted.
            if (!"1000".equals(msg)) {
                toast(msg);
            }
        }
    }

}
