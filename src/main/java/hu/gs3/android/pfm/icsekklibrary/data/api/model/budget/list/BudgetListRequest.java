package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list;

/**
 * Envelope that nests BudgetListRequestData under "data".
 */
public class BudgetListRequest {
    private BudgetListRequestData data;

    public void setData(BudgetListRequestData data) {
        this.data = data;
    }
}
