/*
 * Top-level request body for transaction details, holding a TransactionDetailRequestData under the
 * field data, with both a getter and a setter.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail;

public class TransactionDetailRequest {
    private TransactionDetailRequestData data;

    public TransactionDetailRequestData getData() {
        return data;
    }

    public void setData(TransactionDetailRequestData data) {
        this.data = data;
    }
}
