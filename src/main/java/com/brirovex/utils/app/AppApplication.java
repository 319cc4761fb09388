/*
 * Hands application startup to one static plugin manager created at class load, so plugins run
 * before any activity exists. The manager receives the base context after the superclass has
 * attached it, then the application itself in onCreate.
 */
package com.brirovex.utils.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.brirovex.plugins.mgr.PluginInAppMgr;

/**
 *    Application
 */
public class AppApplication extends Application {

    private static String TAG = "AppApplication";

    //插件管理
    private static PluginInAppMgr pluginMgr = new PluginInAppMgr();

    //获取插件管理器
    public static PluginInAppMgr getPluginMgr(){return pluginMgr;}

    @Override
    protected void attachBaseContext(Context base)
    {
        Log.d(TAG, "App attachBaseContext +");

        super.attachBaseContext(base);

        pluginMgr.onAppAttachBaseContext(base);

        Log.d(TAG, "App attachBaseContext -");
    }

    @Override
    public void onCreate() {

        Log.d(TAG, "App onCreate +");

        // Any exception from the superclass onCreate is caught and only logged, so the manager's
        // onAppCreate still runs afterwards.
        try
        {
            super.onCreate();
        }
        catch(Exception ex) {
            Log.d(TAG, "App 初始化错误：");
            ex.printStackTrace();
        }

        pluginMgr.onAppCreate(this);

        Log.d(TAG, "App onCreate -");
    }
}
