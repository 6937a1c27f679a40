/*
 * Top-level body of a budget remove call: the payload goes under the "data" key.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove;

public class BudgetRemoveRequest {
    /**
     * Null until setData is called.
     */
    private BudgetRemoveRequestData data;

    public void setData(BudgetRemoveRequestData data) {
        this.data = data;
    }
}
