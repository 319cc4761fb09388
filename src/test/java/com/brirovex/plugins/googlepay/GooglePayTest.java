/*
 * Runs the Google Pay plugin end to end under Robolectric against the billing stub. Each test
 * builds a fresh AppUtil activity, which creates the plugins, and reads the OnPayDone message sent
 * to Unity back from the log through AppUtilTest.lastMessage. Plugin ID "1" is Google Pay and "0"
 * is NoPay. In these tests PayResult 0 means paid, 1 failed and 2 what NoPay returns. The stub's
 * paid flag is static, so it is reset after each test.
 */
package com.brirovex.plugins.googlepay;

import static com.brirovex.utils.app.AppUtilTest.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.brirovex.plugins.base.PluginBaseInActivity;
import com.brirovex.plugins.googlepay.util.IabHelper;
import com.brirovex.utils.app.AppUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    private final ActivityController<AppUtil> controller = Robolectric.buildActivity(AppUtil.class).setup();
    private final AppUtil act = controller.get();
    /**
     * Looked up through the static plugin manager, which the activity set up in the line above.
     */
    private final PluginInActivityGooglePay googlePay = (PluginInActivityGooglePay) AppUtil.getPluginMgr().getPluginBy("1");
    private final PluginBaseInActivity noPay = (PluginBaseInActivity) AppUtil.getPluginMgr().getPluginBy("0");

    @After
    public void unpaid() {
        // The flag lives on the stub class and would otherwise carry into the next test.
        IInAppBillingService.Stub.setPaid(false);
    }

    /** Pays through CallPay with the store set to pay, and returns the store's answer. */
    private Intent buyIntentResult() {
        IInAppBillingService.Stub.setPaid(true);
        AppUtil.CallPay(act, "gold100", "com.game.gold100", 99, "Gold", "100 gold");
        // Idling lets posted work finish. The next started activity is then the intent wrapped in
        // the stub's PendingIntent, which holds the store's answer.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void unpaidPayFails() throws Exception {
        // The unpaid stub answers 1 to getBuyIntent, so the purchase fails at launch, before any
        // screen starts.
        AppUtil.CallPay(act, "gold100", "com.game.gold100", 99, "Gold", "100 gold");
        JSONObject json = lastMessage("OnPayDone");
        assertEquals("gold100", json.getString("PayPoint"));
        assertEquals(1, json.getInt("PayResult"));
        assertEquals(googlePay.getListener().orderID, json.getString("OrderId"));
    }

    @Test
    public void paidPaySendsPurchaseAndConsumesIt() throws Exception {
        Intent result = buyIntentResult();
        // Feeds the store's answer back as if the purchase screen had returned it, under the
        // plugin's request code.
        shadowOf(act).callOnActivityResult(PluginInActivityGooglePay.RC_REQUEST, Activity.RESULT_OK, result);

        String data = result.getStringExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA);
        JSONObject purchase = new JSONObject(data);
        assertEquals("com.game.gold100", purchase.getString("productId"));
        JSONObject json = lastMessage("OnPayDone");
        assertEquals(0, json.getInt("PayResult"));
        assertEquals(purchase.getString("orderId"), json.getString("OrderId"));
        assertEquals(data, json.getString("IabData"));
        assertEquals(result.getStringExtra(IabHelper.RESPONSE_INAPP_SIGNATURE), json.getString("IabSignature"));
        // consumed already, so the store no longer owns it to this app
        assertEquals(8, IInAppBillingService.Stub.asInterface(null)
                .consumePurchase(3, act.getPackageName(), purchase.getString("purchaseToken")));
    }

    @Test
    public void storeAnswersOtherThanOwnPaidPurchaseFail() throws Exception {
        String data = IabHelper.RESPONSE_INAPP_PURCHASE_DATA;
        // Four answers, each expected to fail: 0 carries a payload other than the order ID, 1 is
        // cancelled, 2 has response code 6 and 3 has no signature.
        for (int i = 0; i < 4; i++) {
            Intent answer = buyIntentResult();
            if (i == 0) answer.putExtra(data, new JSONObject(answer.getStringExtra(data)).put("developerPayload", "other").toString());
            if (i == 2) answer.putExtra(IabHelper.RESPONSE_CODE, 6);
            if (i == 3) answer.removeExtra(IabHelper.RESPONSE_INAPP_SIGNATURE);
            int resultCode = i == 1 ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
            shadowOf(act).callOnActivityResult(PluginInActivityGooglePay.RC_REQUEST, resultCode, answer);
            assertEquals("answer " + i, 1, lastMessage("OnPayDone").getInt("PayResult"));
        }
    }

    @Test
    public void noPayCancels() throws Exception {
        noPay.pay("gem5", "com.game.gem5", 5, "Gem", "5 gems");
        JSONObject json = lastMessage("OnPayDone");
        assertEquals("gem5", json.getString("PayPoint"));
        assertEquals(2, json.getInt("PayResult"));
        assertEquals(noPay.getListener().orderID, json.getString("OrderId"));
    }

    @Test
    public void payAgainElsewhereRepeatsPendingOrder() throws Exception {
        AppUtil.CallPay(act, "gold100", "com.game.gold100", 99, "Gold", "100 gold");
        // NoPay takes over the Google Pay plugin's pending order and reports it with the same pay
        // point, backend ID, price and texts.
        noPay.pay(googlePay);
        assertEquals("gold100", lastMessage("OnPayDone").getString("PayPoint"));
        assertEquals(2, lastMessage("OnPayDone").getInt("PayResult"));
        assertEquals("com.game.gold100", noPay.getListener().backendID);
        assertEquals(99, noPay.getListener().price);
        assertEquals("Gold", noPay.getListener().productDesc);
        assertEquals("100 gold", noPay.getListener().productName);
    }

    @Test
    public void destroyDisposesHelper() {
        assertNotNull(googlePay.mHelper);
        // Destroying the activity runs onDestroy, which disposes the helper and unbinds the
        // billing service.
        controller.pause().stop().destroy();
        assertNull(googlePay.mHelper);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size() > 0);
    }
}
