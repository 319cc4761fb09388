/*
 * Routes Unity activity events and payment requests to the billing plugins built for the activity
 * side. The constructor fills the shared plugin list through the base class, which calls
 * createPluginBy here to turn each ID into a concrete object. pay looks up the plugin for the
 * default ID and delegates to it. Each lifecycle method forwards the same call to every loaded
 * plugin in list order. Plugins are cast to PluginBaseInActivity, so every object createPluginBy
 * returns must be of that type.
 */
package com.brirovex.plugins.mgr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brirovex.plugins.base.PluginBase;
import com.brirovex.plugins.base.PluginBaseInActivity;
import com.brirovex.plugins.googlepay.PluginInActivityGooglePay;
import com.brirovex.plugins.nopay.PluginInActivityNoPay;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Vector;

/**
 * Activity计费管理器
 */
public class PluginInActivityMgr extends PluginMgrBase {
    private static String TAG = "PluginInActivityMgr";
    private UnityPlayerActivity mU3DActivity = null;

    //默认使用的sdk id
    public String getSDKIDDefault() { return PluginBase.SDKID_GooglePay; }

    public PluginInActivityMgr() {
        //载入插件
        LoadPlugins();
    }

    public UnityPlayerActivity getU3DActivity() { return this.mU3DActivity; }
    public void setU3DActivity(UnityPlayerActivity act) { this.mU3DActivity = act; }

    //创建具体的SDK对象
    public PluginBase createPluginBy(String sdkID) {
        PluginBase base = null;
        // A switch on a String throws NullPointerException for a null sdkID; an unknown ID falls
        // through and returns null, which the base class logs and skips.
        switch (sdkID) {
            case PluginBase.SDKID_NoPay: base = new PluginInActivityNoPay(); break;
            case PluginBase.SDKID_GooglePay: base = new PluginInActivityGooglePay(); break;
        }
        return base;
    }

    //通用的支付
    public String pay(String pointID, String orderID, int cnyPrice, String currencyID, String thirdID) {
        String sdkID = getSDKIDDefault();
        // Null when no loaded plugin reports the default ID; the cast assumes the found plugin
        // extends PluginBaseInActivity.
        PluginBaseInActivity base = (PluginBaseInActivity)getPluginBy(sdkID);
        // Text meaning no suitable billing SDK was found for the default setting; it is returned
        // in place of the plugin's message when the lookup fails.
        String msg = "默认设定未找到合适计费SDK="+sdkID;
        if (base != null) msg = base.pay(pointID, orderID, cnyPrice, currencyID, thirdID);
        // The result text is logged at warning level whether or not a plugin handled the payment.
        Log.w(TAG, msg);
        return msg;
    }

    //U3D生命周期函数
    public void onCreate(Activity act, Bundle savedInstanceState) {
        // Iterates the live shared list; with the IDs from getAllPluginIDs, the no-pay plugin is
        // called before the Google Pay one.
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            // The null check is a guard only, because addPayPlugin never adds null.
            if (base != null) base.onCreate(act, savedInstanceState);
        }
    }
    public void onStart(Activity act) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            if (base != null) base.onStart(act);
        }
    }
    public void onDestroy(Activity act) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            if (base != null) base.onDestroy(act);
        }
    }
    public void onPause(Activity act) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            if (base != null) base.onPause(act);
        }
    }
    public void onResume(Activity act) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            if (base != null) base.onResume(act);
        }
    }
    /**
     * Each plugin receives every result regardless of requestCode; this method does no filtering.
     */
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            if (base != null) base.onActivityResult(act, requestCode, resultCode, data);
        }
    }
    public void onNewIntent(Activity act, Intent intent) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            if (base != null) base.onNewIntent(act, intent);
        }
    }
    public void onStop(Activity act) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            if (base != null) base.onStop(act);
        }
    }
    public void onRestart(Activity act) {
        Vector<PluginBase> bases = getPlugins();
        for(int i = 0; i < bases.size(); i++) {
            PluginBaseInActivity base = (PluginBaseInActivity)bases.elementAt(i);
            if (base != null) base.onRestart(act);
        }
    }

}
