package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's listener of acknowledgements.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
