// Stand-in for Google Play Billing's SkuDetails: there is no store here, so it holds only
// the sku and type that were asked for.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku, type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }
}
