package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list;

import com.google.gson.annotations.SerializedName;

/**
 * A null end is left out of the JSON and leaves that side open.
 */
public class TransactionListRequestData$MobileTransactionListRequest$AmountRange {
    @SerializedName("From")
    private final Long from;
    @SerializedName("To")
    private final Long to;

    public TransactionListRequestData$MobileTransactionListRequest$AmountRange(
            TransactionListRequestData$MobileTransactionListRequest request, Long from, Long to) {
        this.from = from;
        this.to = to;
    }
}
