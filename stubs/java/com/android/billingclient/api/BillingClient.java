// Stand-in for Google Play Billing (not served): it connects at once and answers every purchase
// unpaid; only a test's own call to setPaid(true) makes it answer paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    private static boolean paid = false;

    private final PurchasesUpdatedListener listener;

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, String sku);
    }

    public interface BillingClientStateListener {
        void onBillingSetupFinished(int responseCode);
    }

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void setPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        new Handler(Looper.getMainLooper()).post(() -> stateListener.onBillingSetupFinished(OK));
    }

    public void launchBillingFlow(Activity activity, String sku) {
        final int responseCode = paid ? OK : USER_CANCELED;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(responseCode, sku));
    }
}
