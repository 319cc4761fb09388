/*
 * Base for plugins that live inside an activity. A concrete subclass implements pay, and
 * saveListener fills the listener given to setListener with one order's details. pay(otherSDK)
 * repeats another plugin's order: it reads that plugin's listener and takes the backend ID through
 * getBackendIDByOther, which subclasses can override.
 */
package com.brirovex.plugins.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Random;

public abstract class PluginBaseInActivity extends PluginBase {
    private static String TAG = "PluginBaseInActivity";

    abstract public String pay(String payID, String backendID, int price, String productDesc, String productName);

    private PluginListenerBase mListenerBase = null;
    public void setListener(PluginListenerBase lst) { mListenerBase = lst; }
    public PluginListenerBase getListener(){
        return mListenerBase;
    }

    /**
     * otherSDK must already have a listener, because its fields are read directly.
     */
    public String pay(PluginBaseInActivity otherSDK){
        String backendID = this.getBackendIDByOther(otherSDK);
        PluginListenerBase otherListener = otherSDK.getListener();
        return pay(otherListener.payID, backendID, otherListener.price, otherListener.productDesc, otherListener.productName);
    }

    /**
     * Only logs when no listener is set. Otherwise it overwrites all seven listener fields and
     * marks this plugin as the sender.
     */
    public void saveListener(String payID, String backendID, int price, String productDesc, String productName){
        PluginListenerBase listener = getListener();
        if (listener == null){
            Log.d(TAG, "未初始化支付Listener错误！");
            return;
        }

        listener.sender = this;
        listener.payID = payID;
        listener.backendID = backendID;
        // The order ID is the current time in milliseconds followed by a random number from 0 to
        // 999, both as decimal text; for example, 1000 and 42 give "100042".
        listener.orderID = "" + System.currentTimeMillis() + (new Random()).nextInt(1000);
        listener.price = price;
        listener.productDesc = productDesc;
        listener.productName = productName;
    }

    public String getBackendIDByOther(PluginBaseInActivity otherSDK){
        return otherSDK.getListener().backendID;
    }

    /**
     * The lifecycle hooks are empty defaults; subclasses override the ones they need.
     */
    public void onStart(Activity activity) {
    }

    public void onCreate(Activity activity, Bundle bundle) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onStop(Activity activity) {
    }
	public void onRestart(Activity activity){}
}
