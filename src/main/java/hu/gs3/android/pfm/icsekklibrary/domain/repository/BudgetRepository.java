package hu.gs3.android.pfm.icsekklibrary.domain.repository;

import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;

import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;

/**
 * The {@code BudgetRepository} interface provides functions to retrieve budgets.
 */
public interface BudgetRepository {


    /**
     * Get list of budgets created by the user.
     *
     * @param customerId the customers identifier.
     * @param month the actual month to get the budgets of
     * @return {@link Observable} object containing {@link Pair} object with {@link java.lang.String} lastModified as key
     * and {@link java.util.List} of {@link Budget} as value.
     */
    Observable<Pair<String, List<Budget>>> getBudgets(final String customerId, DateTime month);

    /**
     * Create new budget, or update an existing budget.
     *
     * @param customerId the customers identifier.
     * @param budgetList budget list of {@link Budget} to create or update
     * @param lastModified last modified date of the budgets
     * @return {@link Observable} object containing {@link Pair} object with {@link java.lang.String} lastModified as key
     * and {@link java.lang.Boolean} response as value.
     */
    Observable<Pair<String, Boolean>> createOrUpdateBudgetList(final String customerId, List<Budget> budgetList, String lastModified);

    /**
     * Remove budget.
     *
     * @param customerId the customers identifier.
     * @param budgetId budget identifier
     * @param lastModified last modified date of the budgets
     * @return {@link Observable} object containing {@link Pair} object with {@link java.lang.String} lastModified as key
     * and {@link java.lang.Boolean} response as value.
     */

    Observable<Pair<String, Boolean>> removeBudget(final String customerId, Integer budgetId, String lastModified);

}
