/*
 * Polls the message-page endpoint about once a minute and keeps a badge count on MainActivity up
 * to date. Each start command builds one POST request carrying the current access token, cancels
 * any earlier Timer and schedules a new one. On each tick the request's success callback parses
 * the JSON into a BaseModel of MessagePageEntity and adds the pending goods, apply and order
 * counts. Only if MainActivity is the top activity does it store the sum in Constants.SUM_COUNT
 * and show or hide the order view. onDestroy cancels the Timer, and MyBinder gives bound clients
 * the service instance itself.
 */
package com.ralsatix.seller.main.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.alvonix.net.base.mvp.BaseModel;
import com.alvonix.net.utils.HttpUtils;
import com.telrenex.library.base.BaseApplication;
import com.telrenex.library.base.constant.Constants;
import com.telrenex.library.base.constant.RequestPath;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ralsatix.seller.MyApplication;
import com.ralsatix.seller.UserUtils;
import com.ralsatix.seller.main.MainActivity;
import com.ralsatix.seller.main.message.MessagePageEntity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新角标
 */

public class MainServer extends Service {
    /**
     * A single binder shared by every bound client; its getService returns this service, so
     * clients call its methods directly.
     */
    private final IBinder binder = new MyBinder();

    /**
     * Null until the first start command, and set back to null in onDestroy; at most one Timer is
     * live at a time.
     */
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops any further ticks; a tick already running still finishes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The token is read once here, so a token that changes later is only sent after another
        // start command.
        Map<String, Object> params = new HashMap<>(10);
        params.put("token", UserUtils.getInstance(BaseApplication.getContext()).getAccessToken());
        // One request object is built per start command, and every tick of the Timer executes that
        // same request.
        final PostRequest request = HttpUtils.HttpPost(RequestPath.getMessagePage, "Service", params);

        // 更新标记
        if (timer != null) {
            // Without this cancel, each repeated start command would leave another Timer polling
            // alongside the new one.
            timer.cancel();
        }
        timer = new Timer();
        // First poll runs after 1000 ms, then every 60000 ms. Each start command replaces the
        // previous Timer, which is cancelled first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread every 60 seconds, starting 1 second after
                // scheduling.
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        Log.e("OkHttp", body);
                        Type type = new TypeToken<BaseModel<MessagePageEntity>>() {
                        }.getType();
                        BaseModel<MessagePageEntity> baseModel;
                        try {
                            // Malformed JSON, or a missing goods, apply or order object, throws
                            // here or just below, and the empty catch leaves the badge as it was.
                            baseModel = new Gson().fromJson(body, type);
                            if (baseModel != null) {
                                if (baseModel.getStatus_code() == 0) {
                                    MessagePageEntity data = baseModel.getData();
                                    // 未处理的订单 和未处理的商品审核 和未处理的入驻申请
                                    int sum = data.getGoods().getNum() +
                                            data.getApply().getNum() +
                                            data.getOrder().getNum();
                                    // Example: goods 2, apply 1 and order 3 give 6, shown as "6";
                                    // all three at 0 hide the view.
                                    Activity topActivity = MyApplication.getActivity();
                                    if (topActivity instanceof MainActivity) {
                                        Constants.SUM_COUNT = sum;
                                        if (sum > 0) {
                                            // If getOrder returns null, requireNonNull throws, and
                                            // the catch below swallows it.
                                            Objects.requireNonNull(((MainActivity) topActivity).getOrder()).setText(sum + "");
                                            Objects.requireNonNull(((MainActivity) topActivity).getOrder()).setVisibility(View.VISIBLE);
                                        } else {
                                            Objects.requireNonNull(((MainActivity) topActivity).getOrder()).setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    baseModel.getStatus_code();
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

            }
        }, 1000L, 1000L * 60);

        // Returns the default start mode chosen by Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Binder returned from onBind; it carries no state of its own.
     */
    public class MyBinder extends Binder {
        public MainServer getService() {
            return MainServer.this;
        }
    }
}
