/*
 * Wraps the terms-and-conditions accept and decline calls in RxJava observables that first wait
 * for the inherited login(customer) observable. Each call then builds a request carrying the given
 * type and sends it through a newly created API service. The response is mapped to a single
 * Boolean. A response flagged unsuccessful becomes a PfmException error carrying the server-error
 * code.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.TermsAndConditionsApiService;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.functions.Func1;

public class TermsAndConditionsDataStoreFactory extends DataStoreFactory {

    static final Logger logger = LoggerFactory.getLogger(TermsAndConditionsDataStoreFactory.class);

    public TermsAndConditionsDataStoreFactory(Context context) {
        super(context);
    }

    /**
     * The request is built and the service created only inside the flatMap, so nothing goes over
     * the network until login emits. If login fails, that error reaches the subscriber and accept
     * is never called.
     */
    public Observable<Boolean> acceptTermsAndConditions(final String customer, final TermsAndConditionsType type){
        logger.debug("Accept terms and conditions, customer: {}", customer);

        return login(customer).flatMap(new Func1<Void, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Void aVoid) {
                final TermsAndConditionsRequest request = buildTermsAndConditionsRequest(type);
                final TermsAndConditionsApiService.TermsAndConditionsService termsAndConditionsService = new TermsAndConditionsApiService(getContext()).getService();
                // Two success flags are read. The outer response flag decides between a value and
                // an error. The emitted Boolean comes from the nested data object, so a response
                // marked successful can still emit false.
                return termsAndConditionsService.accept(request).flatMap(new Func1<TermsAndConditionsResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(TermsAndConditionsResponse termsAndConditionsResponse) {
                        logger.debug("Accept terms and conditions, response success: {}", termsAndConditionsResponse.isSuccess());
                        return termsAndConditionsResponse.isSuccess() ?
                                Observable.just(termsAndConditionsResponse.getData().isSuccess()) : Observable.<Boolean>error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
                    }
                });
            }
        });
    }

    /**
     * Follows the same login, build and call chain as acceptTermsAndConditions, but sends the
     * request to decline instead of accept. The response is mapped the same way.
     */
    public Observable<Boolean> declineTermsAndConditions(final String customer, final TermsAndConditionsType type){
        logger.debug("Decline terms and conditions, customer: {}", customer);

        return login(customer).flatMap(new Func1<Void, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Void aVoid) {
                final TermsAndConditionsRequest request = buildTermsAndConditionsRequest(type);
                final TermsAndConditionsApiService.TermsAndConditionsService termsAndConditionsService = new TermsAndConditionsApiService(getContext()).getService();
                return termsAndConditionsService.decline(request).flatMap(new Func1<TermsAndConditionsResponse, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(TermsAndConditionsResponse termsAndConditionsResponse) {
                        // With the outer flag false, the subscriber gets
                        // PfmException(SERVER_ERROR) and no Boolean is emitted.
                        logger.debug("Decline terms and conditions, response success: {}", termsAndConditionsResponse.isSuccess());
                        return termsAndConditionsResponse.isSuccess() ?
                                Observable.just(termsAndConditionsResponse.getData().isSuccess()) : Observable.<Boolean>error(new PfmException(ErrorCode.SERVER_ERROR.getCode()));
                    }
                });
            }
        });
    }

    /**
     * Puts the type into a new TermsAndConditionsRequestData, which becomes the request's data.
     * Accept and decline share this, so both send the same body shape.
     */
    final TermsAndConditionsRequest buildTermsAndConditionsRequest(TermsAndConditionsType type){
        final TermsAndConditionsRequest request = new TermsAndConditionsRequest();
        request.setData(new TermsAndConditionsRequestData(type));
        return request;
    }
}
