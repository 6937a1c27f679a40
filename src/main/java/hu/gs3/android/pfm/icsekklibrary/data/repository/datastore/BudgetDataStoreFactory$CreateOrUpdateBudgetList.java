/*
 * Builds a budget save request from a list of budget entities and sends it through the budget API
 * service, emitting the server's new last-modified value paired with the success flag. Each budget
 * contributes only its category id and amount. The period is a newly constructed BudgetPeriod, and
 * the request carries the last-modified value given by the caller. A response that is not
 * successful becomes an error with the SERVER_ERROR code, so an emitted pair always carries true.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.BudgetPeriod;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save.BudgetSaveRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save.BudgetSaveRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save.BudgetSaveResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.BudgetApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Service call, create or modify the budget list
 */
class BudgetDataStoreFactory$CreateOrUpdateBudgetList implements Func1<Void, Observable<Pair<String, Boolean>>> {

    final BudgetDataStoreFactory factory;
    /**
     * Last-modified value sent to the server in the request.
     */
    private final String budgetLastModifyDate;
    /**
     * Budgets to save; each must have a category with a non-null id, because that id is read for
     * every entry.
     */
    private final List<Budget> budgetList;

    public BudgetDataStoreFactory$CreateOrUpdateBudgetList(BudgetDataStoreFactory dataStore, List<Budget> budgetList, String budgetLastModifyDate) {
        this.factory = dataStore;
        this.budgetList = budgetList;
        this.budgetLastModifyDate = budgetLastModifyDate;
    }

    @Override
    public Observable<Pair<String, Boolean>> call(Void aVoid) {
        BudgetDataStoreFactory.logger.debug("Create or modify budget list");

        BudgetSaveRequest request = new BudgetSaveRequest();
        BudgetSaveRequestData data = new BudgetSaveRequestData();
        // The nested request and budget model objects are created through the data instance, so
        // that instance must exist before them.
        BudgetSaveRequestData.MobileBudgetSaveRequest modelData = data.new MobileBudgetSaveRequest();
        List<BudgetSaveRequestData.BudgetModel> budgetModels = new ArrayList<>();
        // An empty list produces a request with an empty budget list; spent amounts are not sent.
        for (Budget budget : budgetList){
            BudgetSaveRequestData.BudgetModel budgetModel = data.new BudgetModel(
                    budget.getCategory().getCategoryId().intValue(), budget.getAmount());
            budgetModels.add(budgetModel);
        }
        modelData.setBudgets(budgetModels);
        // The period is a new BudgetPeriod with whatever values its constructor sets, not one
        // derived from the budgets.
        modelData.setPeriod(new BudgetPeriod());
        modelData.setLastModified(budgetLastModifyDate);
        data.setMobileBudgetSaveRequest(modelData);
        request.setData(data);

        // A new API service is created for each call, and flatMap turns a failed response into an
        // error signal instead of a value.
        return ((BudgetApiService.BudgetService) new BudgetApiService(factory.getContext()).getService())
                .createOrUpdateBudgetList(request)
                .flatMap(new Func1<BudgetSaveResponse, Observable<Pair<String, Boolean>>>() {
                    @Override
                    public Observable<Pair<String, Boolean>> call(BudgetSaveResponse response) {
                        BudgetDataStoreFactory.logger.debug("Create or modify budget list response success: {}", response.isSuccess());
                        return response.isSuccess() ?
                                Observable.just(new Pair<>(response.getData().getLastModified(), response.isSuccess())) :
                                Observable.error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
                    }
                });
    }
}
