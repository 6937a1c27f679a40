/*
 * Serves budget reads and writes for a customer by forwarding each call to a
 * BudgetDataStoreFactory and wrapping the Observable it returns. Each method attaches an
 * RXErrorHandler, which turns failures into PfmException. On HTTP 401 or 600 the handler marks the
 * customer as logged out and runs the same method again. The static login counter in
 * RXErrorHandler, shared by all handlers, caps these re-runs at two before LOGIN_ERROR is emitted.
 * Work is subscribed on the io scheduler and delivered on the Android main thread.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository;

import android.content.Context;
import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;
import hu.gs3.android.pfm.icsekklibrary.data.exception.RXErrorHandler;
import hu.gs3.android.pfm.icsekklibrary.data.repository.datastore.BudgetDataStoreFactory;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.BudgetRepository;

import java.util.List;

import org.joda.time.DateTime;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BudgetRepositoryImpl extends BaseRepository implements BudgetRepository {

    private final BudgetDataStoreFactory budgetDataStoreFactory;

    public BudgetRepositoryImpl(Context context) {
        super(context);
        budgetDataStoreFactory = new BudgetDataStoreFactory(context);
    }

    @Override
    public Observable<Pair<String, List<Budget>>> getBudgets(String customerId, DateTime oneDayOfPeriod) {
        // Results arrive on the main thread, so subscribing from the main thread and then blocking
        // it while waiting for a value would never deliver.
        return budgetDataStoreFactory
                .getBudgets(customerId, oneDayOfPeriod)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Pair<String, List<Budget>>>() {
                    @Override
                    public Observable<Pair<String, List<Budget>>> loginError() {
                        // The logged flag is cleared before the recursive call, which builds a new
                        // chain with its own error handler. The retry count lives only in the
                        // static RXErrorHandler counter, and that counter is what stops this
                        // recursion.
                        CustomerDataStore.getInstance(getContext()).setLogged(false);
                        return getBudgets(customerId, oneDayOfPeriod);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Pair<String, Boolean>> createOrUpdateBudgetList(String customerId, List<Budget> budgetList, String budgetLastModifyDate) {
        return budgetDataStoreFactory
                .createOrUpdateBudgetList(customerId, budgetList, budgetLastModifyDate)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Pair<String, Boolean>>() {
                    @Override
                    public Observable<Pair<String, Boolean>> loginError() {
                        CustomerDataStore.getInstance(getContext()).setLogged(false);
                        // The same list and last-modify date are resent, so the retried write
                        // matches the one that was rejected.
                        return createOrUpdateBudgetList(customerId, budgetList, budgetLastModifyDate);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Pair<String, Boolean>> removeBudget(String customerId, Integer categoryId, String budgetLastModifyDate) {
        return budgetDataStoreFactory
                .removeBudget(customerId, categoryId, budgetLastModifyDate)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Pair<String, Boolean>>() {
                    @Override
                    public Observable<Pair<String, Boolean>> loginError() {
                        CustomerDataStore.getInstance(getContext()).setLogged(false);
                        return removeBudget(customerId, categoryId, budgetLastModifyDate);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
