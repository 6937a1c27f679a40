/*
 * Top-level wrapper whose only field, data, holds the budget save payload.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save;

public class BudgetSaveRequest {
    private BudgetSaveRequestData data;

    public void setData(BudgetSaveRequestData data) {
        this.data = data;
    }
}
