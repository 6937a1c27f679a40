/*
 * Wraps one TransactionUpdateRequestData under a single data field; this object is the body posted
 * to the transaction update endpoint.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update;

public class TransactionUpdateRequest {
    private TransactionUpdateRequestData data;

    public void setData(TransactionUpdateRequestData data) {
        this.data = data;
    }
}
