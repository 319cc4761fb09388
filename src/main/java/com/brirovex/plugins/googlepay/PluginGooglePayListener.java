/*
 * Receives the billing result for a purchase and reports it to Unity as JSON through OnPayDone on
 * the ToolCrossPlatform object. The sender, set by saveListener, must be a
 * PluginInActivityGooglePay; its helper and payload check decide the outcome. On success it sends
 * PayResult 0 with the store's order data and then consumes the item. Failures send PayResult 1
 * through payFail.
 */
package com.brirovex.plugins.googlepay;

import android.util.Log;

import com.brirovex.plugins.base.PluginListenerBase;
import com.brirovex.plugins.googlepay.util.IabHelper;
import com.brirovex.plugins.googlepay.util.IabResult;
import com.brirovex.plugins.googlepay.util.Purchase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class PluginGooglePayListener extends PluginListenerBase implements IabHelper.OnIabPurchaseFinishedListener {
    private static String TAG = "GooglePayListener";

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

        PluginInActivityGooglePay googlePay = (PluginInActivityGooglePay)sender;
        // if we were disposed of in the meantime, quit.
        if (googlePay.mHelper == null) return;

        if (result.isFailure()) {
            Log.d(TAG, "Error purchasing: " + result);
            payFail(); return;
        }
        else if (!googlePay.verifyDeveloperPayload(purchase)) {
            Log.d(TAG, "Error purchasing. Authenticity verification failed.");
            payFail(); return;
        }

        // putOpt skips null values, so a purchase without a signature would leave IabSignature
        // out.
        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.putOpt("PayPoint", payID);
            jsonRoot.putOpt("PayResult", 0);
            jsonRoot.putOpt("OrderId", purchase.getOrderId());
            jsonRoot.putOpt("IabData", purchase.getOriginalJson());
            jsonRoot.putOpt("IabSignature", purchase.getSignature());
        }catch (Exception e){
            e.printStackTrace();
        }

        Log.d(TAG, "Purchase successful. orderID="+purchase.getOrderId());
        // Unity is told before consumption starts, so this message does not depend on consumption
        // succeeding.
        UnityPlayer.UnitySendMessage("ToolCrossPlatform", "OnPayDone", jsonRoot.toString());

        googlePay.consumeItem(purchase, backendID);
    }

    /**
     * Reports failure with the orderID from saveListener instead of a store order ID, and with
     * empty billing data.
     */
    public void payFail() {
        Log.d(TAG, "Error payFail");

        JSONObject jsonRoot = new JSONObject();
        try {
            jsonRoot.putOpt("PayPoint", payID);
            jsonRoot.putOpt("PayResult", 1);
            jsonRoot.putOpt("OrderId", orderID);
            jsonRoot.putOpt("IabData", "");
            jsonRoot.putOpt("IabSignature", "");
        }catch(Exception e){
            e.printStackTrace();
        }

        UnityPlayer.UnitySendMessage("ToolCrossPlatform", "OnPayDone", jsonRoot.toString());
    }
}
