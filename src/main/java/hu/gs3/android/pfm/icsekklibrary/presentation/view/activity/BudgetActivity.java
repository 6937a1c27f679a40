/*
 * Shows the budgets for one month in a list and lets the user step back through earlier months,
 * create a budget, or open an existing one to change its amount or remove it. Editing happens in a
 * sliding panel that opens to ANCHORED from the create menu item or from a list click, and clears
 * its fields when it collapses. The activity forwards list loading, saving and removal to
 * BudgetPresenter, which returns results through setBudgetList. editableBudget and selectedBudget
 * are shared with BudgetListItemClickListener and CategorySelectionListener, which fill them
 * before saveClick or removeClick read them.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.BudgetParameter;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.BudgetPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.BudgetPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.BudgetListView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.ToolbarActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.BudgetListAdapter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.BaseSearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.CategorySearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyTextWatcher;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.HandlerWrapper;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.PfmButton;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.PfmEditText;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.YearMonth;

/**
 * Budget Activity presentation activity
 */
public class BudgetActivity extends ToolbarActivity<BudgetParameter, BudgetPresenter> implements
  Toolbar.OnMenuItemClickListener,
  View.OnClickListener,
  SlidingUpPanelLayout.PanelSlideListener,
  BudgetListView,
  CurrencyTextWatcher.CurrencyTextWatcherListener {

  /**
   * Month whose budgets are shown; it starts at the current month, and the navigation never moves
   * it past the current month.
   */
  private YearMonth budgeListDate = new YearMonth();
  private InputMethodManager inputMethodManager;

  private AppCompatImageButton prevMonthButton;
  private AppCompatImageButton nextMonthButton;
  private AppCompatTextView currentMonthTextView;
  private RelativeLayout monthPickerLayout;

  private ListView budgetListView;

  PfmEditText categoryEditText;
  PfmEditText amountEditText;

  PfmButton saveButton;
  PfmButton removeButton;

  SlidingUpPanelLayout slidingUpPanelLayout;

  BudgetListAdapter adapter;

  /**
   * New or Modify Budget object
   */
  Budget editableBudget = new Budget();

  /**
   * Budget selected from the list.
   * Null when a new budget is being created
   */
  Budget selectedBudget;

  /**
   * Both listeners get this activity and write straight into its package-private fields and views.
   */
  private BaseSearchDialog.SearchSelectionListener categorySearchSelectionListener = new CategorySelectionListener(this);
  private AdapterView.OnItemClickListener budgetListItemClickListener = new BudgetListItemClickListener(this);

  @Override
  protected BudgetParameter initParameter() {
    // Reads the parcelable passed under "budget_param"; initPresenter takes the customer id from
    // it.
    return this.getIntent().getParcelableExtra("budget_param");
  }

  @Override
  protected BudgetPresenter initPresenter() {
    // Relies on getParameter() already holding the value returned by initParameter.
    return new BudgetPresenterImpl(this.getApplicationContext(), this, this.getParameter().getCustomerId());
  }

  @Override
  protected int getContentView() {
    return R.layout.activity_budget;
  }

  @Override
  protected String getToolbarTitle() {
    return this.getString(R.string.title_activity_budget);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    toolbar.inflateMenu(R.menu.budget_menu);
    toolbar.setOnMenuItemClickListener(this);

    inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

    slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.budget_sliding_layout);

    budgetListView = (ListView) findViewById(R.id.budget_list_view);

    prevMonthButton = (AppCompatImageButton) findViewById(R.id.budget_month_picker_prev_month_button);
    nextMonthButton = (AppCompatImageButton) findViewById(R.id.budget_month_picker_next_month_button);
    currentMonthTextView = (AppCompatTextView) findViewById(R.id.budget_month_picker_current_month_text_view);
    monthPickerLayout = (RelativeLayout) findViewById(R.id.budget_month_picker_layout);

    categoryEditText = (PfmEditText) findViewById(R.id.budget_category_edit_text);
    amountEditText = (PfmEditText) findViewById(R.id.budget_amount_edit_text);

    saveButton = (PfmButton) findViewById(R.id.budget_save_button);
    removeButton = (PfmButton) findViewById(R.id.budget_remove_button);

    // Touch stays off while the panel is collapsed, so the user cannot drag it open; it only opens
    // through code.
    slidingUpPanelLayout.setTouchEnabled(false);

    slidingUpPanelLayout.addPanelSlideListener(this);

    prevMonthButton.setOnClickListener(this);
    nextMonthButton.setOnClickListener(this);
    currentMonthTextView.setText(DateFormatter.yearMonthNameFormat(budgeListDate));

    categoryEditText.setOnClickListener(this);

    // The watcher calls currencyTextWatcherChangeText on this activity when the amount text
    // changes.
    amountEditText.addTextChangedListener(new CurrencyTextWatcher(this.amountEditText, getString(R.string.huf), true, this));
    saveButton.setOnClickListener(this);
    removeButton.setOnClickListener(this);

    budgetListView.setOnItemClickListener(budgetListItemClickListener);
    // Called last, after every view and listener is wired, so a list delivered through
    // setBudgetList finds budgetListView ready.
    this.getPresenter().initView();
  }

  @Override
  public void onBackPressed() {
    // Back first collapses an open panel, and only leaves the activity when the panel is already
    // collapsed.
    if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
      slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void setBudgetList(final List<Budget> budgets) {
    // The adapter is built on the first delivery and then reused; later deliveries replace its
    // items and month.
    if (adapter == null) {
      adapter = new BudgetListAdapter(this, budgets, budgeListDate);
      budgetListView.setAdapter(adapter);
    } else {
      adapter.setItems(budgets, budgeListDate);
    }
  }

  @Override
  public void onPanelSlide(View view, float v) {

  }

  /**
   * The served panel reports state changes here; each goes on to the callback for the new state.
   */
  @Override
  public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
    if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
      onPanelCollapsed(panel);
    } else if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
      onPanelExpanded(panel);
    } else if (newState == SlidingUpPanelLayout.PanelState.ANCHORED) {
      onPanelAnchored(panel);
    }
  }

  /**
   * Collapsing ends an edit: it disables dragging again, brings back the month picker, clears both
   * fields and lets list clicks through again.
   */
  public void onPanelCollapsed(View view) {
    slidingUpPanelLayout.setTouchEnabled(false);
    monthPickerLayout.setVisibility(View.VISIBLE);
    categoryEditText.setText(null);
    amountEditText.setText(null);
    adapter.setIgnoreClick(false);
  }

  public void onPanelExpanded(View view) {
    // Dragging is allowed only while the panel is fully expanded.
    slidingUpPanelLayout.setTouchEnabled(true);
  }

  public void onPanelAnchored(View view) {

  }

  public void onPanelHidden(View view) {

  }

  public void onPanelHiddenExecuted(View view, Interpolator interpolator, int i) {

  }

  public void onPanelShownExecuted(View view, Interpolator interpolator, int i) {

  }

  public void onPanelExpandedStateY(View view, boolean pressed) {
  }

  public void onPanelCollapsedStateY(View view, boolean pressed) {
  }

  public void onPanelLayout(View view, SlidingUpPanelLayout.PanelState panelState) {
  }

  @Override
  public void onClick(View v) {
    // Routes clicks by view id; an id not listed here is ignored.
    if (v.getId() == R.id.budget_month_picker_prev_month_button) {
      prevMonthClick();
    } else if (v.getId() == R.id.budget_month_picker_next_month_button) {
      nextMonthClick();
    } else if (v.getId() == R.id.budget_category_edit_text) {
      categoryClick();
    } else if (v.getId() == R.id.budget_save_button) {
      saveClick();
    } else if (v.getId() == R.id.budget_remove_button) {
      removeClick();
    }
  }

  @Override
  public void currencyTextWatcherChangeText(EditText editText) {
    // Applies only to an existing budget (selectedBudget set) whose amount field has a tag. The
    // save button appears when the tag differs from the stored amount and hides when it matches
    // again, e.g. stored 5000, tag "6000" shows save, tag "5000" hides it.
    if (editText.getId() == R.id.budget_amount_edit_text && selectedBudget != null && editText.getTag() != null) {
      if (selectedBudget.getAmount() != Long.valueOf(editText.getTag().toString()) && !saveButton.isShown()) {
        saveButton.setVisibility(View.VISIBLE);
      } else if (selectedBudget.getAmount() == Long.valueOf(editText.getTag().toString()) && saveButton.isShown()) {
        saveButton.setVisibility(View.GONE);
      }
    }
  }

  private void prevMonthClick() {
    if (!nextMonthButton.isShown()) {
      nextMonthButton.setVisibility(View.VISIBLE);
    }

    // Earlier months are read-only: the create item is hidden and list clicks are ignored until
    // nextMonthClick returns to the current month.
    toolbar.getMenu().findItem(R.id.budget_menu_create).setVisible(false);
    adapter.setIgnoreClick(true);
    budgeListDate = budgeListDate.minusMonths(1);
    currentMonthTextView.setText(DateFormatter.yearMonthNameFormat(budgeListDate));
    // toDateTime takes the year and month from budgeListDate and the remaining fields from the
    // current instant.
    this.getPresenter().getBudgetList(budgeListDate.toDateTime(DateTime.now()));
  }

  private void nextMonthClick() {
    budgeListDate = budgeListDate.plusMonths(1);
    currentMonthTextView.setText(DateFormatter.yearMonthNameFormat(budgeListDate));
    this.getPresenter().getBudgetList(budgeListDate.toDateTime(DateTime.now()));
    // On reaching the current month the next button becomes INVISIBLE, keeping its layout space,
    // and creating and list clicks are allowed again. From month M, prev goes to M-1 and shows
    // next; next goes back to M and hides it.
    if (YearMonth.now().isEqual(budgeListDate)) {
      nextMonthButton.setVisibility(View.INVISIBLE);
      adapter.setIgnoreClick(false);
      toolbar.getMenu().findItem(R.id.budget_menu_create).setVisible(true);
    }
  }

  private void categoryClick() {
    // Collects the category id of every budget in the shown list and hands the array to the dialog
    // with the current field text.
    int[] categoryIds = new int[adapter.getBudgetList().size()];
    for (int c = 0; c < adapter.getBudgetList().size(); c++) {
      categoryIds[c] = adapter.getBudgetList().get(c).getCategory().getCategoryId();
    }

    CategorySearchDialog.getInstance(
      this.getParameter().getCustomerId(),
      this.getString(R.string.title_activity_budget),
      categoryEditText.getText().toString(),
      false,
      categoryIds,
      categorySearchSelectionListener
    ).show(getSupportFragmentManager(), "CategorySearchDialog");
  }

  private void saveClick() {
    boolean isValid = true;
    long amount = 0L;

    // Both fields are checked before returning, so each empty field gets its own error.
    if (TextUtils.isEmpty(categoryEditText.getText())) {
      categoryEditText.setError(getString(R.string.field_required));
      isValid = false;
    }

    // The amount is read from the field's tag, not from its displayed text.
    if (TextUtils.isEmpty((CharSequence) amountEditText.getTag())) {
      amountEditText.setError(getString(R.string.field_required));
      isValid = false;
    } else {
      amount = Long.parseLong(amountEditText.getTag().toString());
      // Zero or a negative value, e.g. tag "0", fails with budget_save_error instead of
      // field_required.
      if (amount < 1) {
        amountEditText.setError(getString(R.string.budget_save_error));
        isValid = false;
      }
    }

    // Only a valid form reaches the presenter. editableBudget already holds the category from
    // CategorySelectionListener, or the cloned one for an existing budget.
    if (isValid) {
      this.hideSoftInput();
      editableBudget.setAmount(amount);
      this.getPresenter().newOrModifyBudget(
        this.adapter.getBudgetList(),
        editableBudget
      );
      categoryEditText.setText(null);
      amountEditText.setText(null);
    }
  }

  private void removeClick() {
    // Removes editableBudget, the copy made from the clicked list item, with the adapter's current
    // list.
    this.getPresenter().removeBudget(
      this.adapter.getBudgetList(),
      editableBudget
    );
    this.hideSoftInput();
  }

  @Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    boolean handled = true;
    // Create starts a fresh Budget and clears selectedBudget, so currency changes no longer toggle
    // the save button. The category field is enabled, save is shown and remove hidden, and list
    // clicks are blocked while the panel is open. Any other menu item returns false.
    if (menuItem.getItemId() == R.id.budget_menu_create) {
      hideMonthNavigation();
      editableBudget = new Budget();
      selectedBudget = null;
      slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
      editableBudget.setIsNew(true);
      categoryEditText.setEnabled(true);
      if (!saveButton.isShown()) {
        saveButton.setVisibility(View.VISIBLE);
      }
      if (removeButton.isShown()) {
        removeButton.setVisibility(View.GONE);
      }
      adapter.setIgnoreClick(true);
    } else {
      handled = false;
    }
    return handled;
  }

  /**
   * Package-private so BudgetListItemClickListener can call it.
   */
  final void hideMonthNavigation() {
    monthPickerLayout.setVisibility(View.GONE);
  }

  private void hideSoftInput() {
    // With the keyboard up, the keyboard is hidden first and a SlidingPanelCollapseHandler is
    // created for the panel, with no reference kept. Otherwise the panel is collapsed at once.
    if (inputMethodManager.isAcceptingText()) {
      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
      new HandlerWrapper.SlidingPanelCollapseHandler(slidingUpPanelLayout);
    } else {
      slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }
  }
}
