/*
 * Turns a budget list service response into a pair of the server's last-modified value and budget
 * entities, and attaches to each budget the category with the matching id. On a successful
 * response it loads the customer's categories through a new CategoryDataStoreFactory. When that
 * list is emitted, it maps it into the budget list. An unsuccessful response becomes an error with
 * the SERVER_ERROR code and emits no value.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list.BudgetListResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list.BudgetListResponseData$BudgetModel;
import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Map the budget list service response object
 */
class BudgetDataStoreFactory$BudgetListFromApiMapper implements Func1<BudgetListResponse, Observable<Pair<String, List<Budget>>>> {

    /**
     * Supplies the context used to build the category store.
     */
    final BudgetDataStoreFactory factory;
    /**
     * Customer whose categories are loaded to resolve each budget's category id.
     */
    private final String customerId;

    public BudgetDataStoreFactory$BudgetListFromApiMapper(BudgetDataStoreFactory dataStore, String customerId) {
        this.factory = dataStore;
        this.customerId = customerId;
    }

    @Override
    public Observable<Pair<String, List<Budget>>> call(final BudgetListResponse response) {
        BudgetDataStoreFactory.logger.debug("Get budget list success: {}", response.isSuccess());
        // The success flag is checked before any response data is read, and only then is the
        // category lookup started.
        return response.isSuccess()?
                new CategoryDataStoreFactory(factory.getContext())
                        .getCategories(customerId)
                        .map(new Func1<List<Category>, Pair<String, List<Budget>>>() {
                            @Override
                            public Pair<String, List<Budget>> call(List<Category> categoryList) {
                                List<Budget> budgetList = new ArrayList<>();

                                // The result keeps the order of the response's budget list.
                                for (BudgetListResponseData$BudgetModel budget : response.getData().getBudgetList()){
                                    Budget budgetEntity = new Budget();
                                    budgetEntity.setAmount(budget.getBudgetAmount());
                                    budgetEntity.setSpentAmount(budget.getSpentAmount());
                                    // Linear search per budget: the first category whose id equals
                                    // the budget's category id is attached, and a budget with no
                                    // matching category is still added with its category left
                                    // unset. Example: budget category 12 with categories [3, 12]
                                    // gets the second one.
                                    for (Category category : categoryList){
                                        if (category.getCategoryId().intValue() == budget.getCategoryId()){
                                            budgetEntity.setCategory(category);
                                            break;
                                        }
                                    }
                                    budgetList.add(budgetEntity);
                                }

                                // The first element of the pair is the last-modified string taken
                                // from the response data.
                                return new Pair<>(response.getData().getLastModified(), budgetList);
                            }
                        }) :
                Observable.error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
    }
}
