/*
 * Opens a clicked budget for editing: it fills the panel fields from a copy of the row and anchors
 * the panel in existing-budget mode, with the category locked, save hidden, remove shown and
 * further list clicks ignored.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class BudgetListItemClickListener implements AdapterView.OnItemClickListener {

  final BudgetActivity activity;

  BudgetListItemClickListener(BudgetActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    activity.hideMonthNavigation();

    // Two copies are made. selectedBudget keeps the original amount for the save-button check in
    // currencyTextWatcherChangeText, and editableBudget takes the edits, so the adapter's own item
    // is not changed.
    activity.selectedBudget = activity.adapter.getItem(i).cloneBudget();
    activity.editableBudget = activity.selectedBudget.cloneBudget();
    activity.categoryEditText.setText(activity.editableBudget.getCategory().getCategoryName());
    activity.amountEditText.setText(Long.toString(activity.editableBudget.getAmount()));
    activity.slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
    activity.categoryEditText.setEnabled(false);
    activity.saveButton.setVisibility(View.GONE);
    activity.removeButton.setVisibility(View.VISIBLE);
    activity.adapter.setIgnoreClick(true);
  }
}
