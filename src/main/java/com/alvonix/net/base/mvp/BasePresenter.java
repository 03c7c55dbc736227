/*
 * Holds its view through a WeakReference, so a presenter that outlives its activity or fragment
 * does not keep it in memory. getView returns null until attachView runs and again after
 * detachView, and isViewAttached reports the same state.
 */
package com.alvonix.net.base.mvp;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.alvonix.net.base.port.BaseView;

import java.lang.ref.WeakReference;

/**
 * description: presenter基类  view为了防止内存溢出使用弱引用
 */
public abstract class BasePresenter<V extends BaseView> {

    public BasePresenter() {
        // Runs during superclass construction, so subclass field initializers have not run yet
        // when an override executes.
        createModel();
    }


    public void createModel() {
    }


    public Context mContext;

    private WeakReference<V> mReference;

    //绑定view
    public void attachView(V view) {
        mReference = new WeakReference<V>(view);
        //绑定context
        if (getView() instanceof AppCompatActivity) {
            // mContext is set only for an AppCompatActivity or a support Fragment; for any other
            // view it keeps its previous value.
            mContext = (Context) getView();
        } else if (getView() instanceof Fragment) {
            mContext = ((Fragment) getView()).getActivity();
        }
    }


    //获取view
    public V getView() {
        return mReference == null ? null : mReference.get();
    }

    //判断view是否存在
    public boolean isViewAttached() {
        return mReference != null && mReference.get() != null;
    }

    //移除view
    public void detachView() {
        if(mReference != null){
            mReference.clear();
            mReference = null;
        }
    }


}
