// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: there is no store here.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
