/*
 * Retrofit client for fetching tags. RestClient gets TagService, whose one POST method sends a
 * TagRequest body and returns a TagResponse through an RxJava Observable.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.service;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.RestClient;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class TagApiService extends RestClient<TagApiService.TagService> {

    public TagApiService(Context context) {
        super(context);
    }

    @Override
    protected Class getServiceInterface() {
        return TagService.class;
    }

    public interface TagService {

        /**
         * A tag list also comes back inside TransactionUpdateResponseData, but this endpoint
         * fetches tags directly.
         */
        @POST("pegasus/mobile/tag")
        Observable<TagResponse> getTagList(@Body TagRequest tagRequest);
    }
}
