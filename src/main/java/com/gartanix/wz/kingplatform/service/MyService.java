/*
 * A bound service that reposts an empty runnable to its handler every 2 seconds, from creation
 * until destruction. Binding hands out a binder whose getService returns this instance.
 */
package com.gartanix.wz.kingplatform.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.gartanix.wz.kingplatform.listener.ShareListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service; clients reach the instance through MyBinder.getService().
 */
public class MyService extends Service {
    private Handler handler = new Handler();
    List<ShareListener> listeners = new ArrayList<>();
    int num = 0;
    private Runnable repeatingTask = new Runnable() {

        @Override
        public void run() {
                if (handler != null) {

                }
            // Reposting itself keeps the loop alive. Only the removeCallbacks in onDestroy stops
            // it.
            handler.postDelayed(this, 2 * 1000);
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new MyBinder, and every one points back to this same service.
        return new MyBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        this.handler.post(repeatingTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(repeatingTask);
    }

    public class MyBinder extends Binder {

        public MyService getService() {
            return MyService.this;
        }
    }
}
