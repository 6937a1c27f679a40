/*
 * Category picker built on BaseSearchDialog. The factory stores the customer, title, previous
 * selection, income flag and ignored category ids in the arguments, and onAttach builds a
 * presenter from them. onViewCreated asks the presenter to set up the view, and the presenter
 * sends the categories back through setCategoryItem, which creates the suggestion adapter. The
 * back key runs dismissDialog, which accepts only text that matches a loaded category, or an empty
 * field as a cleared selection. The selection listener is set on the instance rather than in the
 * arguments, and dismiss also tears down the presenter.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.CategorySearchDialogPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.CategorySearchDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.CategorySearchDialogView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.SearchAdapter;

import java.util.List;

/**
 * Search bar dialog for category selection
 */
public class CategorySearchDialog extends BaseSearchDialog<Category> implements CategorySearchDialogView {

    public static final String TAG = "CategorySearchDialog";

    /**
     * Argument keys for the income flag and for the category ids the presenter should leave out.
     */
    private static final String IS_INCOME_PARAM = "IS_INCOME_PARAM";
    private static final String CATEGORY_ID_IGNORE_PARAM = "CATEGORY_ID_IGNORE_PARAM";

    private CategorySearchDialogPresenter presenter;

    /**
     * Overload that takes ignored ids; the other overload passes null, so the presenter can
     * receive a null array.
     */
    public static CategorySearchDialog getInstance(String customer, String title, String prevSelection,
                                            boolean isIncome, int[] categoryIdIgnore, SearchSelectionListener searchListener) {
        return buildInstance(customer, title, prevSelection, isIncome, categoryIdIgnore, searchListener);
    }

    public static CategorySearchDialog getInstance(String customer, String title, String prevSelection,
                                                 boolean isIncome, SearchSelectionListener searchListener) {
        return buildInstance(customer, title, prevSelection, isIncome, null, searchListener);
    }

    private static CategorySearchDialog buildInstance(String customer, String title, String prevSelection,
                                               boolean isIncome, int[] categoryIdIgnore, SearchSelectionListener searchListener) {
        final CategorySearchDialog categorySearchDialog = new CategorySearchDialog();
        categorySearchDialog.setSearchSelectionListener(searchListener);

        Bundle arguments = new Bundle();
        arguments.putString(CUSTOMER_PARAM, customer);
        arguments.putString(TITLE_PARAM, title);
        // The previous selection is stored under a literal key, and onViewCreated reads it back by
        // the same literal.
        arguments.putString("PREV_SELECTION_PARAM", prevSelection);
        arguments.putBoolean(IS_INCOME_PARAM, isIncome);
        arguments.putIntArray(CATEGORY_ID_IGNORE_PARAM, categoryIdIgnore);

        categorySearchDialog.setArguments(arguments);

        return categorySearchDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        final Bundle arguments = getArguments();
        // Builds the presenter from the arguments that buildInstance set, using the application
        // context.
        presenter = new CategorySearchDialogPresenterImpl(
                getActivity().getApplicationContext(),
                arguments.getString(CUSTOMER_PARAM),
                arguments.getBoolean(IS_INCOME_PARAM),
                arguments.getIntArray(CATEGORY_ID_IGNORE_PARAM),
                this);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setOnKeyListener(onKeyListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is set up before the previous selection is written into the search field.
        presenter.initView();

        String prevSelection = getArguments().getString("PREV_SELECTION_PARAM");
        if (!TextUtils.isEmpty(prevSelection)) {
            searchEditText.setText(prevSelection);
        }
    }

    /**
     * Consumes every back key event, so the default handling never closes the dialog. On key
     * release it runs dismissDialog, which decides whether to close.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            boolean result = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    dismissDialog();
                }
                result = true;
            }
            return result;
        }
    };


    @Override
    protected String getSearchFieldHint() {
        return getString(R.string.category);
    }

    @Override
    protected String getHeaderTitle() {
        return getString(R.string.category_search_dialog_header);
    }

    @Override
    protected String getTitle() {
        return getArguments().getString(TITLE_PARAM);
    }

    @Override
    protected void dismissDialog() {
        // Three outcomes. Empty text reports a null selection and closes. Text with a listener
        // must match an item the adapter holds, or a Snackbar error is shown and the dialog stays
        // open. Text without a listener just closes.
        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            if (searchSelectionListener != null) {
                // The Category built from the typed name serves only as a lookup key; the
                // adapter's matching instance is what the listener receives. Example: typing
                // "Food" reports the adapter's Food category with its own fields, not this bare
                // one.
                Category selectItem = new Category(searchEditText.getText().toString());

                // adapter stays null until setCategoryItem has run, so confirming text before the
                // categories arrive shows the error.
                if (adapter != null) {
                    int index = adapter.getItem(selectItem);
                    if (index == -1) {
                        Snackbar.make(coordinatorLayout, getString(R.string.category_select_error), Snackbar.LENGTH_LONG).show();
                    } else {
                        selectItem = adapter.getItem(index);
                        searchSelectionListener.searchSelection(selectItem);
                        dismiss();
                    }
                } else {
                    Snackbar.make(coordinatorLayout, getString(R.string.category_select_error), Snackbar.LENGTH_LONG).show();
                }
            } else {
                dismiss();
            }
        } else {
            if (searchSelectionListener != null) {
                searchSelectionListener.searchSelection(null);
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Tears down the presenter before closing, on every dismiss path.
        presenter.onDestroy();
        super.dismiss();
    }

    @Override
    public void setCategoryItem(List<Category> categories) {
        // Replaces the adapter each time the presenter delivers categories.
        adapter = new SearchAdapter<>(getContext(), categories);
        suggestListView.setAdapter(adapter);
    }
}
