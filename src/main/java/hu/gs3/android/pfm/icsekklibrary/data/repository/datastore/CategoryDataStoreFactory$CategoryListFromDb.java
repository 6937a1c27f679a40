/*
 * Loads all categories from the database, sets each display name from the device language, sorts
 * them and stores the result as JSON in the cache under the "category" key, where the cached path
 * reads it back. A database error yields an empty list and leaves the cache as it was. The
 * database connection is closed in both cases.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.CategoryFacade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.Facade;
import hu.gs3.android.pfm.icsekklibrary.data.util.comparator.CategoryComparator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.functions.Func1;

/**
 * Get category list from db storage
 */
class CategoryDataStoreFactory$CategoryListFromDb implements Func1<Void, List<Category>> {

    final CategoryDataStoreFactory factory;

    CategoryDataStoreFactory$CategoryListFromDb(CategoryDataStoreFactory dataStore) {
        this.factory = dataStore;
    }

    @Override
    public List<Category> call(Void aVoid) {
        Facade<Category> facadeCategory = new CategoryFacade(factory.getContext());
        List<Category> categoryList;
        try {
            CategoryDataStoreFactory.logger.debug("Category list from db");

            categoryList = facadeCategory.findAll();
            // The default locale is read once, and that single language choice is applied to the
            // whole list.
            String lang = Locale.getDefault().getLanguage();
            for (Category category : categoryList) {
                // Hungarian and English each use their own name field; any other language uses the
                // Hungarian name.
                if (lang.equals("hu")) {
                    category.setCategoryName(category.getLangHu());
                } else if (lang.equals("en")) {
                    category.setCategoryName(category.getLangEn());
                } else {
                    category.setCategoryName(category.getLangHu());
                }
            }

            // Sorting happens before caching, so the cached JSON has the same order as the
            // returned list.
            Collections.sort(categoryList, new CategoryComparator());
            CategoryDataStoreFactory.logger.debug("Category list remove from cache");
            factory.getCache().remove("category");
            CategoryDataStoreFactory.logger.debug("Category list save in cache");
            factory.getCache().put("category", factory.getGson().toJson(categoryList));

        } catch (SQLException e) {
            // When the database read fails, nothing is cached and callers receive an empty list
            // instead of an error.
            categoryList = new ArrayList<>();
            CategoryDataStoreFactory.logger.error("Find all category from db error: {}", e.getMessage());
        } finally {
            // Runs after both the success and the failure path, so the connection is released even
            // when findAll throws.
            facadeCategory.closeConnection();
        }

        return categoryList;
    }
}
