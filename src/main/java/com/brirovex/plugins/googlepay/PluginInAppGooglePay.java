package com.brirovex.plugins.googlepay;

import android.app.Application;
import android.util.Log;

import com.brirovex.plugins.base.PluginBaseInApp;

public class PluginInAppGooglePay extends PluginBaseInApp {
    private static String TAG = "InAppGooglePay";

    //计费SDK ID
    public String getSdkID() { return SDKID_GooglePay; }

    /**
     * In-app billing version 3 needs nothing at application level; it only logs start and end.
     */
    public void onAppCreate(Application app) {
        Log.w(TAG, "SDK onAppCreate 初始化+");


        Log.w(TAG, "SDK onAppCreate 初始化-");
    }

}
