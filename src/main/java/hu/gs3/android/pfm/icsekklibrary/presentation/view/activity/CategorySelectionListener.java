/*
 * Takes the category chosen in the search dialog and writes it into the activity's editableBudget
 * and category field.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.BaseSearchDialog;

class CategorySelectionListener implements BaseSearchDialog.SearchSelectionListener<Category> {

  final BudgetActivity activity;

  CategorySelectionListener(BudgetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void searchSelection(Category category) {
    // A null selection only clears the field text; editableBudget keeps whatever category it
    // already had.
    if (category != null) {
      activity.editableBudget.setCategory(category);
      activity.categoryEditText.setText(category.getCategoryName());
    } else {
      activity.categoryEditText.setText(null);
    }
  }
}
