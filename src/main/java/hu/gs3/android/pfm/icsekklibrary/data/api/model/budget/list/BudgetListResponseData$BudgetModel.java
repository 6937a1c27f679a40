package hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list;

/**
 * One category's budget and the amount spent of it in the period.
 */
public class BudgetListResponseData$BudgetModel {
    private int categoryId;
    private long budgetAmount;
    private long spentAmount;

    public int getCategoryId() {
        return categoryId;
    }

    public long getBudgetAmount() {
        return budgetAmount;
    }

    public long getSpentAmount() {
        return spentAmount;
    }
}
