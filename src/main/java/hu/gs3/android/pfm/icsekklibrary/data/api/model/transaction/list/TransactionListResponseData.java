/*
 * List response payload; getTransactionList returns the list Gson built, or null when
 * transactionList is absent.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list;

import java.util.List;

public class TransactionListResponseData {
    private List<TransactionListResponseData$TransactionModel> transactionList;

    public List<TransactionListResponseData$TransactionModel> getTransactionList() {
        return transactionList;
    }
}
