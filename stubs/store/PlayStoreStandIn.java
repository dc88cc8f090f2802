/*
 * Stand-in for the Play Store's billing service, which can't run here: bound in its place, it answers unpaid. Billing
 * is supported, every SKU asked for gets details (title "Pack <last part of the SKU> (Store)", price "EGP 10.00"),
 * nothing is owned, and a purchase is refused.
 */
package store;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayStoreStandIn extends IInAppBillingService.Stub {

    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String STORE_PACKAGE = "com.android.vending";

    private static final int RESULT_OK = 0;
    private static final int RESULT_ERROR = 6;

    protected static Bundle reply(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    @Override
    public int isBillingSupported(int version, String packageName, String type) {
        // Answers 0 (supported) whatever the version or type, whereas the real Play billing
        // service can report that billing is unavailable.
        return RESULT_OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int version, String packageName, String type, Bundle extra) {
        return RESULT_OK;
    }

    @Override
    public Bundle getSkuDetails(int version, String packageName, String type, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                // Details are made up from each requested ID, whereas the real service returns
                // details only for products set up in the store.
                details.add(new JSONObject().put("productId", sku).put("type", type)
                        .put("title", "Pack " + sku.substring(sku.lastIndexOf('.') + 1) + " (Store)")
                        .put("description", "About " + sku).put("price", "EGP 10.00").toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle bundle = reply(RESULT_OK);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    /** The purchases of this type: none. */
    @Override
    public Bundle getPurchases(int version, String packageName, String type, String token) {
        Bundle bundle = reply(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>());
        return bundle;
    }

    @Override
    public Bundle getPurchaseHistory(int version, String packageName, String type, String token, Bundle extra) {
        return getPurchases(version, packageName, type, token);
    }

    /** Every purchase is refused: the user is unpaid. */
    @Override
    public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
        // Always gives the error code and no BUY_INTENT, whereas the real service returns a
        // pending intent that starts the purchase flow.
        return reply(RESULT_ERROR);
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
    public int consumePurchase(int version, String packageName, String token) {
        return RESULT_ERROR;
    }

    @Override
    public int stub(int version, String packageName, String type) {
        return RESULT_OK;
    }
}
