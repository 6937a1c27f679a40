/*
 * Retrofit client for answering the terms and conditions. RestClient gets
 * TermsAndConditionsService, which declares two POST endpoints, one for accepting and one for
 * declining. Both endpoints take the same request type and return the same response type through
 * an RxJava Observable.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.service;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.RestClient;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class TermsAndConditionsApiService extends RestClient<TermsAndConditionsApiService.TermsAndConditionsService> {

    public TermsAndConditionsApiService(Context context) {
        super(context);
    }

    @Override
    protected Class getServiceInterface() {
        return TermsAndConditionsService.class;
    }

    public interface TermsAndConditionsService {

        /**
         * Accept and decline use identical request and response models; only the final path
         * segment tells the server which answer was chosen.
         */
        @POST("pegasus/mobile/termsandconditions/accept")
        Observable<TermsAndConditionsResponse> accept(@Body TermsAndConditionsRequest request);

        /**
         * A caller that reuses one request object for both calls must pick the method that matches
         * the user's choice, because the body alone does not carry it.
         */
        @POST("pegasus/mobile/termsandconditions/decline")
        Observable<TermsAndConditionsResponse> decline(@Body TermsAndConditionsRequest request);
    }
}
