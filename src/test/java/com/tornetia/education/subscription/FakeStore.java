package com.tornetia.education.subscription;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test-only store: bound in place of the Play billing service, so the served billing library finds a store.
 * It offers every SKU (title "Pack <last part of the SKU> (Store)", price "EGP 10.00"), owns the given
 * subscriptions and records the SKUs a purchase is asked for (answering "user cancelled").
 */
class FakeStore extends IInAppBillingService.Stub {

    final List<String> owned;
    final List<String> buyRequests = new ArrayList<>();

    private FakeStore(List<String> owned) {
        this.owned = owned;
    }

    static FakeStore install(String... owned) {
        FakeStore store = new FakeStore(Arrays.asList(owned));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Store"), store);
        return store;
    }

    private static Bundle reply(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int version, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int version, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("title", "Pack " + sku.substring(sku.lastIndexOf('.') + 1) + " (Store)")
                        .put("description", "About " + sku).put("price", "EGP 10.00").toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = reply(0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
        buyRequests.add(sku);
        return reply(1);
    }

    @Override
    public Bundle getPurchases(int version, String packageName, String type, String token) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String sku : "subs".equals(type) ? owned : new ArrayList<String>()) {
            data.add("{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"t-" + sku + "\"}");
            signatures.add("");
        }
        Bundle bundle = reply(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int version, String packageName, String token) {
        return 0;
    }

    @Override
    public int stub(int version, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int version, String packageName, List<String> oldSkus, String sku,
                                            String type, String payload) {
        return getBuyIntent(version, packageName, sku, type, payload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int version, String packageName, String sku, String type, String payload,
                                          Bundle extra) {
        return getBuyIntent(version, packageName, sku, type, payload);
    }

    @Override
    public Bundle getPurchaseHistory(int version, String packageName, String type, String token, Bundle extra) {
        return reply(0);
    }

    @Override
    public int isBillingSupportedExtraParams(int version, String packageName, String type, Bundle extra) {
        return 0;
    }
}
