/*
 * Keeps the running Application as a static reference, so getContext and getInstance return null
 * until onCreate has run. It also prepares the libraries the app uses: xUtils, on which Http's
 * x.http() calls depend; the image loader, with default settings; and the push service.
 */
package com.gartanix.wz.kingplatform.App;

import android.app.Application;
import android.content.Context;

import com.gartanix.wz.kingplatform.service.MyIntentService;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Push: start the service and hand it our intent service for the callbacks.
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, MyIntentService.class);
    }
}
