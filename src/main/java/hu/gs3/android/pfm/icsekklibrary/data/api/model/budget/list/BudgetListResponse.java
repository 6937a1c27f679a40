/*
 * Budget list reply: success comes from BaseResponse, and the budgets with their lastModified come
 * under "data".
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class BudgetListResponse extends BaseResponse {
    /**
     * Stays null when the reply has no "data" key.
     */
    private BudgetListResponseData data;

    public BudgetListResponseData getData() {
        return data;
    }
}
