/*
 * Base fragment that keeps its inflated root view across view recreations and forwards title,
 * dialog and shadow calls to its host BaseActivity. receiveData runs in onCreate, and initView and
 * setView run when a view is filled. onResume decides whether to call getHttpData from the global
 * login flag, isFirstFill, isFirstLoad and onlyFirstLoad. Hiding and showing the fragment replays
 * onPause and onResume, so showing it again follows the same loading rules.
 */
package com.alvonix.net.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alvonix.library.tool.logger.LogUtils;
import com.alvonix.net.base.Constants;
import com.alvonix.net.view.TitleBar;

public abstract class BaseFragment extends Fragment {

    protected void setView() {}

    //第一次加载标志位
    public boolean isFirstLoad = true;
    public boolean isFirstFill = true;

    protected void initView(View v) {}

    public Context mContext;
    public BaseActivity mActivity;

    private View rootView;

    public String title;
    public String TAG = getClass().getSimpleName();

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the host references; mActivity stays null until onActivityCreated runs again, so
        // the title helpers need a reattached fragment.
        mActivity = null;
        mContext = null;
        mWindowManager = null;
    }
    protected WindowManager mWindowManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        receiveData();
    }
    protected void receiveData() {}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and reused each time the fragment's view is created
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(setContentView(), container, false);
        }
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        // A reused root may still hang in its old container, and a view that already has a parent
        // cannot be added to another.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    protected int setContentView() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // isFirstFill is true on the first fill and again after onDestroyView, and onResume clears
        // it, so initView and setView run at most once per fill.
        if(isFirstFill){
            initView(view);
            setView();
        }

    }

    /**
     * 为保每次都有新数据回来，在onHiddenChanged()再调用onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Constants.IS_FIRST_LOGIN) {
            LogUtils.Companion.d("方法已执行" + TAG);
            getHttpData();
            Constants.IS_FIRST_LOGIN = false;
        } else {
            // Example with onlyFirstLoad true: the first resume loads and clears isFirstFill; the
            // second loads and clears isFirstLoad; later resumes load nothing. Rebuilding the view
            // resets isFirstFill but not isFirstLoad, so it still loads nothing.
            if (isFirstLoad || !onlyFirstLoad()) {
                getHttpData();
                if (!isFirstFill) {
                    isFirstLoad = false;
                }
                isFirstFill = false;
            }
        }

    }
    @Override
    public void onStop() {
        super.onStop();

    }
    @Override
    public void onPause() {
        super.onPause();
    }

    public void getHttpData() {}
    protected boolean onlyFirstLoad(){return false;}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstFill = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the host is not a BaseActivity; every forwarding helper
        // below relies on this cast.
        mActivity = (BaseActivity) getActivity();
    }

    /** The fragment's view; throws before onCreateView and after onDestroyView. */
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " has no view now");
        }
        return view;
    }

    public View getTitle() {
        return  mActivity.getMyTitle();
    }

    public TitleBar getTitleBar() {
        return  mActivity.getTitleBar();
    }

    public void setTitleText(String title) {
        mActivity.setTitleText(title);
    }

    public void setWhiteTitle(String titleName) {
        mActivity.setWhiteTitle(titleName);
    }

    public void setRedTitle(String titleName) {
        mActivity.setRedTitle(titleName);
    }

    private Toast mToast;

    protected void toast(String msg) {
        // One Toast is reused, so a new message replaces the current text instead of queuing
        // another toast.
        if (mToast != null){
            mToast.setText(msg);
        }else
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        mToast.show();

    }

    /**
     * 隐藏加载对话框
     */
    public void dismissDialog() {
        ((BaseActivity) getActivity()).HideDialog();
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        ((BaseActivity) getActivity()).showDialog();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide transactions do not call onPause or onResume, so they are replayed here to
        // reload data when the fragment is shown again.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    public void shadowGone() {
        ((BaseActivity) getActivity()).shadowGone();
    }
}
