/*
 * Drives Google Play in-app billing version 3 through the bound IInAppBillingService. startSetup
 * binds, and once the service connects it checks support and sets mSetupDone. launchPurchaseFlow
 * asks for a buy intent, starts it and remembers the request code and listener.
 * handleActivityResult turns the returned Intent into an IabResult and a Purchase for that
 * listener, and consume spends a purchase token. Until setup succeeds, launch and consume answer
 * IABHELPER_NOT_SET_UP. Negative codes are produced here; the others come from the store.
 */
package com.brirovex.plugins.googlepay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

/**
 * Google Play in-app billing, version 3: binds to the Play Store's billing service, starts purchase
 * flows, reads their results and consumes purchases.
 */
public class IabHelper {
    private static String TAG = "IabHelper";

    /**
     * 0 and 1 are store response codes; the negative values are this helper's own and never come
     * from the store.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_NOT_SET_UP = -1008;

    /**
     * Keys of the billing protocol's bundles and intents; they must match the names the service
     * uses.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private Context mContext;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Gates launchPurchaseFlow and consume. It is cleared on disconnect and dispose.
     */
    private boolean mSetupDone = false;
    /**
     * Together with mPurchaseListener, this holds the single pending purchase; a second launch
     * replaces the first one's code and listener.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx) {
        mContext = ctx;
    }

    /**
     * Binds to the billing service; the listener learns whether in-app items are supported.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Runs on the main thread some time after bindService returns, so setup is never
                // finished when startSetup returns.
                mService = IInAppBillingService.Stub.asInterface(service);
                IabResult result;
                try {
                    int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    // For example, a response of 3 leaves mSetupDone false, and the message reads
                    // "not supported".
                    mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                    result = new IabResult(response, mSetupDone ? "Setup successful." : "In-app billing v3 not supported.");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                // The listener is called here or on bind failure. If the bind succeeds but never
                // connects, it is never called.
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
                // After a disconnect, launch and consume report not set up until
                // onServiceConnected runs again.
                mSetupDone = false;
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // An explicit package is needed because Android rejects implicit service intents from
        // Lollipop on.
        serviceIntent.setPackage("com.android.vending");
        // On failure mServiceConn stays set, so dispose still passes it to unbindService.
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds from the billing service; the helper can't be used afterwards.
     */
    public void dispose() {
        Log.d(TAG, "Disposing.");
        mSetupDone = false;
        if (mServiceConn != null) mContext.unbindService(mServiceConn);
        mServiceConn = null;
        mService = null;
        // Dropping the listener turns a purchase result arriving after dispose into a no-op.
        mPurchaseListener = null;
    }

    /**
     * Starts the store's purchase screen for sku. The outcome reaches the listener through
     * handleActivityResult, or at once when the purchase can't be started.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up."), null);
            return;
        }
        try {
            // extraData travels as the developerPayload and comes back inside the purchase JSON.
            Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            // For example, response 1 becomes a failed result with a null purchase. It does not
            // take the user-cancelled path of handleActivityResult.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Saved only after the buy intent is OK, so a failed start leaves any earlier pending
            // state in place.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The answer arrives at the activity's onActivityResult under requestCode, which must
            // call handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Hands the purchase screen's result to the listener of launchPurchaseFlow; results of other
     * requests are left alone.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request 7 while 10001 is pending is ignored. So is a second result for an
        // already answered purchase, because the listener is cleared.
        if (requestCode != mRequestCode || mPurchaseListener == null) return;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before notifying, so each launched purchase is answered at most once.
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return;
        }
        // A missing code counts as OK, leaving the outcome to resultCode and the data extras.
        int responseCode = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // Cancel is checked first, so it wins over any responseCode in the data.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        } else if (resultCode != Activity.RESULT_OK || responseCode != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Problem purchasing item."), null);
        } else if (purchaseData == null || dataSignature == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
        } else {
            try {
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                // Malformed purchase JSON becomes a bad response rather than an exception reaching
                // the activity.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
    }

    /**
     * Consumes a purchase so that its item can be bought again.
     */
    public IabResult consume(Purchase purchase) {
        if (!mSetupDone) return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
        try {
            // A missing purchaseToken reads as "" from Purchase. The store's code is passed on,
            // for example 8 for a token it no longer owns.
            int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
            return new IabResult(response, "Consuming sku " + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming sku " + purchase.getSku());
        }
    }
}
