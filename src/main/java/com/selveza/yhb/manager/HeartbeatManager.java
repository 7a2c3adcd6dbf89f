/*
 * Runs two self-rescheduling timers on one Handler. Message 1 sends a heartbeat request to the
 * server every two minutes. Message 2 starts the offline-data upload service every ten seconds.
 * Nothing runs until a caller posts the first message through sendHandlerData; each handled
 * message then re-posts itself, and removeMessages stops that loop. The time each task last ran is
 * kept in epoch seconds for callers to read or reset.
 */
package com.selveza.yhb.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.selveza.yhb.application.BaseApplication;
import com.selveza.yhb.http.RetrofitClient;
import com.selveza.yhb.http.Result;
import com.selveza.yhb.http.RxSchedulers;
import com.selveza.yhb.modles.Heart;
import com.selveza.yhb.services.UpLoadLocalOfflineDatasService;

import io.reactivex.functions.Consumer;

public class HeartbeatManager {
    /**
     * Epoch seconds (millis / 1000) when message 1 was last handled; 0 until the first tick.
     */
    private long lastHeartComingTime = 0;
    private long lastUploadTime = 0;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first creates the instance.
     */
    private Handler handler;
    private static HeartbeatManager instance;

    private HeartbeatManager() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null) {
                    switch (msg.what) {
                        case 1:
                            // Drops any other queued 1 so only the re-post below stays pending and
                            // the loop never runs twice over.
                            handler.removeMessages(1);
                            requestHeartbeat();
                            lastHeartComingTime = System.currentTimeMillis() / 1000;
                            // 2L * 60 * 1000 = 120000 ms, so the next heartbeat comes two minutes
                            // later.
                            handler.sendEmptyMessageDelayed(1, 2L * 60 * 1000);
                            break;
                        case 2:
                            handler.removeMessages(2);
                            uploadOfflineData();
                            lastUploadTime = System.currentTimeMillis() / 1000;
                            // 10 * 1000 = 10000 ms between upload attempts.
                            handler.sendEmptyMessageDelayed(2, 10 * 1000);
                            break;
                    }
                }
            }
        };
    }

    private void uploadOfflineData() {
        // Skips this tick when there is no current activity to start the service from; the loop
        // still re-posts itself.
        if (BaseApplication.getInstance() == null || BaseApplication.getInstance().currentActivity() == null) {
            return;
        }
        Intent upLoadService = new Intent(BaseApplication.getInstance(), UpLoadLocalOfflineDatasService.class);
        upLoadService.putExtra("AUTO", "");
        BaseApplication.getInstance().currentActivity().startService(upLoadService);
    }

    public static HeartbeatManager getInstance() {
        HeartbeatManager snapshot = instance;
        if (snapshot != null) {
            return snapshot;
        }
        synchronized (HeartbeatManager.class) {
            return instance = new HeartbeatManager();
        }
    }

    public long getLastHeartComingTime() {
        return lastHeartComingTime;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public void removeMessages(int what) {
        if (handler != null)
            handler.removeMessages(what);
    }

    public void requestHeartbeat() {
        // Returns quietly when nobody is logged in, but the timer keeps re-posting, so heartbeats
        // resume on the first tick after login.
        if (!UserSession.isLogin()) {
            return;
        }

        // Sends the user config's tag, or an empty string when there is no config. Both the result
        // and any error are discarded, so only the request itself has an effect.
        RetrofitClient.INSTANCE.getApi().heartbeat(UserSession.getUserConfig() == null ? "" : UserSession.getUserConfig().getConfigTag())
                .compose(RxSchedulers.observableIO2Main())
                .subscribe(new Consumer<Result<Heart>>() {
                               @Override
                               public void accept(Result<Heart> heartResult) throws Exception {
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }

    /**
     * Starts or restarts one loop: any pending message of that kind is dropped, then one is posted
     * after delay ms. For example, sendHandlerData(1, 0) fires a heartbeat at once and then every
     * two minutes.
     */
    public void sendHandlerData(int what, int delay) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public void setLastHeartComingTime(long lastHeartComingTime) {
        this.lastHeartComingTime = lastHeartComingTime;
    }

    public void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }
}
