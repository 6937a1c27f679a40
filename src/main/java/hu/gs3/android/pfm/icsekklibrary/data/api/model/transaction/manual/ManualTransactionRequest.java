/*
 * Top-level request body for a manual transaction, holding a ManualTransactionRequestData under
 * data through a getter and a setter.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual;

public class ManualTransactionRequest {
    private ManualTransactionRequestData data;

    public ManualTransactionRequestData getData() {
        return data;
    }

    public void setData(ManualTransactionRequestData data) {
        this.data = data;
    }
}
