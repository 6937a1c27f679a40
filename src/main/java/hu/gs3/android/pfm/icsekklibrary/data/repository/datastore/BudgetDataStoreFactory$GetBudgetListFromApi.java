/*
 * Requests from the budget API the budgets for the period that contains a given day. The day is
 * formatted with the library's API date format and sent with fixed request parameters. The raw
 * response is emitted unchanged, and the success check and conversion happen later.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list.BudgetListRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list.BudgetListRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.budget.list.BudgetListResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.BudgetApiService;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import org.joda.time.DateTime;

import rx.Observable;
import rx.functions.Func1;

/**
 * Api service call, budget list response object
 */
class BudgetDataStoreFactory$GetBudgetListFromApi implements Func1<Void, Observable<BudgetListResponse>> {

    final BudgetDataStoreFactory factory;
    /**
     * Any instant inside the wanted period; only its millisecond value is used.
     */
    private final DateTime oneDayOfPeriod;

    public BudgetDataStoreFactory$GetBudgetListFromApi(BudgetDataStoreFactory dataStore, DateTime oneDayOfPeriod) {
        this.factory = dataStore;
        this.oneDayOfPeriod = oneDayOfPeriod;
    }

    @Override
    public Observable<BudgetListResponse> call(Void aVoid) {
        String period = DateFormatter.apiDateFormat(oneDayOfPeriod.getMillis());
        BudgetDataStoreFactory.logger.debug("Get budget list, period: {}", period);

        BudgetListRequest request = new BudgetListRequest();
        // The second and third arguments are the same for every request; only the period string
        // varies.
        request.setData(new BudgetListRequestData(period,
                "MONTH", 1));

        return ((BudgetApiService.BudgetService) new BudgetApiService(factory.getContext()).getService())
                .getBudgetList(request);
    }
}
