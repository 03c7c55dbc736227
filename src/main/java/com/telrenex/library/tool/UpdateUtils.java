/*
 * Checks a server for a newer app version and shows an update dialog when there is one, at most
 * once a day after the user has cancelled. updateDiy reads the stored "time" value and stops if
 * less than a whole day has passed. Otherwise it builds an UpdateAppManager that posts os=1 to the
 * update URL. The callback turns the JSON reply into an UpdateAppBean, using compareVersion
 * against the installed version name, and hasNewApp then opens the dialog. Only cancelling that
 * dialog stores the current time, so the one-day wait starts only after a cancel.
 */
package com.telrenex.library.tool;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.telrenex.library.base.constant.RequestPath;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;
import com.vector.update_app.utils.AppUpdateUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUtils {


    /**
     * mContext is cast to AppCompatActivity for the builder, so any other Context type throws
     * ClassCastException here.
     */
    public void updateDiy(Context mContext) {
        Long time = SharedPreferenceUtils.getInstance().getLong("time", 0);
        Long unm = System.currentTimeMillis();
        // Integer division gives whole days elapsed: 23 hours yields 0 and the method returns.
        // With no stored time the default 0 gives a very large diff, so the check runs.
        long diff = (unm - time) / 1000 / 60 / 60 / 24;

        //一天只提示一次
        if (diff < 1) {
            return;
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("os", "1");
        new UpdateAppManager
                .Builder()
                //当前Activity
                .setActivity((AppCompatActivity) mContext)
                //网络请求工具
                .setHttpManager(new OkGoUpdateHttpUtil())
                //更新地址
                .setUpdateUrl(RequestPath.mUpdateUrl)
                //全局异常捕获
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                    }
                })
                //允许post请求
                .setPost(true)
                .setIgnoreDefParams(true)
                //post请求自定义参数
                .setParams(paramsMap)
                .setThemeColor(0xffffac5d)
                .setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
                    @Override
                    public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
                        // This is the only place "time" is written. Accepting the update or
                        // closing it another way leaves the stored time unchanged.
                        SharedPreferenceUtils.getInstance().putLong("time", System.currentTimeMillis());
                    }
                })
                .build()
                //检查更新
                .checkNewApp(new UpdateCallback() {
                    /**
                     * 解析json,自定义协议
                     *
                     * @param json 服务器返回的json
                     * @return UpdateAppBean
                     */
                    @Override
                    protected UpdateAppBean parseJson(String json) {
                        UpdateAppBean updateAppBean = new UpdateAppBean();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int statusCode = jsonObject.optInt("status_code");
                            // optInt returns 0 when status_code is absent, so a reply without that
                            // key is still parsed. Any other code returns a bean with no fields
                            // set.
                            if (statusCode == 0) {
                                // The "data" value is read as text and parsed again into its own
                                // JSONObject.
                                JSONObject dataObj = new JSONObject(jsonObject.optString("data"));
                                String mVersionName = dataObj.optString("version");
                                String apkUrl = dataObj.optString("upgrade_url");
                                String mUpdateMsg = dataObj.optString("update_log");
                                // setUpdate gets "Yes" only when compareVersion returns 1, meaning
                                // the server version is strictly newer. Equal or older gives "No".
                                // Any non-zero "force" value makes the update mandatory, and a
                                // missing "force" leaves it optional.
                                updateAppBean
                                        //（必须）是否更新Yes,No
                                        .setUpdate(compareVersion(mVersionName, AppUpdateUtils.getVersionName(mContext)) == 1 ? "Yes" : "No")
                                        //（必须）新版本号，
                                        .setNewVersion(mVersionName)
                                        //（必须）下载地址
                                        .setApkFileUrl(apkUrl)
                                        //更新弹窗标题
                                        .setUpdateDefDialogTitle(String.format(" 是否升级到" + mVersionName + "版本？", mVersionName))
                                        //设置更新内容
                                        .setUpdateLog(mUpdateMsg)
                                        //是否强制更新
                                        .setConstraint(dataObj.optInt("force") == 0 ? false : true);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            // A non-numeric version part makes compareVersion throw
                            // NumberFormatException before the setters run, so the bean is
                            // returned with no fields set.
                            e.printStackTrace();
                        }
                        return updateAppBean;
                    }

                    @Override
                    protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
                        updateAppManager.showDialogFragment();
                    }

                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onAfter() {
                    }

                    @Override
                    public void noNewApp(String error) {

                    }
                });
    }

    /**
     * Returns 1 if verA is newer, -1 if verB is newer and 0 if they are equal. Versions are
     * compared as dot-separated integers, so "1.2.10" beats "1.2.9" because 10 - 9 = 1.
     */
    private int compareVersion(String verA, String verB) {
        if (verA.equals(verB)) return 0;
        String[] vA = verA.split("\\.");
        String[] vB = verB.split("\\.");
        int minLen = Math.min(vA.length, vB.length);
        int diff = 0;    // 逐位比较共同部分
        int i = 0;
        while (i < minLen && (diff = Integer.parseInt(vA[i]) - Integer.parseInt(vB[i])) == 0) i++;
        if (diff == 0) {            // 如果到这还没比较出来,说明两者共同部分全都相等
            // Extra parts decide only if one is above zero. For example, "1.2.1" vs "1.2" returns
            // 1, but "1.2.0" vs "1.2" falls through to 0.
            for (i = i; i < vA.length; i++)            // 循环vA，若vA任一部分大于0则vA大
                if (Integer.parseInt(vA[i]) > 0)
                    return 1;
            for (i = i; i < vB.length; i++)            // 循环vB，若vB任一部分大于0则vB大
                if (Integer.parseInt(vB[i]) > 0)
                    return -1;
            return 0;   // 运行到此，说明两者相等
        } else // 两者产生了差异
        {
            return diff > 0 ? 1 : -1;// 返回差异结果
        }
    }

}
