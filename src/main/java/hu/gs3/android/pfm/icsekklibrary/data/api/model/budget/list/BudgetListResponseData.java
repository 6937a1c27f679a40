package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list;

import java.util.List;

/**
 * lastModified is echoed back unchanged with the next save or remove.
 */
public class BudgetListResponseData {
    private List<BudgetListResponseData$BudgetModel> budgetList;
    private String lastModified;

    public List<BudgetListResponseData$BudgetModel> getBudgetList() {
        return budgetList;
    }

    public String getLastModified() {
        return lastModified;
    }
}
