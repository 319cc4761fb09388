/*
 * Connects the game's pay requests to Google Play billing inside the Unity activity. onCreate
 * installs a PluginGooglePayListener and starts binding an IabHelper. pay launches a purchase with
 * the saved order ID as developer payload. onActivityResult forwards the store's answer to the
 * helper, which calls that listener, and onDestroy unbinds. mHelper exists only between onCreate
 * and onDestroy, so pay needs onCreate to have run.
 */
package com.brirovex.plugins.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brirovex.plugins.base.PluginBaseInActivity;
import com.brirovex.plugins.googlepay.util.IabHelper;
import com.brirovex.plugins.googlepay.util.IabResult;
import com.brirovex.plugins.googlepay.util.Purchase;
import com.brirovex.utils.app.AppUtil;

public class PluginInActivityGooglePay extends PluginBaseInActivity {
    private static String TAG = "InActivityGooglePay";
    //购买流程的请求码
    static final int RC_REQUEST = 10001;

    //谷歌计费帮助类，销毁后为null
    IabHelper mHelper = null;

    //计费SDK ID
    public String getSdkID() { return SDKID_GooglePay; }

    //计费功能函数
    public String pay(String payID, String backendID, int price, String productDesc, String productName) {
        //保存监听器
        saveListener(payID, backendID, price, productDesc, productName);

        //以商店充值点ID发起购买，订单号作为开发者负载
        PluginGooglePayListener listener = (PluginGooglePayListener)getListener();
        // The cast relies on onCreate's setListener. The store's answer returns through
        // onActivityResult under RC_REQUEST. If setup has not finished, the helper reports
        // IABHELPER_NOT_SET_UP to the listener at once.
        mHelper.launchPurchaseFlow(AppUtil.getPluginMgr().getU3DActivity(), backendID, RC_REQUEST, listener, listener.orderID);

        // Only a status note for the caller; the purchase outcome reaches the listener.
        return "计费SDK谷歌支付已发起";
    }

    //校验开发者负载是否为保存的订单号
    public boolean verifyDeveloperPayload(Purchase purchase) {
        // Purchase reads a missing payload as "", so a purchase without one never matches a saved
        // order ID.
        return getListener().orderID.equals(purchase.getDeveloperPayload());
    }

    //消耗已购买的物品
    public void consumeItem(Purchase purchase, String backendID) {
        // Synchronous binder call whose result is only logged; a failed consume is not retried
        // here.
        IabResult result = mHelper.consume(purchase);
        Log.d(TAG, "消耗 backendID=" + backendID + " " + result);
    }

    //U3D生命周期函数
    public void onCreate(Activity act, Bundle savedInstanceState) {
        Log.w(TAG, "SDK onCreate 初始化+");

        //赋值监听器
        setListener(new PluginGooglePayListener());

        mHelper = new IabHelper(act);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.w(TAG, "SDK 计费初始化 " + result);
            }
        });

        Log.w(TAG, "SDK onCreate 初始化-");
    }

    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (mHelper != null) mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy(Activity act) {
        // Nulling mHelper makes later onActivityResult calls skip the helper.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

}
