// Stand-in for Google Play's in-app billing service (version 3), which the Play Store serves to IabHelper.
// No Play Store runs here, so Stub.asInterface hands back this stand-in whatever binder Android passes.
// It answers unpaid: a buy request comes back user-cancelled. Only a test's own call to setPaid(true)
// makes it sell, with a buy intent that carries the result the store would return.
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub implements IInAppBillingService {
        private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3,
                RESULT_ERROR = 6, RESULT_ITEM_NOT_OWNED = 8;
        private static final Stub sInstance = new Stub();
        private static boolean sPaid = false;
        private final Set<String> mSoldTokens = new HashSet<String>();
        private PrivateKey mKey;

        public static IInAppBillingService asInterface(IBinder binder) { return sInstance; }

        public static void setPaid(boolean paid) { sPaid = paid; }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        /**
         * The Play Store answers 7 for an item bought and not yet consumed and 4 for an unknown
         * sku. This stub instead sells any sku again at once and ignores apiVersion and
         * packageName.
         */
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            if (!sPaid) {
                bundle.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
                return bundle;
            }
            try {
                String token = UUID.randomUUID().toString();
                JSONObject data = new JSONObject();
                data.put("orderId", "GPA." + Math.abs(token.hashCode()));
                data.put("packageName", packageName);
                data.put("productId", sku);
                data.put("purchaseTime", System.currentTimeMillis());
                data.put("purchaseState", 0);
                data.put("developerPayload", developerPayload);
                data.put("purchaseToken", token);
                if (mKey == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    mKey = generator.generateKeyPair().getPrivate();
                }
                Signature signer = Signature.getInstance("SHA1withRSA");
                signer.initSign(mKey);
                signer.update(data.toString().getBytes("UTF-8"));

                Intent result = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
                result.putExtra("RESPONSE_CODE", RESULT_OK);
                result.putExtra("INAPP_PURCHASE_DATA", data.toString());
                result.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
                bundle.putInt("RESPONSE_CODE", RESULT_OK);
                // A request code of its own, so that Android doesn't hand back an earlier purchase's intent.
                bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(),
                        token.hashCode(), result, PendingIntent.FLAG_IMMUTABLE));
                mSoldTokens.add(token);
            } catch (Exception e) {
                bundle.putInt("RESPONSE_CODE", RESULT_ERROR);
            }
            return bundle;
        }

        /**
         * The Play Store also checks that the token belongs to the calling package. Here any token
         * this stub sold is consumed, whatever packageName is.
         */
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return mSoldTokens.remove(purchaseToken) ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
        }
    }
}
