/*
 * One transaction's detail, read-only here: every field of the list-item transaction model plus a
 * lastModified value, linked to the response data that owns it.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListResponseData$TransactionModel;

public class TransactionDetailResponseData$MobileTransactionDetail extends TransactionListResponseData$TransactionModel {
    final TransactionDetailResponseData data;
    /**
     * Kept as the raw string received; nothing here parses it into a date.
     */
    private String lastModified;

    public TransactionDetailResponseData$MobileTransactionDetail(TransactionDetailResponseData data) {

        this.data = data;
    }

    public String getLastModified() {
        return lastModified;
    }
}
