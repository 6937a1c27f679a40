/*
 * Supplies categories for a customer, either from the cache or, when nothing is cached, from the
 * database after login. It also offers variants that filter the list or pick one category by id.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

public class CategoryDataStoreFactory extends DataStoreFactory{

    final static Logger logger = LoggerFactory.getLogger(CategoryDataStoreFactory.class);

    public CategoryDataStoreFactory(Context context) {
        super(context);
    }

    public Observable<List<Category>> getCategories(String customerId, boolean isIncome, int[] categoryIdIgnoreArray) {
        // Root filtering is always on here; only the income kind and the ignore array come from
        // the caller.
        return getCategories(customerId).map(new CategoryDataStoreFactory$CategoryFilter(this, isIncome, true, categoryIdIgnoreArray));
    }

    public Observable<Category> getCategoryById(String customerId, int categoryId) {
        return getCategories(customerId).flatMap(new CategoryDataStoreFactory$CategoryFilterById(this, categoryId));
    }

    public Observable<List<Category>> getCategories(String customerId) {
        // The cached path skips login entirely. Only the database path needs a login, and that
        // path also refills the cache.
        if (getCache().isCached("category")) {
            return Observable.create(new CategoryDataStoreFactory$CategoryListFromCache(this));
        }

        return login(customerId).map(new CategoryDataStoreFactory$CategoryListFromDb(this));
    }
}
