/*
 * Wraps the in-app billing library's BillingProcessor in one lazily built instance that also acts
 * as the handler for the processor's callbacks. The constructor creates and initializes the
 * processor with the first Activity it is given. Callers then ask that instance for subscription
 * listing details or subscription status by ID.
 */
package com.tornetia.education.subscription;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

public class Subscription implements BillingProcessor.IBillingHandler {
    private final String license_key = "YOUR_LICENSE_KEY";
    private BillingProcessor billingProcessor;
    private static Subscription instance;
    private Activity context;
    public static ProgressDialog dialog;

    private Subscription(Activity context) {
        // The availability check only shows a toast; the processor is still created and
        // initialized when the service is missing.
        if (!BillingProcessor.isIabServiceAvailable(context)) {
            Toast.makeText(context, "In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_LONG).show();
        }
        this.context = context;
        // The license key goes to the library here, and passing this registers the instance for
        // the IBillingHandler callbacks below.
        billingProcessor = BillingProcessor.newBillingProcessor(context, license_key, this);
        billingProcessor.initialize();
    }

    public BillingProcessor getBillingProcessor() {
        return billingProcessor;
    }

    /**
     * Only the first call builds the instance, so the Activity from that call is the one kept;
     * later calls ignore their argument and get the same object.
     */
    public static Subscription getInstance(Activity context) {
        if (instance == null) {
            instance = new Subscription(context);
        }
        return instance;
    }

    @Override
    @RequiresApi(api = 17)
    public void onBillingInitialized() {
        if (!context.isDestroyed() && context.isFinishing()) {
        }
    }

    @Override
    public void onProductPurchased(@NonNull String s, @Nullable TransactionDetails transactionDetails) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int i, @Nullable Throwable throwable) {

    }

    /**
     * Both queries go straight to the processor and so rely on the initialize call made in the
     * constructor.
     */
    public SkuDetails getSubscriptionDetail(String subscription_id) {
        return billingProcessor.getSubscriptionListingDetails(subscription_id);
    }

    public boolean isSubscribed(String subscription_id) {
        return billingProcessor.isSubscribed(subscription_id);
    }

}
