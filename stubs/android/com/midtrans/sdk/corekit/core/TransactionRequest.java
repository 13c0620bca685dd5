// Stand-in for the Midtrans payment SDK's transaction request (see MidtransSDK).
package com.midtrans.sdk.corekit.core;

public class TransactionRequest {
    private final String orderId;
    private final double amount;

    public TransactionRequest(String orderId, double amount) {
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getAmount() {
        return amount;
    }
}
