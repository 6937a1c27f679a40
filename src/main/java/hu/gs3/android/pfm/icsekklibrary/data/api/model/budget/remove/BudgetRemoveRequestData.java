/*
 * Wraps the remove request under the "MobileBudgetRemoveRequest" key.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove;

import com.google.gson.annotations.SerializedName;

public class BudgetRemoveRequestData {
    @SerializedName("MobileBudgetRemoveRequest")
    private BudgetRemoveRequestData$MobileBudgetRemoveRequest mobileBudgetRemoveRequest;

    public void setMobileBudgetRemoveRequest(BudgetRemoveRequestData$MobileBudgetRemoveRequest mobileBudgetRemoveRequest) {
        this.mobileBudgetRemoveRequest = mobileBudgetRemoveRequest;
    }
}
