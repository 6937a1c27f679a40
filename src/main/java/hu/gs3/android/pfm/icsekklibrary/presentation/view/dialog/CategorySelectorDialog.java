/*
 * Multi-select category dialog driven by a presenter. getInstance puts the customer and title into
 * the arguments and keeps the listener and a copy of the preselected list in fields. onAttach
 * builds the presenter from the customer argument, and each spinner choice asks the presenter for
 * one kind of category. The presenter answers through setCategories, which rebuilds the adapter
 * and reapplies the search text. The adapter reports checks and unchecks into selectedCategories,
 * and dismissDialog passes that list to the listener, ends the presenter and closes.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.CategorySelectorDialogPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.CategorySelectorDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.CategorySelectorDialogView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.CategorySelectorAdapter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks any number of categories: the spinner switches between expense and income categories,
 * typing filters them, and closing the dialog reports the checked ones.
 */
public class CategorySelectorDialog extends AbstractSearchDialog
        implements CategorySelectorDialogView, CategorySelectorAdapter.CategorySelectorAdapterListener {

    private CategorySelectorDialogPresenter presenter;
    private CategorySelectorDialogListener listener;
    /**
     * Changed in place by checkCategory and unCheckCategory; dismissDialog passes this same list
     * to the listener. Because it lives here and not in the adapter, checks survive a switch of
     * category type.
     */
    private ArrayList<Category> selectedCategories;
    private SearchEditText searchEditText;
    private ListView suggestListView;
    private CategorySelectorAdapter adapter;

    public static CategorySelectorDialog getInstance(String customer, String title, List<Category> selectedCategories,
                                                     CategorySelectorDialogListener listener) {
        final CategorySelectorDialog dialog = new CategorySelectorDialog();
        dialog.listener = listener;
        // Copied, so checking boxes never changes the caller's list; a null list throws here.
        dialog.selectedCategories = new ArrayList<>(selectedCategories);

        // Customer and title travel as arguments and are read back in onAttach and getTitle.
        Bundle arguments = new Bundle();
        arguments.putString(CUSTOMER_PARAM, customer);
        arguments.putString(TITLE_PARAM, title);
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach comes before view creation, so the presenter exists before the spinner listener
        // can call it.
        presenter = new CategorySelectorDialogPresenterImpl(
                getActivity().getApplicationContext(),
                getArguments().getString(CUSTOMER_PARAM),
                this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart because the dialog object exists by then.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // The dialog acts only on key up, so one press closes it once. Returning true for
                // both the down and the up event stops the dialog's default back handling from
                // closing it without reporting the selection.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    dismissDialog();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_category_selector;
    }

    @Override
    protected void onCreateView(@Nullable View view) {
        searchEditText = (SearchEditText) view.findViewById(R.id.category_selector_dialog_search_edit_text);
        suggestListView = (ListView) view.findViewById(R.id.category_selector_dialog_suggest_list);
        suggestListView.setEmptyView(view.findViewById(R.id.category_selector_dialog_empty_element));
        final AppCompatSpinner typeSpinner = (AppCompatSpinner) view.findViewById(R.id.category_selector_dialog_type_spinner);

        // Position 0 lists expense categories, 1 income ones.
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Every position except 0 passes true. The spinner also reports its initial
                // selection once it is laid out, and that report triggers the first load.
                presenter.getCategories(position != 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null until the presenter's first answer reaches setCategories.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });
        searchEditText.setOnBackListener(new SearchEditText.OnBackListener() {
            @Override
            public void onBack() {
                dismissDialog();
            }
        });
    }

    @Override
    protected String getTitle() {
        return getArguments().getString(TITLE_PARAM);
    }

    @Override
    public void setCategories(List<Category> categories) {
        // Rebuilt on every answer, so switching type replaces the list contents; it is given the
        // current selectedCategories so it can show them as checked.
        adapter = new CategorySelectorAdapter(getContext(), categories, selectedCategories, this);
        suggestListView.setAdapter(adapter);
        // Reapplies the text typed so far, which earlier went unfiltered or was filtered against
        // the old adapter.
        adapter.getFilter().filter(searchEditText.getText());
    }

    @Override
    public void checkCategory(Category category) {
        // No duplicate check: a category reported twice is added twice.
        selectedCategories.add(category);
    }

    @Override
    public void unCheckCategory(Category category) {
        // remove(Object) uses Category.equals and drops only the first match.
        selectedCategories.remove(category);
    }

    private void dismissDialog() {
        // The listener gets the live list, not a copy.
        if (listener != null) {
            listener.selectedCategories(selectedCategories);
        }
        // Both back routes end here, so the listener is told and the presenter is ended before
        // dismiss.
        presenter.onDestroy();
        dismiss();
    }

    public interface CategorySelectorDialogListener {

        /**
         * Receives the selection as it stands when the dialog closes.
         */
        void selectedCategories(ArrayList<Category> categories);
    }
}
