/*
 * Request data that wraps one MobileTransactionDetailsRequest under the key of the same name. The
 * constructor is the only place the inner object is set, and there is no setter, so later changes
 * go through the getter and the inner setters.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail;

import com.google.gson.annotations.SerializedName;

public class TransactionDetailRequestData {
    @SerializedName("MobileTransactionDetailsRequest")
    private TransactionDetailRequestData$MobileTransactionDetailsRequest mobileTransactionDetailsRequest;

    public TransactionDetailRequestData(String transactionId, String tenantCode, Long categorizationId) {

        // Passing this makes the inner object's back-reference point at the instance under
        // construction.
        this.mobileTransactionDetailsRequest = new TransactionDetailRequestData$MobileTransactionDetailsRequest(this,
            transactionId, tenantCode, categorizationId);
    }

    public TransactionDetailRequestData$MobileTransactionDetailsRequest getMobileTransactionDetailsRequest() {
        return mobileTransactionDetailsRequest;
    }
}
