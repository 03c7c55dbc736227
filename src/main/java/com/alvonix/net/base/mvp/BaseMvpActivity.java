/*
 * Base activity that ties a presenter and optional EventBus registration to the activity
 * lifecycle. onCreate registers with EventBus when openEventBus returns true, builds the presenter
 * from the subclass and attaches itself as the view, and only then calls the parent onCreate, so
 * the presenter exists before the parent setup runs. onDestroy reverses this: it cancels OkGo
 * requests tagged with TAG, detaches the presenter and unregisters. onError turns error messages
 * into toasts.
 */
package com.alvonix.net.base.mvp;

import android.os.Bundle;

import com.alvonix.library.kotlin.ViewExKt;
import com.alvonix.net.base.base.BaseActivity;
import com.alvonix.net.base.port.BaseView;
import com.alvonix.net.utils.NetWorkUtils;
import com.lzy.okgo.OkGo;

import org.greenrobot.eventbus.EventBus;

/**
 * description: mvpActivity
 */
public abstract class BaseMvpActivity<V extends BaseView, T extends BasePresenter<V>> extends BaseActivity implements BaseView {

    public T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (openEventBus()) {
            EventBus.getDefault().register(this);
        }
        mPresenter = createPresenter();

        //绑定view
        if (mPresenter != null){
            // Unchecked cast: the subclass must itself implement V, because the compiler does not
            // check it here.
            mPresenter.attachView((V) this);
        }
        super.onCreate(savedInstanceState);
    }


    //创建presenter
    protected abstract T createPresenter();

    @Override
    protected abstract int setContentView();

    public T getPresenter() {
        return mPresenter;
    }

    // 是否开启eventbus
    public boolean openEventBus() {
        // Subclasses override this to return true. onCreate and onDestroy both read it, so it must
        // return the same value both times or registration and unregistration will not pair up.
        return false;
    }


    @Override
    protected abstract void setView();

    // 获取服务器请求数据
    @Override
    protected abstract void getHttpData();

    // 数据接收处理
    @Override
    protected void receiveData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消请求并移除presenter
        OkGo.getInstance().cancelTag(TAG);
        if (mPresenter != null) {
            mPresenter.detachView();
        }


        if (openEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onError(String msg) {
        // 隐藏dialog
        dismissDialog();

        // 如果网络不可用
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            // When offline, a fixed notice replaces whatever msg was passed in.
            ViewExKt.toast("网络不可用");
        } else {
            // A message of exactly "1000" is dropped silently; any other text, even an empty one,
            // is shown.
            if (!"1000".equals(msg)) {
                ViewExKt.toast(msg);
            }
        }
    }

}
