/*
 * Sets up the app process: it stores the static context, initializes Realm, builds the HTTP
 * service component from an HttpModule and installs BlockCanary. Afterwards it hands out the
 * component's ApiService on request.
 */
package com.gartevan.repairrent;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.gartevan.repairrent.api.ApiService;
import com.gartevan.repairrent.di.component.ComponentFactory;
import com.gartevan.repairrent.di.component.HttpServiceComponent;
import com.gartevan.repairrent.di.injection.HttpModule;
import com.gartevan.repairrent.util.AppBlockCanaryContext;

import io.realm.Realm;

/**
 * Application 管理数据库的操作  初始化请求组件
 */
public class AppApplication extends MultiDexApplication {
    /**
     * Static and null until onCreate runs, and getAppComponent depends on it.
     */
    private static HttpServiceComponent appComponent;
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the BlockCanary install below reads appContext rather than this.
        appContext = this;
        //初始化Realm
        Realm.init(this);


        appComponent = ComponentFactory.builder().setAppModule(new HttpModule(this)).build();
        //注册捕获类
        try {
            // A failure here is only logged, so BlockCanary never stops startup. By this point
            // appComponent is already built.
            com.github.moduth.blockcanary.BlockCanary.install(appContext, new AppBlockCanaryContext())
                    .start();
        } catch (Exception e) {
            Log.e("LGS", "错误信息" + e.getMessage());
        }
    }
    /**
     * Instance method over the static component that asks the component for its ApiService on each
     * call.
     */
    public ApiService getAppComponent() {
        return appComponent.getHttpService();
    }
}
