/*
 * Retrofit client for fetching categories. RestClient is given CategoryService, whose single POST
 * method sends a CategoryRequest body and returns a CategoryResponse through an RxJava Observable.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.service;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.RestClient;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.category.CategoryRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.category.CategoryResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class CategoryApiService extends RestClient<CategoryApiService.CategoryService> {

    /**
     * Supplies CategoryService.class, the same interface named in the RestClient type argument.
     */
    @Override
    protected Class getServiceInterface() {
        return CategoryService.class;
    }

    public CategoryApiService(Context context) {
        super(context);
    }

    public interface CategoryService {

        @POST("pegasus/mobile/category")
        Observable<CategoryResponse> getCategoryList(@Body CategoryRequest request);
    }
}
