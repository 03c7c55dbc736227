/*
 * Base screen that wraps each page in a shared layout with a title bar above a content frame, then
 * drives the subclass through hooks. onCreate calls initWindow and receiveData, picks a layout
 * through setImmersion, inflates the page from setContentView() into the frame, then calls
 * initView and setView. onResume decides whether to call getHttpData from the global login flag,
 * isFirstLoad and onlyFirstLoad. Title helpers restyle the bar and status bar through
 * ImmersionBar. One lazily created progress dialog is shown and hidden on request.
 */
package com.alvonix.net.base.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.alvonix.library.kotlin.JLibrary;
import com.alvonix.library.tool.logger.LogUtils;
import com.alvonix.net.R;
import com.alvonix.net.base.Constants;
import com.alvonix.net.view.TitleBar;
import com.alvonix.net.view.progress.CommProgressDialog;
import com.zyq.easypermission.EasyPermissionHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the runtime subclass's simple name, so log lines name the concrete screen and not this
     * base class.
     */
    public String TAG = getClass().getSimpleName();

    static {
        // Runs once when the class loads and turns on vector drawables from resources for the
        // whole process, not just this activity.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    protected abstract void setView();
    protected void initView(View view) {}
    public Context mContext = null;
    private TitleBar mTitle;
    private View mLlTitle;
    public FrameLayout mContent;
    public View contentView;

    //第一次加载标志位
    public boolean isFirstLoad = true;
    /**
     * Cleared in onRestart and set back in onDestroy; this class never reads it, so only
     * subclasses act on it.
     */
    public boolean isFirstFill = true;

    private CommProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any content is set, so a subclass can still change window features that must
        // be requested before setContentView.
        initWindow();
        mContext = this;
        receiveData();

        // A subclass returning false gets the layout variant without the status area.
        if (setImmersion()) {
            setContentView(R.layout.base_layout);
        } else {
            setContentView(R.layout.base_layout_no_status);
        }
        // From Lollipop on, the window draws its own bar backgrounds, which lets the navigation
        // bar be painted opaque white.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setNavigationBarColor(0xffffffff);
        }
        // The default return of 0 skips this whole block and leaves mTitle, mLlTitle and mContent
        // null, so the title helpers below need a subclass that returns a real layout id.
        if (setContentView() != 0) {
            mTitle =  findViewById(R.id.layout_title);
            mLlTitle =  findViewById(R.id.ll_title);
            mContent =  findViewById(R.id.layout_content);
            // The page layout is inflated with this activity's context, then
            // fills the content frame so the title bar stays above it.
            contentView = View.inflate(this,setContentView(),null);
            contentView.setLayoutParams(new  FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mContent.addView(contentView);
            initView(contentView);
        }
        // Called whether or not a page layout was inflated, and always after initView.
        setView();
    }


    protected void receiveData() {}

    protected int setContentView() {
        return 0;
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The flag is global: whichever BaseActivity or BaseFragment resumes first consumes it and
        // resets it, so every later page falls back to its own rule.
        if (Constants.IS_FIRST_LOGIN) {
            LogUtils.Companion.d("方法已执行" + TAG);
            getHttpData();
            Constants.IS_FIRST_LOGIN = false;
        } else {
            // isFirstLoad turns false only in onRestart. With onlyFirstLoad true: onCreate then
            // onResume loads; a pause and resume without a stop loads again; leaving the screen
            // and coming back through onRestart skips the load.
            if (isFirstLoad || !onlyFirstLoad()) {
                getHttpData();
            }
        }
    }

    protected void getHttpData() {}
    public boolean onlyFirstLoad(){return false;}
    @Override
    protected void onRestart() {
        super.onRestart();
        isFirstLoad = false;
        isFirstFill = false;
    }
    @Override
    protected void onStop() {
        super.onStop();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    public void initWindow() {}
    /**
     * Logs on each call; onCreate calls it once to choose the layout.
     */
    public boolean setImmersion() {
        LogUtils.Companion.d("填充调用2");
        return true;
    }
    //设置标题栏文字
    public void setTitleText(String title) {
        mTitle.setTitle(title);
    }

    public TitleBar getTitleBar() {
        return mTitle;
    }

    public View getMyTitle() {
        return mLlTitle;
    }

    public void setWhiteTitle(String titleName) {
        setWhiteTitle(titleName, "");
    }
    /**
     * 设置白色状态栏和标题
     */

    public TitleBar setWhiteTitle(String titleName, String rightText) {
        setTitleText(titleName);
        // Paints the status bar white with dark icons to match the white title bar.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).init();
        mTitle.setLeftImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_back_black));
        mTitle.setTitleTextColor(Color.parseColor("#ff000000"));
        mTitle.setTitleBackground(Color.parseColor("#FFFFFFFF"));
        mTitle.setRightVisibility(View.VISIBLE);
        mTitle.setRightText(rightText);
        mTitle.setRightTextColor(Color.parseColor("#ff000000"));
        return mTitle;
    }


    public void fullScreenNoTitle() {
        if (getMyTitle() != null)
            getMyTitle().setVisibility(View.GONE);
        ImmersionBar.with(this).transparentStatusBar().navigationBarColor(R.color.white).statusBarDarkFont(true).init();
    }
    public void fullScreenNoTitleGray() {
        if (getMyTitle() != null)
            getMyTitle().setVisibility(View.GONE);
        ImmersionBar.with(this).statusBarColor(R.color.light_gray).navigationBarColor(R.color.white).statusBarDarkFont(true).init();
    }
    public void fullScreenNoTitleWhite() {
        if (getMyTitle() != null)
            getMyTitle().setVisibility(View.GONE);
        ImmersionBar.with(this).statusBarColor(R.color.white).navigationBarColor(R.color.white).statusBarDarkFont(true).init();
    }
    /**
     * 设置灰色状态栏和标题
     */
    public void setGrayTitle(String titleName) {
        setTitleText(titleName);
        ImmersionBar.with(this).statusBarColor(R.color.light_gray).statusBarDarkFont(true).fitsSystemWindows(true).barColor(R.color.fafafa).init();
        mTitle.setLeftImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_back_black));
        mTitle.setTitleTextColor(Color.parseColor("#ff000000"));
        mTitle.setTitleBackground(Color.parseColor("#FFFAFAFA"));
    }

    public void setRedTitle(String titleName) {
        setTitleText(titleName);
        mTitle.setLeftImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.iv_back));
        mTitle.setTitleTextColor(Color.parseColor("#FFFFFFFF"));
        mTitle.setTitleBackground(Color.parseColor("#FFFF4848"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and finishes at once, without passing the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void gotoActivity(Class<?> target) {
        startActivity(new Intent(this, target));
    }

    public void gotoActivity(Class<?> target, Bundle bundle) {
        Intent intent = new Intent(this, target);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isFirstFill = true;
        // Dismissing a dialog that is still showing keeps its window from outliving this destroyed
        // activity.
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();

    }

    public void showDialog() {
        // Once the activity is finishing, no dialog is created or shown.
        if (isFinishing()){
            return;
        }
        // One dialog is created lazily and reused; a call while it is already showing does
        // nothing, so calls never stack dialogs.
        if (progressDialog==null){
            progressDialog = new CommProgressDialog(this);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.gifStart();
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        HideDialog();
    }

    public void HideDialog() {
        // Skipped while finishing; in that case onDestroy dismisses the dialog instead.
        if (isFinishing()){
            return;
        }
        if (progressDialog!=null && progressDialog.isShowing()){
            progressDialog.gifStop();
            progressDialog.dismiss();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissionHelper can resolve the requests it started for this
        // activity.
        EasyPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    public void shadowGone() {
        // Works only when the base layout chosen in onCreate contains iv_shadow.
        findViewById(R.id.iv_shadow).setVisibility(View.GONE);
    }

}
