/*
 * Detail response payload. The plural JSON key mobileTransactionDetails maps onto a single-object
 * field, so a missing key leaves getMobileTransactionDetail returning null.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail;

import com.google.gson.annotations.SerializedName;

public class TransactionDetailResponseData {
    @SerializedName("mobileTransactionDetails")
    private TransactionDetailResponseData$MobileTransactionDetail mobileTransactionDetail;

    public TransactionDetailResponseData$MobileTransactionDetail getMobileTransactionDetail() {
        return mobileTransactionDetail;
    }
}
