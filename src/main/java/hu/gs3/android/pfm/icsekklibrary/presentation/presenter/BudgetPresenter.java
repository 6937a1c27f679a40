/*
 * Declares presenter calls that load budgets for a month and add, modify or remove one budget
 * against a list.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;

import java.util.List;

import org.joda.time.DateTime;

public interface BudgetPresenter extends Presenter {

    void getBudgetList(DateTime month);

    void newOrModifyBudget(List<Budget> budgets, Budget budget);

    void removeBudget(List<Budget> budgets, Budget budget);

}
