/*
 * View contract that receives the budget list to display.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;

import java.util.List;

public interface BudgetListView extends BaseView {

    void setBudgetList(List<Budget> budgets);

}
