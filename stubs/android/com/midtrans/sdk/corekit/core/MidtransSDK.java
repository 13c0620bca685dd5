// Stand-in for the Midtrans payment SDK (a billing service that can't be had here). It never
// takes a payment: startPaymentUiFlow reports the transaction back as pending, unpaid.
package com.midtrans.sdk.corekit.core;

import android.content.Context;

import com.midtrans.sdk.corekit.callback.TransactionFinishedCallback;
import com.midtrans.sdk.corekit.models.TransactionResponse;
import com.midtrans.sdk.corekit.models.snap.TransactionResult;

public class MidtransSDK {
    private static MidtransSDK instance;
    private final TransactionFinishedCallback callback;
    private UIKitCustomSetting uiKitCustomSetting = new UIKitCustomSetting();
    private TransactionRequest transactionRequest;

    private MidtransSDK(TransactionFinishedCallback callback) {
        this.callback = callback;
    }

    /** Called by SdkUIFlowBuilder.buildSDK(). */
    public static void build(TransactionFinishedCallback callback) {
        instance = new MidtransSDK(callback);
    }

    public static MidtransSDK getInstance() {
        return instance;
    }

    public UIKitCustomSetting getUIKitCustomSetting() {
        return uiKitCustomSetting;
    }

    public void setUIKitCustomSetting(UIKitCustomSetting setting) {
        this.uiKitCustomSetting = setting;
    }

    public void setTransactionRequest(TransactionRequest request) {
        this.transactionRequest = request;
    }

    /**
     * No payment screen opens, unlike the SDK's: the callback runs at once as pending, with the
     * amount cast to long, so 15000.5 shows as Rp 15000.
     */
    public void startPaymentUiFlow(Context context) {
        TransactionResponse response = new TransactionResponse(transactionRequest.getOrderId(),
                "Menunggu pembayaran Rp " + (long) transactionRequest.getAmount());
        callback.onTransactionFinished(new TransactionResult(response, TransactionResult.STATUS_PENDING));
    }
}
