/*
 * Collects a manually entered transaction through a form and hands it to a presenter for
 * validation. A single ManualTransaction is the shared state: the type spinner, the date picker,
 * the partner and category search dialogs and the tag tokens each write into it as the user edits,
 * while the amount is read into it only on submit. The presenter is built with the parameter's
 * customer id and this activity as its view, and it works on the screen through the
 * ManualTransactionView methods implemented here, such as setCategory, setTransactionDate, the
 * error-field methods, showToast and finishActivity. Whether the category matches the income or
 * expense choice is checked again whenever the type or category changes, and once more before
 * submit. The clear menu item resets the widgets and replaces the transaction object.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.ManualTransactionParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.ManualTransaction;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.ManualTransactionPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.ManualTransactionPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.ManualTransactionView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.ToolbarActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.BaseSearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.CategorySearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.PartnerSearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.TagSelectorDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyTextWatcher;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.PfmButton;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.PfmEditText;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tag.TagView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tokenautocomplete.TokenCompleteTextView;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ManualTransactionActivity extends ToolbarActivity<ManualTransactionParameter, ManualTransactionPresenter> implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, DatePickerDialog.OnDateSetListener, ManualTransactionView, TokenCompleteTextView.TokenListener<Tag> {

    private final String DATE_PICKER_TAG = "date_picker_dialog";
    private AppCompatSpinner transactionTypeSpinner;
    private PfmEditText amountEditText;
    private PfmEditText dateEditText;
    PfmEditText partnerEditText;
    private PfmEditText categoryEditText;
    TagView tagView;
    private PfmButton submitButton;
    private InputMethodManager inputMethodManager;

    /**
     * The transaction being built. Listeners change it in place, and clearMenuClick swaps in a new
     * instance, so code reads this field each time rather than keeping a reference.
     * getTransactionDate() and getTagList() are used with no null check, so a new
     * ManualTransaction must already hold a date Calendar and a tag list.
     */
    ManualTransaction manualTransaction = new ManualTransaction();

    @Override
    protected int getContentView() {
        return R.layout.activity_manual_transaction;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.title_activity_manual_transaction);
    }

    @Override
    protected ManualTransactionParameter initParameter() {
        // Read from the "manual_transaction_param" extra. initPresenter and every search dialog
        // dereference it for the customer id, so the launching intent must carry it.
        return getIntent().getParcelableExtra("manual_transaction_param");
    }

    @Override
    protected ManualTransactionPresenter initPresenter() {
        return new ManualTransactionPresenterImpl(getApplicationContext(), getParameter().getCustomerId(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so that showAmountErrorField can bring up the soft keyboard on the amount field.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        toolbar.inflateMenu(R.menu.manual_transaction_menu);
        toolbar.setOnMenuItemClickListener(this);

        transactionTypeSpinner = (AppCompatSpinner) findViewById(R.id.manual_transaction_transaction_type_spinner);
        amountEditText = (PfmEditText) findViewById(R.id.manual_transaction_amount_edit_text);
        dateEditText = (PfmEditText) findViewById(R.id.manual_transaction_date_edit_text);
        partnerEditText = (PfmEditText) findViewById(R.id.manual_transaction_partner_name_edit_text);
        categoryEditText = (PfmEditText) findViewById(R.id.manual_transaction_category_edit_text);
        tagView = (TagView) findViewById(R.id.manual_transaction_tag_view);
        submitButton = (PfmButton) findViewById(R.id.manual_transaction_submit_button);

        transactionTypeSpinner.setOnItemSelectedListener(transactionTypeSelectedListener);
        // On submit the amount is taken as a String from this field's view tag, not from its
        // formatted text. That tag must therefore hold plain digits or be empty, or Long.parseLong
        // will throw.
        amountEditText.addTextChangedListener(new CurrencyTextWatcher(amountEditText, getString(R.string.huf)));
        partnerEditText.setOnClickListener(this);
        categoryEditText.setOnClickListener(this);
        dateEditText.setOnClickListener(this);
        tagView.setOnClickListener(this);
        tagView.setTokenListener(this);
        tagView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        tagView.allowCollapse(false);
        submitButton.setOnClickListener(this);

        // Called only after every view is bound and every listener is set, so any view method the
        // presenter calls finds the widgets ready.
        getPresenter().initView();
    }

    @Override
    public void onClick(View v) {
        // One listener serves the partner, category, date, tag and submit views, and it chooses
        // the branch by view id.
        int id = v.getId();
        if (id == R.id.manual_transaction_partner_name_edit_text) {
            // The dialog opens with the partner text already typed in the field. The chosen
            // partner comes back through partnerSearchSelectionListener.
            PartnerSearchDialog partnerSearchDialog = PartnerSearchDialog.getInstance(
                    getParameter().getCustomerId(),
                    getToolbarTitle(),
                    partnerEditText.getText().toString(),
                    partnerSearchSelectionListener);
            partnerSearchDialog.show(getSupportFragmentManager(), "PartnerSearchDialog");
        } else if (id == R.id.manual_transaction_category_edit_text) {
            CategorySearchDialog categorySearchDialog = CategorySearchDialog.getInstance(
                    getParameter().getCustomerId(),
                    getToolbarTitle(),
                    categoryEditText.getText().toString(),
                    transactionTypeSpinner.getSelectedItemPosition() != 0,
                    categorySearchSelectionListener
            );
            categorySearchDialog.show(getSupportFragmentManager(), "CategorySearchDialog");
        } else if (id == R.id.manual_transaction_date_edit_text) {
            showDatePicker();
        } else if (id == R.id.manual_transaction_tag_view) {
            TagSelectorDialog tagSelectorDialog = TagSelectorDialog
                    .getBuilder()
                    .setCustomerId(getParameter().getCustomerId())
                    .setTitle(getToolbarTitle())
                    .setSelectedTags(new ArrayList<>(tagView.getObjects()))
                    .setCreateNewTag(true)
                    .setListener(new TagSelectorDialog.TagSelectorDialogListener() {

                        @Override
                        public void selectedTags(ArrayList<Tag> tags) {
                            tagView.clear();
                            for(Tag tag : tags) {
                                tagView.addObject(tag);
                            }
                        }
                    })
                    .createDialog();

            tagSelectorDialog.show(getSupportFragmentManager(), TagSelectorDialog.TAG);
        } else if (id == R.id.manual_transaction_submit_button) {
            String amount = (String) amountEditText.getTag();
            // If the tag is null or empty, the amount is null, which the presenter can report
            // through showAmountErrorField. A tag of "12500" becomes 12500L.
            manualTransaction.setAmount(TextUtils.isEmpty(amount) ? null : Long.parseLong(amount));

            // When the category contradicts the chosen type, the presenter is never called. The
            // category error has already been set by the check.
            if (checkValidCategoryByTransactionType()) {
                getPresenter().validation(manualTransaction);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true only for the clear item, so every other item is reported as not handled.
        boolean isClicked = false;
        if (menuItem.getItemId() == R.id.manual_transaction_menu_clear) {
            clearMenuClick();
            isClicked = true;
        }
        return isClicked;
    }

    @Override
    public void onTokenAdded(Tag tag) {
        // This and onTokenRemoved keep the transaction's tag list in step with the tokens shown in
        // the tag view.
        manualTransaction.getTagList().add(tag);
    }

    @Override
    public void onTokenRemoved(Tag tag) {
        manualTransaction.getTagList().remove(tag);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker was opened with the Calendar.MONTH value, so the month it returns goes
        // straight back into Calendar.set. The field then shows the formatted result.
        manualTransaction.getTransactionDate().set(year, monthOfYear, dayOfMonth);
        setTransactionDate(DateFormatter.format(manualTransaction.getTransactionDate().getTime()));
    }

    private AdapterView.OnItemSelectedListener transactionTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 clears the income flag and any other position sets it.
            manualTransaction.setIncome(position != 0);
            // Checked again here so that a category already chosen of the opposite kind is flagged
            // as soon as the type changes.
            checkValidCategoryByTransactionType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public void setTransactionDate(String date) {
        dateEditText.setText(date);
    }

    @Override
    public void showDatePicker() {
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                ManualTransactionActivity.this,
                manualTransaction.getTransactionDate().get(Calendar.YEAR),
                manualTransaction.getTransactionDate().get(Calendar.MONTH),
                manualTransaction.getTransactionDate().get(Calendar.DAY_OF_MONTH));

        // The latest date the picker offers is the current day.
        datePickerDialog.setMaxDate(Calendar.getInstance());
        // This picker is shown with the platform FragmentManager, while the search dialogs use the
        // support one.
        datePickerDialog.show(getFragmentManager(), DATE_PICKER_TAG);

    }

    private BaseSearchDialog.SearchSelectionListener<Partner> partnerSearchSelectionListener = new BaseSearchDialog.SearchSelectionListener<Partner>() {
        @Override
        public void searchSelection(Partner partner) {
            partnerEditText.setText(partner.getPartnerName());
            // A partner with a stored category asks the presenter to fill in the category, which
            // comes back through setCategory. A partner without one leaves the current category as
            // it is.
            if (partner.getCategoryId() != null) {
                getPresenter().setCategoryByPartner(partner);
            }
            manualTransaction.setPartner(partner);

        }
    };

    @Override
    public void setCategory(Category category) {
        // A null category empties the field and clears the transaction's category. The check below
        // then passes and removes any mismatch error.
        if (category == null) {
            categoryEditText.setText("");
        } else {
            categoryEditText.setText(category.getCategoryName());
        }
        manualTransaction.setCategory(category);
        checkValidCategoryByTransactionType();
    }

    /**
     * Routes through setCategory so that a category picked by hand and one derived from a partner
     * follow the same path.
     */
    private BaseSearchDialog.SearchSelectionListener<Category> categorySearchSelectionListener = new BaseSearchDialog.SearchSelectionListener<Category>() {
        @Override
        public void searchSelection(Category category) {
            setCategory(category);
        }
    };

    @Override
    public void showAmountErrorField() {
        // Marks the field, moves focus to it and asks for the keyboard, so the user can type the
        // missing amount at once.
        amountEditText.setError(getString(R.string.field_required));
        amountEditText.requestFocus();
        inputMethodManager.showSoftInput(amountEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void showPartnerErrorField() {
        partnerEditText.setError(getString(R.string.field_required));
    }

    /**
     * Returns false only when a category is set and its income flag differs from the spinner. For
     * example, spinner position 0 (not income) with an income category shows the error and returns
     * false. No category at all counts as valid. The error text is set or cleared on every call.
     */
    final boolean checkValidCategoryByTransactionType() {
        boolean valid = false;
        boolean income = transactionTypeSpinner.getSelectedItemPosition() != 0;
        if (manualTransaction.getCategory() != null && manualTransaction.getCategory().isIncome() != income) {
            showCategoryErrorField(getString(R.string.manual_transaction_category_error));
        } else {
            showCategoryErrorField(null);
            valid = true;
        }
        return valid;
    }

    @Override
    public void showCategoryErrorField(String error) {
        // A null error removes the error indicator from the field.
        categoryEditText.setError(error);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishActivity() {
        finish();
    }

    private void clearMenuClick() {
        transactionTypeSpinner.setSelection(0);
        categoryEditText.setText(null);
        amountEditText.setText(null);
        partnerEditText.setText(null);
        // The date field is reset to the current date.
        dateEditText.setText(DateFormatter.format(new Date()));
        tagView.clear();
        // The new instance drops the partner, category, amount and tags stored on the old one.
        // Because other code reads this field each time, later listener calls write to the new
        // object.
        manualTransaction = new ManualTransaction();
    }
}
