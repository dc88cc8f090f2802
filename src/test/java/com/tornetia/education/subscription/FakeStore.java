/*
 * Test billing service that Robolectric binds in place of the real store for the app's billing
 * bind intent. It reports the given SKUs as owned subscriptions and records each SKU a purchase is
 * requested for. Tests call install before the app starts billing, then read buyRequests.
 */
package com.tornetia.education.subscription;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import store.PlayStoreStandIn;

/**
 * Test-only store: the start's store stand-in, bound in place of the Play billing service, that also owns the given
 * subscriptions and records the SKUs a purchase is asked for (still refusing it).
 */
class FakeStore extends PlayStoreStandIn {

    final List<String> owned;
    final List<String> buyRequests = new ArrayList<>();

    private FakeStore(List<String> owned) {
        this.owned = owned;
    }

    /**
     * Registers the new store as the service for any bindService on BIND_ACTION in STORE_PACKAGE.
     * It returns the store so a test can read its buyRequests.
     */
    static FakeStore install(String... owned) {
        FakeStore store = new FakeStore(Arrays.asList(owned));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BIND_ACTION).setPackage(STORE_PACKAGE), new ComponentName(STORE_PACKAGE, "Store"), store);
        return store;
    }

    @Override
    public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
        // Recorded before delegating, so a request counts even though the parent's reply is
        // returned unchanged.
        buyRequests.add(sku);
        return super.getBuyIntent(version, packageName, sku, type, payload);
    }

    @Override
    public Bundle getPurchases(int version, String packageName, String type, String token) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // Only the "subs" type lists the owned SKUs; any other type gets two empty lists.
        for (String sku : "subs".equals(type) ? owned : new ArrayList<String>()) {
            data.add("{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"purchaseToken\":\"t-" + sku + "\"}");
            // One signature per purchase keeps both lists aligned by index.
            signatures.add("");
        }
        Bundle bundle = reply(0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
