package com.galriren.store.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.galriren.store.event.OnTestListener;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Started service that, once it has a user id, calls every registered OnTestListener with that id
 * every five minutes.
 */
public class NoticeService extends Service {
    ArrayList<OnTestListener> testlistener = new ArrayList<OnTestListener>();
    private Timer timer;
    private String userid;

    public void test() {
        TimerTask tt = new TimerTask() {

            @Override
            public void run() {
                L.e("计时器是否运行" + userid );
                notifytest(userid);
            }
        };
        // A daemon timer, so it does not keep the process alive. The first run is immediate, then
        // repeats every 1000 * 60 * 5 = 300000 ms. A timer from an earlier start is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer(true);
        timer.schedule(tt, 0, 1000 * 60 * 5);

    }

    protected void notifytest(String uerid) {
        // Runs on the timer thread, not the main thread. Listeners must not touch views directly.
        for (OnTestListener observer : testlistener) {
            observer.handletest(uerid);
        }
    }

    /**
     * Listeners are only added, never removed, and duplicates are kept, so one added twice is
     * called twice per tick.
     */
    public void setOnTestListener(OnTestListener observer) {
        testlistener.add(observer);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.e("是否启动服务");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service. The catch then leaves
        // `userid` at its previous value.
        try {
            userid = intent.getStringExtra("userid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果帐号存在
        if(userid!=null) {
            // Every start command carrying a user id replaces the Timer in the `timer` field with a
            // new one.
            test();
            L.e("服务");
        }
        // Returns the default start mode from Service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // 未收到 userid 时计时器从未创建
        if (timer != null) {
            timer.cancel();
        }
        stopSelf();
        L.e("关闭服务");
        super.onDestroy();
    }
}
