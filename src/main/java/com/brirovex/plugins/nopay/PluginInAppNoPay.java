/*
 * Application-side counterpart of the no-pay plugin: it reports the no-pay ID and only logs start
 * and end markers in onAppCreate, while attaching a base context does nothing.
 */
package com.brirovex.plugins.nopay;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.brirovex.plugins.base.PluginBaseInApp;

public class PluginInAppNoPay extends PluginBaseInApp {
    private static String TAG = "InAppNoPay";

    //计费SDK ID
    public String getSdkID() { return SDKID_NoPay; }

    //Application 生命周期函数
    public void onAppAttachBaseContext(Context context) {}
    public void onAppCreate(Application app) {
        Log.w(TAG, "SDK onAppCreate 初始化+");


        Log.w(TAG, "SDK onAppCreate 初始化-");
    }

}
