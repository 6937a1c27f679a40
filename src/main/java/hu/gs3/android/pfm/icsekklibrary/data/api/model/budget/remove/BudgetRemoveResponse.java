package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save.BudgetSaveResponseData;

/**
 * Same reply as a save: the new lastModified value.
 */
public class BudgetRemoveResponse extends BaseResponse {
    private BudgetSaveResponseData data;

    public BudgetSaveResponseData getData() {
        return data;
    }
}
