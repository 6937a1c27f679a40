/*
 * Exposes manual transaction creation, transaction listing, detail lookup, update, removal and a
 * past comparison for a partner and amount. Each operation forwards to the matching method of one
 * TransactionDataStoreFactory. Every method shares the same wrapping: failures go to
 * RXErrorHandler, whose login-error callback clears the customer's logged-in flag in
 * CustomerDataStore and reruns that same public method with the same arguments. The resulting
 * Observable subscribes on the IO scheduler and emits on the Android main thread, so callers
 * receive results on the main thread.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository;

import android.content.Context;
import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.ManualTransaction;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionPastComparison;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;
import hu.gs3.android.pfm.icsekklibrary.data.exception.RXErrorHandler;
import hu.gs3.android.pfm.icsekklibrary.data.repository.datastore.TransactionDataStoreFactory;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.TransactionRepository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransactionRepositoryImpl extends BaseRepository implements TransactionRepository
{
    /**
     * A single store factory built from the Context passed to the constructor; all six operations
     * reach the data layer through it.
     */
    private final TransactionDataStoreFactory transactionDataStoreFactory;

    public TransactionRepositoryImpl(final Context context)
    {
        super(context);

        // The factory receives the same Context that was handed to the base class.
        this.transactionDataStoreFactory = new TransactionDataStoreFactory(context);
    }

    @Override
    public Observable<Boolean> createManualTransaction(final String customerId, final ManualTransaction manualTransaction)
    {
        // Returns the store's Boolean stream for the new manual transaction; the error and
        // threading wrappers match those of every other method here.
        return transactionDataStoreFactory.createManualTransaction(customerId, manualTransaction)
                                          .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Boolean>()
                                          {
                                              @Override
                                              public Observable<Boolean> loginError()
                                              {
                                                  CustomerDataStore.getInstance(getContext()).setLogged(false);
                                                  // The retry calls the public method rather than the
                                                  // store directly, so it again gets the handler plus
                                                  // the IO and main-thread schedulers.
                                                  return createManualTransaction(customerId, manualTransaction);
                                              }
                                          }))
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Transactions> getTransactionList(final String customerID, final Filter filter)
    {
        // The filter is passed unchanged to the store, and the same filter object is reused if the
        // call is retried after a login error.
        return transactionDataStoreFactory.getTransactionList(customerID, filter)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Transactions>()
                {
                    @Override
                    public Observable<Transactions> loginError()
                    {
                        CustomerDataStore.getInstance(getContext()).setLogged(false);
                        return getTransactionList(customerID, filter);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<TransactionDetail> getTransactionDetail(final String customerProfileId, final TransactionDetailRequestData transactionDetailRequestData)
    {
        // Detail lookups are keyed by customerProfileId plus a request object, and both are
        // forwarded as they are to the store.
        return transactionDataStoreFactory.getTransactionDetail(customerProfileId, transactionDetailRequestData)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<TransactionDetail>()
                {
                    @Override
                    public Observable<TransactionDetail> loginError()
                    {
                        CustomerDataStore.getInstance(getContext()).setLogged(false);

                        return getTransactionDetail(customerProfileId, transactionDetailRequestData);
                    }
                }
                ))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Pair<Boolean, String>> updateTransaction(final String customerProfileId, final TransactionUpdateRequestData transactionUpdateRequestData)
    {
        // Emits an android.util.Pair of a Boolean and a String exactly as the store produces it;
        // this method does not inspect either value.
        return transactionDataStoreFactory.updateTransaction(customerProfileId, transactionUpdateRequestData)
                                          .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Pair<Boolean, String>>()
                                                  {
                                                      @Override
                                                      public Observable<Pair<Boolean, String>> loginError()
                                                      {
                                                          // The flag is written before the retry Observable is
                                                          // built, so the retried update is issued after the
                                                          // stored login state has been cleared.
                                                          CustomerDataStore.getInstance(getContext()).setLogged(false);

                                                          return updateTransaction(customerProfileId, transactionUpdateRequestData);
                                                      }
                                                  }
                                          ))
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> removeTransaction(final String customerId, final TransactionRemoveRequestData transactionRemoveRequestData)
    {
        // Removal forwards the request data unchanged and emits the store's Boolean result.
        return transactionDataStoreFactory.removeTransaction(customerId, transactionRemoveRequestData)
                                          .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Boolean>()
                                          {
                                              @Override
                                              public Observable<Boolean> loginError()
                                              {
                                                  CustomerDataStore.getInstance(getContext()).setLogged(false);
                                                  return removeTransaction(customerId, transactionRemoveRequestData);
                                              }
                                          }))
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<TransactionPastComparison> pastComparison(final String customerId, final String partnerName, final long amount)
    {
        // The partner name and the long amount are forwarded unchanged; this method neither
        // validates nor converts them.
        return transactionDataStoreFactory.pastComparison(customerId, partnerName, amount)
                                          .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<TransactionPastComparison>()
                                          {
                                              @Override
                                              public Observable<TransactionPastComparison> loginError()
                                              {
                                                  CustomerDataStore.getInstance(getContext()).setLogged(false);

                                                  // Retrying with the same partner name and amount
                                                  // repeats the identical comparison request through a
                                                  // fresh handler and the same schedulers.
                                                  return pastComparison(customerId, partnerName, amount);
                                              }
                                          }))
                                          .subscribeOn(Schedulers.io())
                                          .observeOn(AndroidSchedulers.mainThread());
    }
}
