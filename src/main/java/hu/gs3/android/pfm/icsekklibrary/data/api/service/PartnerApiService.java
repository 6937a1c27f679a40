/*
 * Retrofit client for fetching partners. RestClient is handed PartnerService, whose single POST
 * method sends a PartnerRequest body and returns a PartnerResponse through an RxJava Observable.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.service;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.RestClient;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.partner.PartnerRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.partner.PartnerResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class PartnerApiService extends RestClient<PartnerApiService.PartnerService> {


    public PartnerApiService(Context context) {
        super(context);
    }

    @Override
    protected Class getServiceInterface() {
        return PartnerService.class;
    }

    public interface PartnerService {

        /**
         * The path is relative, so it resolves against the base URL of the Retrofit instance built
         * for this client.
         */
        @POST("pegasus/mobile/partner")
        Observable<PartnerResponse> getPartnerList(@Body PartnerRequest request);
    }
}
