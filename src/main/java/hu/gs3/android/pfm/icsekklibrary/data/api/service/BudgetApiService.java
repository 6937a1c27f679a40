/*
 * Retrofit client for budget calls. The nested BudgetService interface is passed to RestClient
 * both as its type argument and, through getServiceInterface, as a class object. The interface
 * declares three POST endpoints, for listing, saving and removing budgets. Each endpoint sends its
 * request model as the body and returns an RxJava Observable of the matching response type.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.service;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.RestClient;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list.BudgetListRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list.BudgetListResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove.BudgetRemoveRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove.BudgetRemoveResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save.BudgetSaveRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.save.BudgetSaveResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class BudgetApiService extends RestClient<BudgetApiService.BudgetService> {

    public BudgetApiService(Context context) {
        super(context);
    }

    /**
     * Returns the interface whose annotated methods define the endpoints; keep it the same as the
     * RestClient type argument, BudgetService.
     */
    @Override
    protected Class getServiceInterface() {
        return BudgetService.class;
    }

    /**
     * Each path has no leading slash, so Retrofit resolves it relative to the base URL that the
     * client is built with.
     */
    public interface BudgetService {

        /**
         * Listing also uses POST, so any filter travels in the request body rather than in query
         * parameters.
         */
        @POST("pegasus/mobile/budget")
        Observable<BudgetListResponse> getBudgetList(@Body BudgetListRequest budgetListRequest);

        @POST("pegasus/mobile/budget/save")
        Observable<BudgetSaveResponse> createOrUpdateBudgetList(@Body BudgetSaveRequest budgetSaveRequest);

        @POST("pegasus/mobile/budget/remove")
        Observable<BudgetRemoveResponse> removeBudget(@Body BudgetRemoveRequest budgetRemoveRequest);
    }
}
