// Stand-in for the Midtrans payment SDK's transaction response (see MidtransSDK).
package com.midtrans.sdk.corekit.models;

import java.util.ArrayList;
import java.util.List;

public class TransactionResponse {
    private final String transactionId;
    private final String statusMessage;

    public TransactionResponse(String transactionId, String statusMessage) {
        this.transactionId = transactionId;
        this.statusMessage = statusMessage;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Always a new empty list in this stub.
     */
    public List<String> getValidationMessages() {
        return new ArrayList<>();
    }
}
