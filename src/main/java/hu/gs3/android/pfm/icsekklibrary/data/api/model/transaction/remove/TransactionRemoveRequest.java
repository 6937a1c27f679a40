/*
 * Wraps one TransactionRemoveRequestData under a single data field; removeTransaction in
 * TransactionApiService posts this object as its body.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove;

public class TransactionRemoveRequest {
    private TransactionRemoveRequestData data;

    public void setData(TransactionRemoveRequestData data) {
        this.data = data;
    }
}
