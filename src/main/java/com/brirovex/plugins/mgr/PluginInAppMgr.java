/*
 * Forwards Application lifecycle events to the billing plugins built for the application side. The
 * constructor loads the shared plugin list through the base class, with createPluginBy below
 * supplying the app-side object for each ID. The two lifecycle methods call the matching method on
 * every loaded plugin in list order, casting each one to PluginBaseInApp.
 */
package com.brirovex.plugins.mgr;

import android.content.Context;

import com.brirovex.plugins.base.PluginBase;
import com.brirovex.plugins.base.PluginBaseInApp;
import com.brirovex.plugins.googlepay.PluginInAppGooglePay;
import com.brirovex.plugins.nopay.PluginInAppNoPay;
import com.brirovex.utils.app.AppApplication;

import java.util.Vector;

/**
 * App计费管理器
 */
public class PluginInAppMgr extends PluginMgrBase {
    private static String TAG = "PluginInAppMgr";

    public PluginInAppMgr() {
        //载入插件
        LoadPlugins();
    }

    //创建具体的SDK对象
    public PluginBase createPluginBy(String sdkID) {
        PluginBase base = null;
        // A null sdkID throws NullPointerException here; an unrecognised ID returns null and the
        // loader skips it.
        switch (sdkID) {
            case PluginBase.SDKID_NoPay: base = new PluginInAppNoPay(); break;
            case PluginBase.SDKID_GooglePay: base = new PluginInAppGooglePay(); break;
        }
        return base;
    }

    //Application 生命周期函数
    public void onAppAttachBaseContext(Context context) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInApp base = (PluginBaseInApp)bases.elementAt(i);
            if (base != null) base.onAppAttachBaseContext(context);
        }
    }
    public void onAppCreate(AppApplication app) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInApp base = (PluginBaseInApp)bases.elementAt(i);
            if (base != null) base.onAppCreate(app);
        }
    }

}
