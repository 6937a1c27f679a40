/*
 * Inner body of a budget remove call, which the caller fills through setters before sending.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove;

import com.google.gson.annotations.SerializedName;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.BudgetPeriod;

/**
 * Removes one category's budget. The enclosing payload is not kept, so Gson sees no cycle.
 */
public class BudgetRemoveRequestData$MobileBudgetRemoveRequest {
    /**
     * Boxed, so an unset id is null and left out of the JSON.
     */
    @SerializedName("CategoryId")
    private Integer categoryId;
    /**
     * BudgetPeriod has no fields, so it serializes as {}.
     */
    @SerializedName("Period")
    private BudgetPeriod period;
    /**
     * Takes the lastModified of the latest budget list, save or remove reply.
     */
    @SerializedName("LastModified")
    private String lastModified;

    /**
     * The data argument is ignored; it is needed only to match this constructor's signature.
     */
    public BudgetRemoveRequestData$MobileBudgetRemoveRequest(BudgetRemoveRequestData data) {
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public void setPeriod(BudgetPeriod period) {
        this.period = period;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }
}
