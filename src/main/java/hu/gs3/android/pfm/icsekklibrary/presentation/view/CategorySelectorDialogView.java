/*
 * View contract for the category selector dialog that receives categories and does not extend
 * BaseView.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

import java.util.List;

public interface CategorySelectorDialogView {

    void setCategories(List<Category> categories);

}
