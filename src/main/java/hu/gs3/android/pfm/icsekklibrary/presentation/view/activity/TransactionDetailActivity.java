/*
 * Shows one transaction and lets the user change its category and tags, send an update, or delete
 * a manual transaction through the presenter. The presenter loads the detail from onCreate and
 * calls setCurrentTransactionDetail. That method keeps the loaded object as the original and a
 * clone with its own tag list as the editable copy. Category dialog choices and tag token events
 * write into the copy and call checkModify, which shows the update button only when the copy's
 * category id or tag set differs from the original. On finish, RESULT_OK is set if the presenter
 * reports a modification.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.TransactionDetailParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.TransactionDetailPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.TransactionDetailPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.TransactionDetailView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.ToolbarActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.BaseSearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.CategorySearchDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.TagSelectorDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyFormatter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.PfmButton;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.PfmEditText;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tag.TagView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tokenautocomplete.TokenCompleteTextView;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.util.ArrayList;

public class TransactionDetailActivity extends ToolbarActivity<TransactionDetailParameter, TransactionDetailPresenter>
        implements Toolbar.OnMenuItemClickListener,
                    View.OnClickListener,
                    TransactionDetailView,
                    TokenCompleteTextView.TokenListener<Tag> {

    /**
     * A public request code for starting this screen for a result; finish sets RESULT_OK when the
     * presenter reports a change.
     */
    public static final int TRANSACTION_DETAIL_REQUEST_CODE = 100;

    private AppCompatEditText amountEditText;
    private AppCompatEditText partnerEditText;
    PfmEditText categoryEditText;
    TagView tagView;
    private AppCompatEditText dateEditText;
    private AppCompatEditText tenantEditText;
    private PfmButton updateButton;

    /**
     * Snapshot as loaded: it is the baseline for checkModify and the object passed on delete.
     * currentTransactionDetail is the edited copy sent on update.
     */
    private TransactionDetail originalTransactionDetail;
    TransactionDetail currentTransactionDetail;

    /**
     * A null selection clears the field and shows an error, but the copy keeps its previous
     * category. Because isValidForm rejects an empty category text, the update button then does
     * nothing until a category is chosen again.
     */
    private BaseSearchDialog.SearchSelectionListener<Category> categorySearchSelectionListener = new BaseSearchDialog.SearchSelectionListener<Category>() {
        @Override
        public void searchSelection(Category object) {
            if(object == null) {
                categoryEditText.setText(null);
                categoryEditText.setError(getString(R.string.transaction_detail_category_error));
            } else {
                categoryEditText.setText(object.getCategoryName());
                currentTransactionDetail.setCategory(object);
                checkModify();
            }
        }
    };

    @Override
    protected int getContentView() {
        return R.layout.activity_transaction_detail;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.transaction_detail_title);
    }

    @Override
    protected TransactionDetailParameter initParameter() {
        return getIntent().getParcelableExtra("transaction_detail_param");
    }

    @Override
    protected TransactionDetailPresenter initPresenter() {
        return new TransactionDetailPresenterImpl(getApplicationContext(), getParameter().getCustomerId(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu includes the delete item, which setCurrentTransactionDetail makes visible only
        // for manual transactions.
        toolbar.inflateMenu(R.menu.transaction_detail_menu);
        toolbar.setOnMenuItemClickListener(this);

        amountEditText = (AppCompatEditText) findViewById(R.id.transaction_detail_amount_edit_text);
        partnerEditText = (AppCompatEditText) findViewById(R.id.transaction_detail_partner_edit_text);
        categoryEditText = (PfmEditText) findViewById(R.id.transaction_detail_category_edit_text);
        tagView = (TagView) findViewById(R.id.transaction_detail_tag_view);
        dateEditText = (AppCompatEditText) findViewById(R.id.transaction_detail_date_edit_text);
        tenantEditText = (AppCompatEditText) findViewById(R.id.transaction_detail_tenant_edit_text);
        updateButton = (PfmButton) findViewById(R.id.transaction_detail_update_button);

        categoryEditText.setOnClickListener(this);
        tagView.setEnablePerformClick(false);
        // Token additions and removals reported to this listener are what keep the copy's tag list
        // in sync.
        tagView.setTokenListener(this);
        tagView.setOnClickListener(this);
        tagView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
        tagView.allowCollapse(false);
        updateButton.setOnClickListener(this);

        // Both detail fields are set only in setCurrentTransactionDetail, and the click and token
        // handlers below dereference them.
        getPresenter().getTransactionDetail(getParameter());
    }

    @Override
    public void setCurrentTransactionDetail(TransactionDetail transactionDetail) {
        originalTransactionDetail = transactionDetail;
        try {
            // A new ArrayList is set on the copy, so adding or removing tags on it cannot change
            // the original's list, which checkModify compares against.
            currentTransactionDetail = (TransactionDetail) originalTransactionDetail.clone();
            currentTransactionDetail.setTagList(new ArrayList<>(originalTransactionDetail.getTagList()));
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // longValue drops any fractional part of the amount before it is formatted with the
        // currency string.
        amountEditText.setText(CurrencyFormatter.format(transactionDetail.getAmount().longValue(), getString(R.string.huf), false));
        partnerEditText.setText(transactionDetail.getPartnerName());
        categoryEditText.setText(transactionDetail.getCategory().getCategoryName());

        // Clearing first means a repeated load replaces the tokens instead of appending to them.
        tagView.clear();
        for(Tag tag : transactionDetail.getTagList())
            tagView.addObject(tag);

        dateEditText.setText(DateFormatter.format(transactionDetail.getValueDate()));
        tenantEditText.setText(transactionDetail.getTenant());

        // With an untouched copy this hides the update button.
        checkModify();

        if(originalTransactionDetail.isManual()) {
            MenuItem menuItem = toolbar.getMenu().findItem(R.id.transaction_detail_menu_delete);
            menuItem.setVisible(true);
        }
    }
    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * finishActivity from the presenter also ends here, so the result is set on every close.
     */
    @Override
    public void finish() {
        if(getPresenter().isModifyTransaction())
            setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if(viewId == R.id.transaction_detail_category_edit_text) {
            categoryEditTextClick();
        } else if(viewId == R.id.transaction_detail_tag_view) {
            tagViewClick();
        } else if(viewId == R.id.transaction_detail_update_button) {
            updateButtonClick();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int viewId = item.getItemId();
        // Only the delete item is consumed; any other item returns false so it can be handled
        // elsewhere.
        boolean isConsume = false;
        if(viewId == R.id.transaction_detail_menu_delete) {
            removeButtonClick();
            isConsume = true;
        }
        return isConsume;
    }

    private void categoryEditTextClick() {
        // The dialog receives the current category text and the income flag of the edited
        // category; its choice comes back through categorySearchSelectionListener.
        CategorySearchDialog.getInstance(getParameter().getCustomerId(), getToolbarTitle(),
                categoryEditText.getText().toString(), currentTransactionDetail.getCategory().isIncome(), categorySearchSelectionListener)
                .show(getSupportFragmentManager(), "CategorySearchDialog");
    }

    private void tagViewClick() {
        TagSelectorDialog.getBuilder()
                .setCustomerId(getParameter().getCustomerId())
                .setTitle(getToolbarTitle())
                .setSelectedTags(new ArrayList<>(tagView.getObjects()))
                .setCreateNewTag(true)
                .setListener(new TagSelectorDialog.TagSelectorDialogListener() {
                    @Override
                    public void selectedTags(ArrayList<Tag> tags) {
                        // The copy's tag list is not touched here; it changes only through
                        // onTokenAdded and onTokenRemoved.
                        tagView.clear();
                        for(Tag tag : tags)
                            tagView.addObject(tag);
                    }
                }).createDialog()
                .show(getSupportFragmentManager(), TagSelectorDialog.TAG);
    }

    private void updateButtonClick() {
        if(isValidForm())
            getPresenter().updateTransaction(currentTransactionDetail);
    }

    private void removeButtonClick() {
        getPresenter().removeTransaction(originalTransactionDetail);
    }

    /**
     * Only a non-empty category text is required; no other field is checked.
     */
    private boolean isValidForm() {
        return !TextUtils.isEmpty(categoryEditText.getText());
    }

    @Override
    public void onTokenAdded(Tag token) {
        // The contains check keeps duplicates out of the copy's list when a token that is already
        // present is added again.
        if(!currentTransactionDetail.getTagList().contains(token))
            currentTransactionDetail.getTagList().add(token);

        checkModify();
    }
    @Override
    public void onTokenRemoved(Tag token) {
        // remove drops only the first equal element, which is enough while onTokenAdded refuses
        // duplicates.
        currentTransactionDetail.getTagList().remove(token);

        checkModify();
    }

    /**
     * Category ids are compared with equals, so the original category's id must not be null.
     */
    final void checkModify() {
        boolean modify = isTagModify();

        if(!originalTransactionDetail.getCategory().getCategoryId().equals(currentTransactionDetail.getCategory().getCategoryId()))
            modify = true;

        if(modify)
            updateButton.setVisibility(View.VISIBLE);
        else
            updateButton.setVisibility(View.GONE);
    }

    /**
     * Compares the tag lists as sets in both directions using Tag.equals, ignoring order. For
     * example, original [A,B] against current [B,A] is unchanged, while [A] against [A,B] fails in
     * the first pass because B is not in the original.
     */
    private boolean isTagModify() {
        for(Tag currentTag : currentTransactionDetail.getTagList()) {
            boolean isExist = false;
            for(Tag originalTag : originalTransactionDetail.getTagList()) {
                if(originalTag.equals(currentTag)) {
                    isExist = true;
                    break;
                }
            }

            if(!isExist)
                return true;
        }

        // This second pass catches removals the first pass cannot see. For example, with original
        // [A,B] and current [A], every current tag exists in the original, but B is missing from
        // the current list, so it returns true.
        for(Tag originalTag : originalTransactionDetail.getTagList()) {
            boolean isExist = false;

            for(Tag currentTag : currentTransactionDetail.getTagList()) {
                if(originalTag.equals(currentTag)) {
                    isExist = true;
                    break;
                }
            }

            if(!isExist)
                return true;
        }

        return false;
    }
}
