/*
 * Stand-in for Play Billing 1.x's Purchase: the purchase's JSON as the store sent it and its
 * signature. The billing stand-in never makes one; only tests do.
 */
package com.android.billingclient.api;

public class Purchase {

    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
