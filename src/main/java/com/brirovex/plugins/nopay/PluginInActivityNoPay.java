/*
 * Activity-side billing plugin that completes no purchase. pay records the request, then at once
 * reports a cancelled result to Unity as JSON and returns a status text. onCreate installs the
 * listener that pay reads the order ID back from, so onCreate must run before pay. The remaining
 * lifecycle hooks do nothing.
 */
package com.brirovex.plugins.nopay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brirovex.plugins.base.PluginBaseInActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class PluginInActivityNoPay extends PluginBaseInActivity {
    private static String TAG = "InActivityNoPay";

    //计费SDK ID
    public String getSdkID() { return SDKID_NoPay; }

    //计费功能函数
    public String pay(String pointID, String orderID, int cnyPrice, String currencyID, String thirdID) {
        //保存监听器
        saveListener(pointID, orderID, cnyPrice, currencyID, thirdID);

        //直接以取消结果回调给U3D
        JSONObject json = new JSONObject();
        try {
            // putOpt skips null values, so a null pointID or order ID leaves that key out of the
            // JSON rather than failing.
            json.putOpt("PayPoint", pointID);
            json.putOpt("PayResult",  2); //取消
            json.putOpt("OrderId", getListener().orderID);
            json.putOpt("IabData", "");
            json.putOpt("IabSignature", "");
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // Delivered to the Unity object named ToolCrossPlatform by calling its OnPayDone method
        // with the JSON text; it is sent even if building the JSON failed part way.
        UnityPlayer.UnitySendMessage("ToolCrossPlatform", "OnPayDone", json.toString());

        // Text meaning the billing SDK payment was cancelled by default.
        return "计费SDK支付默认取消";
    }

    //U3D生命周期函数
    public void onCreate(Activity act, Bundle savedInstanceState) {
        Log.w(TAG, "SDK onCreate 初始化+");

        //赋值监听器
        PluginNoPayListener listener = new PluginNoPayListener();
        setListener(listener);

        Log.w(TAG, "SDK onCreate 初始化-");
    }
    public void onDestroy(Activity act) {}
    public void onPause(Activity act) {}
    public void onResume(Activity act) {}
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {}
    public void onNewIntent(Activity act, Intent intent) {}
    public void onStop(Activity act) {}
    public void onRestart(Activity act) {}

}
