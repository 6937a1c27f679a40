/*
 * Wraps the transaction list query under the "MobileTransactionListRequest" key.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list;

import com.google.gson.annotations.SerializedName;

public class TransactionListRequestData {
    @SerializedName("MobileTransactionListRequest")
    private TransactionListRequestData$MobileTransactionListRequest mobileTransactionListRequest;

    public void setMobileTransactionListRequest(TransactionListRequestData$MobileTransactionListRequest mobileTransactionListRequest) {
        this.mobileTransactionListRequest = mobileTransactionListRequest;
    }
}
