/*
 * Wraps one AddManualTransactionRequest under the "AddManualTransactionRequest" key.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual;

import com.google.gson.annotations.SerializedName;

public class ManualTransactionRequestData {
    @SerializedName("AddManualTransactionRequest")
    private final ManualTransactionRequestData$AddManualTransactionRequest addManualTransactionRequest;

    public ManualTransactionRequestData(ManualTransactionRequestData$AddManualTransactionRequest addManualTransactionRequest) {
        this.addManualTransactionRequest = addManualTransactionRequest;
    }
}
