/*
 * Reply to a budget save: BaseResponse supplies the shared fields and data carries the payload.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;

public class BudgetSaveResponse extends BaseResponse {
    private BudgetSaveResponseData data;

    public BudgetSaveResponseData getData() {
        return data;
    }
}
