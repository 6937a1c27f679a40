/*
 * Records whether a customer accepted or declined one type of terms and conditions, sending the
 * choice to either the accept or the decline call of a TermsAndConditionsDataStoreFactory. Both
 * branches wrap the factory's Boolean Observable in the same way. On a login error the stored
 * logged-in flag is cleared and the whole public method is called again with unchanged arguments.
 * The work runs on the IO scheduler and results are delivered on the Android main thread.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.data.exception.RXErrorHandler;
import hu.gs3.android.pfm.icsekklibrary.data.repository.datastore.TermsAndConditionsDataStoreFactory;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.TermsAndConditionsRepository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TermsAndConditionsRepositoryImpl extends BaseRepository implements TermsAndConditionsRepository
{
    /**
     * Created in the constructor from the repository's Context and used for both the accept and
     * the decline requests.
     */
    private final TermsAndConditionsDataStoreFactory termsAndConditionsDataStoreFactory;

    public TermsAndConditionsRepositoryImpl(Context context)
    {
        super(context);

        termsAndConditionsDataStoreFactory = new TermsAndConditionsDataStoreFactory(context);
    }

    @Override
    public Observable<Boolean> acceptTermsAndConditions(final String customerId, final TermsAndConditionsType termsAndConditionsType, final boolean accepted)
    {
        // The accepted flag picks the data store call: true sends an acceptance and false sends a
        // decline, and each emits the store's Boolean result.
        if (accepted)
        {
            return termsAndConditionsDataStoreFactory.acceptTermsAndConditions(customerId, termsAndConditionsType)
                                                     .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Boolean>()
                                                             {
                                                                 @Override
                                                                 public Observable<Boolean> loginError()
                                                                 {
                                                                     // Clears the logged-in flag before the acceptance is
                                                                     // retried through the public method, which builds a
                                                                     // new handler and applies the schedulers again.
                                                                     CustomerDataStore.getInstance(getContext()).setLogged(false);

                                                                     return acceptTermsAndConditions(customerId, termsAndConditionsType, accepted);
                                                                 }
                                                             }
                                                     ))
                                                     .subscribeOn(Schedulers.io())
                                                     .observeOn(AndroidSchedulers.mainThread());
        }
        else
        {
            // Declining goes through a separate store method but shares the same retry and
            // threading setup as accepting.
            return termsAndConditionsDataStoreFactory.declineTermsAndConditions(customerId, termsAndConditionsType)
                                                     .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Boolean>()
                                                             {
                                                                 @Override
                                                                 public Observable<Boolean> loginError()
                                                                 {
                                                                     CustomerDataStore.getInstance(getContext()).setLogged(false);

                                                                     // The retry re-enters acceptTermsAndConditions with
                                                                     // accepted still false, so it takes this else branch
                                                                     // again and resends the decline rather than an
                                                                     // acceptance.
                                                                     return acceptTermsAndConditions(customerId, termsAndConditionsType, accepted);
                                                                 }
                                                             }
                                                     ))
                                                     .subscribeOn(Schedulers.io())
                                                     .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
