package com.belsanix.utils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

/** Looks up Play Billing in-app purchases already made on this device. */
public class PaymentHelper {

    /** True only when billing is ready and a purchased in-app product includes productId; false otherwise. */
    public static boolean isPaymentDone(BillingClient client, String productId) {
        try {
            if (!client.isReady()) return false;
            List<Purchase> purchases = client.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
            if (purchases == null) return false;
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(productId)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
