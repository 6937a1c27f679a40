/*
 * Exposes three budget operations: listing budgets for a period, saving a budget list and removing
 * one category's budget. Each starts with login for the customer and then chains the matching step
 * object with flatMap. No API call is made until login emits.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.content.Context;
import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;

import java.util.List;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

public class BudgetDataStoreFactory extends DataStoreFactory {

    /**
     * Shared by the step classes in this package, which log through it.
     */
    final static Logger logger = LoggerFactory.getLogger(BudgetDataStoreFactory.class);

    public BudgetDataStoreFactory(Context context) {
        super(context);
    }

    public Observable<Pair<String, List<Budget>>> getBudgets(String customerId, DateTime oneDayOfPeriod){
        // Listing runs two steps in order: first the API request for the period, then the mapper
        // that checks the response and resolves categories.
        return login(customerId)
                .flatMap(new BudgetDataStoreFactory$GetBudgetListFromApi(this, oneDayOfPeriod))
                .flatMap(new BudgetDataStoreFactory$BudgetListFromApiMapper(this, customerId));
    }

    public Observable<Pair<String, Boolean>> createOrUpdateBudgetList(String customerId, List<Budget> budgetList,
                                                                      String budgetLastModifyDate){
        // The caller's last-modified value is passed through to the request unchanged.
        return login(customerId)
                .flatMap(new BudgetDataStoreFactory$CreateOrUpdateBudgetList(this, budgetList, budgetLastModifyDate));
    }

    public Observable<Pair<String, Boolean>> removeBudget(String customerId, Integer categoryId,
                                                          String budgetLastModifyDate){
        return login(customerId)
                .flatMap(new BudgetDataStoreFactory$RemoveBudget(this, categoryId, budgetLastModifyDate));
    }

}
