/*
 * Binds a set of filter controls (partner, categories, date range, tags and amount range) to one
 * shared Filter object that subclasses read through getFilterData. Clicks on the controls open
 * search, selector or date dialogs, and their callbacks write the choice into the Filter and show
 * it in the matching view. Two token listeners keep the Filter's category and tag lists in step
 * with the token views. Dates are checked when they are picked, but amounts are parsed and checked
 * only when validateFilter runs. clearFilter swaps in a fresh Filter and resets every control.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.Parameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.Presenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.BaseSearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.CategorySelectorDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.PartnerSearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.TagSelectorDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyTextWatcher;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.category.CategoryView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tag.TagView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tokenautocomplete.TokenCompleteTextView;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;

/**
 * <p>
 * Activity to filter something. This class contains only the filter functions. It includes the token views, etc.
 * It implements the {@link CategorySelectorDialog.CategorySelectorDialogListener} to get the selected
 * categories from dialog and put it to a TokenAutoCompleteView. It is also handles the click events on the from and
 * to date text views and shows the {@link DatePickerDialog} and set the text to the views. This class also
 * handles only the filter. It is not saves and/or applies any changes what you set on the UI.
 * </p>
 */
public abstract class FilterActivity<P extends Parameter, E extends Presenter> extends ToolbarActivity<P, E>
        implements View.OnClickListener, CategorySelectorDialog.CategorySelectorDialogListener {

    /**
     * Fragment tag under which showDatePicker shows the date dialog, for both the from date and
     * the to date.
     */
    protected static final String DATE_PICKER_TAG = "DATE_PICKER_TAG";

    protected View filterHeader;
    protected View filterHeaderTitleContainer;
    protected View filterHeaderSubTitleContainer;
    protected AppCompatTextView filterHeaderTitleAmount;
    protected AppCompatTextView filterHeaderSubTitleAmount;
    protected AppCompatEditText filterPartnerEditText;
    protected CategoryView categoryTokenView;
    protected AppCompatEditText filterFromDateEditText;
    protected AppCompatEditText filterToDateEditText;
    protected TagView filterTagView;
    protected AppCompatEditText filterFromAmountEditText;
    protected AppCompatEditText filterToAmountEditText;

    /**
     * Shared state for the whole activity: token listeners, dialog callbacks and amount validation
     * all write into this instance. clearFilter replaces it, and the listeners read the field on
     * each call, so they always act on the current instance.
     */
    Filter filter = new Filter();
    /**
     * Mirrors each category token added to or removed from categoryTokenView into the Filter's
     * category list, so that list follows whatever the view holds.
     */
    private TokenCompleteTextView.TokenListener<Category> categoryTokenListener = new TokenCompleteTextView
            .TokenListener<Category>() {

        @Override
        public void onTokenAdded(Category token) {

            filter.getCategories().add(token);
        }

        @Override
        public void onTokenRemoved(Category token) {

            filter.getCategories().remove(token);
        }
    };

    /**
     * Same mirroring as categoryTokenListener, for filterTagView and the Filter's tag list.
     */
    private TokenCompleteTextView.TokenListener<Tag> tagTokenListener = new TokenCompleteTextView.TokenListener<Tag>() {

        @Override
        public void onTokenAdded(Tag token) {

            filter.getTags().add(token);
        }

        @Override
        public void onTokenRemoved(Tag token) {

            filter.getTags().remove(token);
        }
    };

    /**
     * Views are looked up only after super.onCreate, because the base class inflates the layout
     * there. Every id below must therefore exist in the subclass's content view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        filterHeader = findViewById(R.id.filter_header);
        filterHeaderTitleContainer = findViewById(R.id.filter_header_title_container);
        filterHeaderSubTitleContainer = findViewById(R.id.filter_header_sub_title_container);
        filterHeaderTitleAmount = (AppCompatTextView) findViewById(R.id.filter_header_title_amount);
        filterHeaderSubTitleAmount = (AppCompatTextView) findViewById(R.id.filter_header_sub_title_amount);
        filterPartnerEditText = (AppCompatEditText) findViewById(R.id.filter_partner_edit_text);
        categoryTokenView = (CategoryView) findViewById(R.id.filter_category_token_view);
        filterFromDateEditText = (AppCompatEditText) findViewById(R.id.filter_from_date_edit_text);
        filterToDateEditText = (AppCompatEditText) findViewById(R.id.filter_to_date_edit_text);
        filterTagView = (TagView) findViewById(R.id.filter_tag_view);
        filterFromAmountEditText = (AppCompatEditText) findViewById(R.id.filter_from_amount_edit_text);
        filterToAmountEditText = (AppCompatEditText) findViewById(R.id.filter_to_amount_edit_text);

        filterPartnerEditText.setOnClickListener(this);
        categoryTokenView.setTokenListener(categoryTokenListener);
        categoryTokenView.setOnClickListener(this);
        // Both token views use the None click style and never collapse. A click on them reaches
        // onClick and opens the selector dialog.
        categoryTokenView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);
        categoryTokenView.allowCollapse(false);
        // The date fields start with the default from and to dates of the freshly built Filter.
        filterFromDateEditText.setText(DateFormatter.format(filter.getFromDate()
                .toDate()));
        filterFromDateEditText.setOnClickListener(this);
        filterToDateEditText.setText(DateFormatter.format(filter.getToDate()
                .toDate()));
        filterToDateEditText.setOnClickListener(this);
        filterTagView.setOnClickListener(this);
        filterTagView.setTokenListener(tagTokenListener);
        filterTagView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.None);
        filterTagView.allowCollapse(false);
        // Each amount field gets its own watcher bound to that field and the currency label
        // string.
        filterFromAmountEditText.addTextChangedListener(new CurrencyTextWatcher
                        (filterFromAmountEditText, getString(R.string.huf))
        );
        filterToAmountEditText.addTextChangedListener(new CurrencyTextWatcher
                        (filterToAmountEditText, getString(R.string.huf))
        );
    }

    /**
     * Subclasses overriding this must call super. Ids not matched here fall through untouched, so
     * a subclass can handle its own views after the call.
     */
    @SuppressWarnings("all")
    @CallSuper
    @Override
    public void onClick(View v) {

        // library resource ids are not constants, so no switch here
        int id = v.getId();
        if (id == R.id.filter_partner_edit_text) {
            partnerClick();
        } else if (id == R.id.filter_category_token_view) {
            categoryClick();
        } else if (id == R.id.filter_from_date_edit_text) {
            fromDateClick();
        } else if (id == R.id.filter_to_date_edit_text) {
            toDateClick();
        } else if (id == R.id.filter_tag_view) {
            tagClick();
        }
    }

    /**
     * The customer id comes from a new initParameter() call. The partner field's current text is
     * passed as the initial search text. A selection sets both the visible name and the Filter's
     * partner.
     */
    private void partnerClick() {

        PartnerSearchDialog.getInstance(initParameter().getCustomerId(), getToolbarTitle(),
                filterPartnerEditText.getText().toString(), new BaseSearchDialog.SearchSelectionListener<Partner>() {

                    @Override
                    public void searchSelection(Partner partner) {

                        filterPartnerEditText.setText(partner.getPartnerName());
                        filter.setPartner(partner);
                    }
                }
        ).show(getSupportFragmentManager(), "PartnerSearchDialog");
    }

    /**
     * Passes the Filter's current categories as the preselection and this activity as listener, so
     * the result comes back through selectedCategories.
     */
    private void categoryClick() {

        CategorySelectorDialog.getInstance(
                initParameter().getCustomerId(),
                getToolbarTitle(), filter.getCategories(), this
        ).show(getSupportFragmentManager(), "CategorySelectorDialog");
    }

    /**
     * The picker opens on the current from date. A picked date is kept only if it is not after the
     * current to date; otherwise a toast is shown and the Filter is left as it was.
     */
    private void fromDateClick() {

        showDatePicker(filter.getFromDate(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                // The picker's month is zero-based, while Joda months run from 1 to 12. For
                // example, March arrives as 2 and becomes 3. Building from new DateTime() keeps
                // the current time of day.
                DateTime date = new DateTime().withDate(year, (monthOfYear + 1), dayOfMonth);

                if (dateIntervalValidation(date, filter.getToDate())) {

                    filter.setFromDate(date);
                    filterFromDateEditText.setText(DateFormatter.format(filter.getFromDate().toDate()));
                } else {

                    Toast.makeText(FilterActivity.this,
                            getString(R.string.filter_date_range_min_error), Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });
    }

    /**
     * Mirror of fromDateClick: a picked to date must not fall before the current from date.
     */
    private void toDateClick() {

        showDatePicker(filter.getToDate(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                DateTime date = new DateTime().withDate(year, (monthOfYear + 1), dayOfMonth);

                if (dateIntervalValidation(filter.getFromDate(), date)) {

                    // Unlike the from date, the stored value is the existing to date with only its
                    // date fields replaced, so its time of day is kept.
                    filter.setToDate(
                            filter.getToDate().withDate(year, (monthOfYear + 1), dayOfMonth)
                    );
                    filterToDateEditText.setText(DateFormatter.format(filter.getToDate().toDate()));
                } else {

                    Toast.makeText(FilterActivity.this,
                            getString(R.string.filter_date_range_max_error), Toast.LENGTH_SHORT
                    ).show();
                }
            }
        });
    }

    /**
     * The customer id here comes from the cached parameter. The preselection is a copy of the tag
     * view's objects, and tag creation is turned off in the dialog. The result replaces the view's
     * tags one by one, and the Filter's tag list follows only through tagTokenListener.
     */
    private void tagClick() {

        TagSelectorDialog.getBuilder()
                .setCustomerId(getParameter().getCustomerId())
                .setTitle(getToolbarTitle())
                .setSelectedTags(new ArrayList<Tag>(filterTagView.getObjects()))
                .setCreateNewTag(false)
                .setListener(new TagSelectorDialog.TagSelectorDialogListener() {

                    @Override
                    public void selectedTags(ArrayList<Tag> tags) {

                        filterTagView.clear();
                        for (Tag tag : tags) {

                            filterTagView.addObject(tag);
                        }
                    }
                })
                .createDialog()
                .show(getSupportFragmentManager(), TagSelectorDialog.TAG);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden header takes no layout space.
     */
    @SuppressWarnings("all")
    protected void setFilterHeaderVisibility(boolean visibility) {

        if (visibility) {

            filterHeader.setVisibility(View.VISIBLE);
        } else {

            filterHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Only the amount range is checked here, because date ranges are already enforced when a date
     * is picked. This call also writes the parsed amounts into the Filter.
     */
    protected boolean validateFilter() {

        if (amountIntervalValidation()) {

            return true;
        }
        return false;
    }

    /**
     * Returns the live instance, not a copy. After clearFilter, a reference obtained earlier still
     * points to the old Filter.
     */
    protected Filter getFilterData() {

        return filter;
    }

    /**
     * This function validates the amounts of the filter controls. It checks if the given amounts
     * are correct and sets the fromAmount and the toAmount attributes
     *
     * @return true if validation successes, false otherwise
     */
    private boolean amountIntervalValidation() {

        // Amounts are parsed from each field's view tag, not its displayed text. Each tag is cast
        // to String, so a tag of any other type would throw ClassCastException.
        String fromAmount = (String) filterFromAmountEditText.getTag();
        String toAmount = (String) filterToAmountEditText.getTag();

        // parse input
        if (!TextUtils.isEmpty(fromAmount)) {

            try {

                filter.setFromAmount(Long.parseLong(fromAmount));
            } catch (NumberFormatException e) {

                filter.setFromAmount(0L);
            }
        } else {

            filter.setFromAmount(0L);
        }

        if (!TextUtils.isEmpty(toAmount)) {

            try {

                filter.setToAmount(Long.parseLong(toAmount));
            } catch (NumberFormatException e) {

                filter.setToAmount(0L);
            }
        } else {

            filter.setToAmount(0L);
        }

        // validation
        if (filter.getFromAmount() == 0L && filter.getToAmount() == 0L) {

            // Neither bound is set, so the amount range places no limit and passes.
            return true;
        } else if (filter.getFromAmount() == 0L && filter.getToAmount() > 0 ||
                filter.getToAmount() == 0L && filter.getFromAmount() > 0) {

            // Only one bound is set, which gives an open range that always passes. For example,
            // from 0 and to 5000 means "up to 5000".
            return true;
        } else if (filter.getFromAmount() > filter.getToAmount()) {

            // Both bounds are set and reversed, for example from 8000 and to 5000, so the check
            // fails and the minimum error toast is shown.
            Toast.makeText(this, getString(R.string.filter_amount_range_min_error), Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (filter.getToAmount() < filter.getFromAmount()) {

            Toast.makeText(this, getString(R.string.filter_amount_range_max_error), Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else {

            // Both bounds are set and in order, equal values included. For example, from 1000 and
            // to 1000 passes.
            return true;
        }
    }

    /**
     * The Filter is replaced first, so the reset date fields show the new defaults. Any
     * token-removal callbacks fired by clearing the views act on the new, already empty Filter.
     */
    protected void clearFilter() {

        filter = new Filter();
        filterPartnerEditText.setText(null);
        categoryTokenView.clear();
        filterFromDateEditText.setText(DateFormatter.format(filter.getFromDate().toDate()));
        filterToDateEditText.setText(DateFormatter.format(filter.getToDate().toDate()));
        filterTagView.clear();
        filterFromAmountEditText.setText(null);
        filterToAmountEditText.setText(null);
    }

    /**
     * Callback from CategorySelectorDialog. The incoming list is copied first, because
     * categoryClick hands filter.getCategories() to the dialog, and the returned list may be that
     * same object, which the clears below would empty before the loop.
     */
    @Override
    public void selectedCategories(ArrayList<Category> categories) {

        ArrayList<Category> tempCategories = new ArrayList<>(categories);
        categoryTokenView.clear();
        // The Filter's list is emptied here, and the loop only adds tokens to the view, so
        // refilling the Filter's list depends on categoryTokenListener.onTokenAdded.
        getFilterData().getCategories().clear();
        for (Category category : tempCategories) {

            categoryTokenView.addObject(category);
        }
    }

    /**
     * The month is read from a GregorianCalendar, so it is zero-based as the picker expects. The
     * maximum date is set to today, so no future date can be picked.
     */
    private void showDatePicker(DateTime date, DatePickerDialog.OnDateSetListener onDateSetListener) {

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                onDateSetListener,
                date.getYear(),
                date.toGregorianCalendar().get(Calendar.MONTH),
                date.getDayOfMonth()
        );
        datePickerDialog.setMaxDate(Calendar.getInstance());
        datePickerDialog.show(getFragmentManager(), DATE_PICKER_TAG);
    }

    /**
     * Compares calendar days only, so time of day is ignored and an equal from and to day is
     * valid. For example, from the 10th to the 9th returns false, and from the 10th to the 10th
     * returns true.
     */
    final boolean dateIntervalValidation(DateTime fromDate, DateTime toDate) {
        return !(fromDate.toLocalDate().isAfter(toDate.toLocalDate()) ||
                toDate.toLocalDate().isBefore(fromDate.toLocalDate()));
    }

    /**
     * Throws if the manager is null. The keyboard is hidden, and both amount fields lose focus,
     * only when one of those fields is the active input target.
     */
    protected void hideSoftInput(InputMethodManager inputMethodManager) {

        if (inputMethodManager != null) {

            if (inputMethodManager.isActive(filterFromAmountEditText) ||
                    inputMethodManager.isActive(filterToAmountEditText)) {

                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                filterFromAmountEditText.clearFocus();
                filterToAmountEditText.clearFocus();
            }
        } else {

            throw new RuntimeException("InputMethodManager can not be null!");
        }
    }
}

//EOF
