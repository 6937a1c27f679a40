/*
 * Gson payload for saving budgets: under the JSON key MobileBudgetSaveRequest it sends a Budget
 * list of per-category amounts, a Period and a LastModified string. Callers build the inner
 * objects, set them here, then pass this object to BudgetSaveRequest.setData.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save;

import com.google.gson.annotations.SerializedName;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.BudgetPeriod;

import java.util.List;

public class BudgetSaveRequestData {
    @SerializedName("MobileBudgetSaveRequest")
    private MobileBudgetSaveRequest mobileBudgetSaveRequest;

    public void setMobileBudgetSaveRequest(MobileBudgetSaveRequest mobileBudgetSaveRequest) {
        this.mobileBudgetSaveRequest = mobileBudgetSaveRequest;
    }

    /**
     * Non-static inner class, so it can only be created through an existing instance, as in
     * requestData.new MobileBudgetSaveRequest().
     */
    public class MobileBudgetSaveRequest {
        @SerializedName("Budget")
        private List<BudgetModel> budgets;
        @SerializedName("Period")
        private BudgetPeriod period;
        @SerializedName("LastModified")
        private String lastModified;

        public void setBudgets(List<BudgetModel> budgets) {
            this.budgets = budgets;
        }

        public void setPeriod(BudgetPeriod period) {
            this.period = period;
        }

        public void setLastModified(String lastModified) {
            this.lastModified = lastModified;
        }
    }

    /**
     * Also an inner class; each entry pairs a category id with a long amount, written as
     * CategoryId and BudgetAmount.
     */
    public class BudgetModel {
        @SerializedName("CategoryId")
        private int categoryId;
        @SerializedName("BudgetAmount")
        private long amount;

        public BudgetModel(int categoryId, long amount) {
            this.categoryId = categoryId;
            this.amount = amount;
        }
    }
}
