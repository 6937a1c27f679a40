/*
 * Top-level request body for the transaction list, holding a TransactionListRequestData under data
 * through a getter and a setter.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list;

public class TransactionListRequest {
    private TransactionListRequestData data;

    public TransactionListRequestData getData() {
        return data;
    }

    public void setData(TransactionListRequestData data) {
        this.data = data;
    }
}
