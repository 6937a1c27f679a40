/*
 * One end-to-end date window for the transaction list query.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list;

import com.google.gson.annotations.SerializedName;

/**
 * Both ends in the API date format.
 */
public class TransactionListRequestData$MobileTransactionListRequest$DateRange {
    @SerializedName("From")
    private final String from;
    @SerializedName("To")
    private final String to;

    /**
     * The request argument is not stored, so Gson writes only From and To.
     */
    public TransactionListRequestData$MobileTransactionListRequest$DateRange(
            TransactionListRequestData$MobileTransactionListRequest request, String from, String to) {
        // Either end may be null; Gson then leaves that key out.
        this.from = from;
        this.to = to;
    }
}
