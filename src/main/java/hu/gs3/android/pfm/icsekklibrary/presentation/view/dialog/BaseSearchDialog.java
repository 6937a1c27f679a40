/*
 * Base for single-pick search dialogs. onCreateView wires the shared search layout, and subclasses
 * supply the hint, the header text and the closing step, and fill the adapter. Typed text goes
 * through the adapter's filter only once an adapter exists; text typed earlier is not filtered. A
 * tapped suggestion's text is written into the search field before dismissDialog runs.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog;

import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.SearchAdapter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.SearchEditText;

/**
 * Search dialog that picks one item: typing filters the suggestion list, a tap on a suggestion
 * takes its text, and the back arrow or a tap closes the dialog through dismissDialog, which
 * reports the selection.
 *
 * @param <T> The class type of the searched items.
 */
public abstract class BaseSearchDialog<T> extends AbstractSearchDialog {

    protected CoordinatorLayout coordinatorLayout;
    protected SearchEditText searchEditText;
    protected ListView suggestListView;
    /**
     * Set by the subclass once its items have loaded.
     */
    protected SearchAdapter<T> adapter;
    /**
     * Only stored here; subclasses decide when to call it with the picked item.
     */
    protected SearchSelectionListener<T> searchSelectionListener;

    public void setSearchSelectionListener(SearchSelectionListener<T> searchSelectionListener) {
        this.searchSelectionListener = searchSelectionListener;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_search;
    }

    @Override
    protected void onCreateView(@Nullable View view) {
        // Each lookup expects the dialog_search layout to hold this id, and each cast expects its
        // view type.
        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.search_dialog_coordinator_layout);
        ((TextView) view.findViewById(R.id.search_dialog_header_text_view)).setText(getHeaderTitle());
        searchEditText = (SearchEditText) view.findViewById(R.id.search_dialog_search_edit_text);
        suggestListView = (ListView) view.findViewById(R.id.search_dialog_suggest_list);
        // The list shows this view instead of rows when it has no adapter or its filtered result
        // is empty.
        suggestListView.setEmptyView(view.findViewById(R.id.search_dialog_empty_element));

        searchEditText.setHint(getSearchFieldHint());
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the subclass sets the adapter is not filtered here, so a
                // subclass that sets the adapter later has to apply the current text itself.
                if (adapter != null) {
                    adapter.getFilter().filter(s);
                }
            }
        });
        // Back in the field closes the dialog the same way a pick does, so dismissDialog runs
        // whether or not anything was chosen.
        searchEditText.setOnBackListener(new SearchEditText.OnBackListener() {
            @Override
            public void onBack() {
                dismissDialog();
            }
        });
        suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Setting the text also fires the watcher above, which filters by the picked text;
                // dismissDialog runs afterwards with the field already holding the item's
                // toString.
                searchEditText.setText(adapter.getItem(position).toString());
                dismissDialog();
            }
        });
    }

    protected abstract String getSearchFieldHint();

    protected abstract String getHeaderTitle();

    /**
     * Called on both a pick and a back press; the subclass reports the selection and closes.
     */
    protected abstract void dismissDialog();

    /**
     * Tells the dialog's owner which item was picked.
     */
    public interface SearchSelectionListener<T> {

        void searchSelection(T object);
    }
}
