/*
 * View contract for the category search dialog that receives category items and does not extend
 * BaseView.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

import java.util.List;

public interface CategorySearchDialogView {

    void setCategoryItem(List<Category> category);

}
