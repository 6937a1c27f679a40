/*
 * Picks from a list the first category whose id equals the requested id and emits it alone. When
 * nothing matches, including for an empty list, it signals an error with the NO_CATEGORY code.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.exception.ErrorCode;
import hu.gs3.android.pfm.icsekklibrary.data.exception.PfmException;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Filter category by id.
 */
class CategoryDataStoreFactory$CategoryFilterById implements Func1<List<Category>, Observable<Category>> {

    final CategoryDataStoreFactory factory;
    private final int categoryId;

    public CategoryDataStoreFactory$CategoryFilterById(CategoryDataStoreFactory dataStore, int categoryId) {
        this.factory = dataStore;
        this.categoryId = categoryId;
    }

    @Override
    public Observable<Category> call(List<Category> categoryList) {
        for (Category category : categoryList) {
            if (category.getCategoryId().intValue() == categoryId) {
                // Only the first match is emitted; later categories with the same id are not
                // examined.
                return Observable.just(category);
            }
        }
        return Observable.error(new PfmException(ErrorCode.NO_CATEGORY.getCode()));
    }
}
