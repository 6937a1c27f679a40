/*
 * Emits the cached category list once and then completes, parsing it from the JSON string stored
 * under the "category" key. When no value is stored there, it emits an empty list instead of an
 * error.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Get category list from cache
 */
class CategoryDataStoreFactory$CategoryListFromCache implements Observable.OnSubscribe<List<Category>> {

    final CategoryDataStoreFactory factory;

    CategoryDataStoreFactory$CategoryListFromCache(CategoryDataStoreFactory dataStore) {
        this.factory = dataStore;
    }

    @Override
    public void call(Subscriber<? super List<Category>> subscriber) {
        CategoryDataStoreFactory.logger.debug("Category list load in cache");
        String response = (String) factory.getCache().get("category");
        if (response != null) {
            // Arrays.asList returns a fixed-size list backed by the parsed array, so items cannot
            // be added or removed from it.
            subscriber.onNext(Arrays.asList(factory.getGson().fromJson(response, Category[].class)));
        } else {
            subscriber.onNext(new ArrayList<Category>());
        }
        subscriber.onCompleted();
    }
}
