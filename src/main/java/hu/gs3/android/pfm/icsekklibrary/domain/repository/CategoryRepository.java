package hu.gs3.android.pfm.icsekklibrary.domain.repository;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

import java.util.List;

import rx.Observable;

/**
 * The {@code CategoryRepository} interface provides access functions to get {@link Category} list
 * or the singular {@link Category} object by identifier.
 */
public interface CategoryRepository {

    /**
     * Get category list of customers categories.
     *
     * @param customerId            the customers identifier.
     * @param includeSubcategories  attribute to include subcategorized elements or not
     * @return {@link Observable} object containing {@link java.util.List} of {@link Category}
     */
    Observable<List<Category>> getCategories(final String customerId, boolean includeSubcategories);

    /**
     * Get category list of customers categories.
     *
     * @param customerId            the customers identifier
     * @param includeSubcategories  attribute to include subcategorized elements or not
     * @param categoryIds           categories to filter for
     * @return {@link Observable} object containing {@link java.util.List} of {@link Category}
     */
    Observable<List<Category>> getCategories(final String customerId, boolean includeSubcategories, final int[] categoryIds);

    /**
     * Get category by category identifier.
     *
     * @param customerId the customers identifier.
     * @param categoryId the category identifier.
     * @return {@link Observable} object containing {@link Category}
     */
    Observable<Category> getCategoryById(final String customerId, final int categoryId);

}
