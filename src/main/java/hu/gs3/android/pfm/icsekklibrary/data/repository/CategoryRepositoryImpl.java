/*
 * Provides category lists and single categories for a customer through a CategoryDataStoreFactory,
 * subscribing on the io scheduler and emitting on the Android main thread. Only getCategoryById
 * attaches an RXErrorHandler. The two list methods pass errors through unchanged, so their
 * subscribers get the raw throwable rather than a PfmException, and no re-login happens.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.exception.RXErrorHandler;
import hu.gs3.android.pfm.icsekklibrary.data.repository.datastore.CategoryDataStoreFactory;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.CategoryRepository;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryRepositoryImpl extends BaseRepository implements CategoryRepository {

    private final CategoryDataStoreFactory categoryDataStoreFactory;

    public CategoryRepositoryImpl(Context context) {
        super(context);
        categoryDataStoreFactory = new CategoryDataStoreFactory(context);
    }

    @Override
    public Observable<List<Category>> getCategories(String customerId, boolean refreshDataFromNetwork) {
        // Passes null as the category id filter, while the other overload forwards whatever array
        // the caller gives, including null.
        return categoryDataStoreFactory
                .getCategories(customerId, refreshDataFromNetwork, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Category>> getCategories(String customerId, boolean refreshDataFromNetwork, int[] categoryIds) {
        return categoryDataStoreFactory
                .getCategories(customerId, refreshDataFromNetwork, categoryIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Category> getCategoryById(String customerId, int categoryId) {
        return categoryDataStoreFactory
                .getCategoryById(customerId, categoryId)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Category>() {
                    @Override
                    public Observable<Category> loginError() {
                        // Marks the customer as logged out and calls this method again, which
                        // builds a new chain whose handler uses the shared static counter. That
                        // counter limits how many times this repeats before LOGIN_ERROR is
                        // emitted.
                        CustomerDataStore.getInstance(getContext()).setLogged(false);
                        return getCategoryById(customerId, categoryId);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
