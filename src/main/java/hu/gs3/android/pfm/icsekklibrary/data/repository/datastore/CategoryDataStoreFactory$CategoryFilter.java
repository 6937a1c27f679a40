/*
 * Reduces a category list to those of one kind, income or expense, optionally dropping the two
 * root categories and any ids in an ignore array. A category is kept only if it passes all three
 * checks. The input order is kept, and the result is a new list, so the input is not modified.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.CategoryRootEnum;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * Category list filter, filter the category list and return only the valid categories by the parameters of filter
 */
class CategoryDataStoreFactory$CategoryFilter implements Func1<List<Category>, List<Category>> {

    final CategoryDataStoreFactory factory;
    private final boolean isIncome;
    private final boolean isRootFilter;
    /**
     * May be null, in which case no id is ignored.
     */
    private final int[] categoryIdIgnoreArray;

    public CategoryDataStoreFactory$CategoryFilter(CategoryDataStoreFactory dataStore, boolean isIncome, boolean isRootFilter, int[] categoryIdIgnoreArray) {
        this.factory = dataStore;
        this.isIncome = isIncome;
        this.isRootFilter = isRootFilter;
        this.categoryIdIgnoreArray = categoryIdIgnoreArray;
    }

    @Override
    public List<Category> call(List<Category> categoryList) {
        List<Category> filterCategoryList = new ArrayList<>();
        for (Category category : categoryList) {
            // With root filtering on, a category whose id equals the EXPENSE or INCOME root id is
            // skipped. With it off, the roots go through the remaining checks like any other
            // category.
            if (!(isRootFilter &&
                    ((CategoryRootEnum.EXPENSE.getId() == category.getCategoryId().intValue()) ||
                            (CategoryRootEnum.INCOME.getId() == category.getCategoryId().intValue())))) {
                if (category.isIncome() == isIncome) {
                    // Example: isIncome true and ignore array {7}. An income category with id 7 is
                    // dropped here, while an expense category with id 7 was already dropped by the
                    // income check.
                    if (!isCategoryIgnore(categoryIdIgnoreArray, category.getCategoryId())) {
                        filterCategoryList.add(category);
                    }
                }
            }
        }
        return filterCategoryList;
    }

    /**
     * Check the category in the ignore list
     *
     * @param categoryIdArray ignore array
     * @param categoryId      presently checked category id
     * @return true - to ignore
     */
    private boolean isCategoryIgnore(int[] categoryIdArray, int categoryId) {
        // A null array falls through to false, so nothing is ignored.
        if (categoryIdArray != null) {
            for (int anCategoryIdIgnoreArray : categoryIdArray) {
                if (categoryId == anCategoryIdIgnoreArray) {
                    CategoryDataStoreFactory.logger.debug("Category id ignore: {}", categoryId);
                    return true;
                }
            }
        }
        return false;
    }
}
