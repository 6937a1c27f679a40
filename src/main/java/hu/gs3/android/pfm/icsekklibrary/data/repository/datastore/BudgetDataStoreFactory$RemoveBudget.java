/*
 * Removes the budget of one category through the budget API and emits the server's new
 * last-modified value paired with the success flag. The request carries the category id, the
 * caller's last-modified value and a newly constructed BudgetPeriod. An unsuccessful response
 * becomes an error with the SERVER_ERROR code, so an emitted pair always holds true.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.BudgetPeriod;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove.BudgetRemoveRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove.BudgetRemoveRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove.BudgetRemoveRequestData$MobileBudgetRemoveRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.remove.BudgetRemoveResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.BudgetApiService;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import rx.Observable;
import rx.functions.Func1;

/**
 * Service call, remove budget with category id
 */
class BudgetDataStoreFactory$RemoveBudget implements Func1<Void, Observable<Pair<String, Boolean>>> {

    final BudgetDataStoreFactory factory;
    /**
     * Identifies the budget to remove by its category.
     */
    private final Integer categoryId;
    /**
     * Last-modified value sent unchanged in the request.
     */
    private final String lastModifyDate;

    public BudgetDataStoreFactory$RemoveBudget(BudgetDataStoreFactory dataStore, Integer categoryId, String lastModifyDate) {
        this.factory = dataStore;
        this.categoryId = categoryId;
        this.lastModifyDate = lastModifyDate;
    }

    @Override
    public Observable<Pair<String, Boolean>> call(Void aVoid) {
        BudgetDataStoreFactory.logger.debug("Remove budget category id: {}", categoryId);

        BudgetRemoveRequest request = new BudgetRemoveRequest();
        BudgetRemoveRequestData data = new BudgetRemoveRequestData();
        // The nested request object is constructed with the data instance it belongs to, and is
        // then set back into that same data object.
        BudgetRemoveRequestData$MobileBudgetRemoveRequest modelData = new BudgetRemoveRequestData$MobileBudgetRemoveRequest(data);
        modelData.setCategoryId(categoryId);
        modelData.setLastModified(lastModifyDate);
        modelData.setPeriod(new BudgetPeriod());
        data.setMobileBudgetRemoveRequest(modelData);
        request.setData(data);

        // A new API service is built per call, and flatMap turns the response into either one pair
        // or an error, so subscribers see a server failure through onError.
        return ((BudgetApiService.BudgetService) new BudgetApiService(factory.getContext()).getService())
                .removeBudget(request)
                .flatMap(new Func1<BudgetRemoveResponse, Observable<Pair<String, Boolean>>>() {
                    @Override
                    public Observable<Pair<String, Boolean>> call(BudgetRemoveResponse response) {
                        BudgetDataStoreFactory.logger.debug("Remove budget response success: {}", response.isSuccess());
                        // On success the first element of the pair is read from the response data,
                        // not copied from the value that was sent.
                        return response.isSuccess() ?
                                Observable.just(new Pair<>(response.getData().getLastModified(), response.isSuccess())) :
                                Observable.error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
                    }
                });
    }
}
