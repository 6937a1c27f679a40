/*
 * Tag picker that passes the customer and the current tag list to its presenter, which fills the
 * suggestion list through setTagItems. The IS_CREATE_NEW_TAG argument decides how dismissDialog
 * treats typed text that matches no loaded tag. If it is set, the text is reported as a new Tag;
 * if not, a Snackbar rejects it. Every closing path goes through close, which tears down the
 * presenter before dismissing.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.TagSearchDialogPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.TagSearchDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.TagSearchDialogView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag search dialog
 */
@Deprecated
public class TagSearchDialog extends BaseSearchDialog<Tag> implements TagSearchDialogView {
    public static final String TAG = "TagSearchDialog";
    /**
     * The current tags travel as a parcelable list, as putParcelableArrayList requires.
     */
    private static final String CURRENT_TAG_LIST_PARAM = "CURRENT_TAG_LIST_PARAM";
    private static final String IS_CREATE_NEW_TAG = "IS_CREATE_NEW_TAG";

    private TagSearchDialogPresenter presenter;

    public static TagSearchDialog getInstance(String customer, String title, ArrayList<Tag> currentTagList, boolean onlyCreatedValue, SearchSelectionListener searchSelectionListener) {
        final TagSearchDialog tagSearchDialog = new TagSearchDialog();
        tagSearchDialog.setSearchSelectionListener(searchSelectionListener);

        Bundle bundle = new Bundle();
        bundle.putString(CUSTOMER_PARAM, customer);
        bundle.putString(TITLE_PARAM, title);
        bundle.putParcelableArrayList(CURRENT_TAG_LIST_PARAM, currentTagList);
        // When true, a name that matches no loaded tag becomes a new tag instead of an error.
        bundle.putBoolean(IS_CREATE_NEW_TAG, onlyCreatedValue);

        tagSearchDialog.setArguments(bundle);

        return tagSearchDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads the current tags back from the arguments and hands them to the presenter.
        final ArrayList<Tag> currentTags = getArguments().getParcelableArrayList(CURRENT_TAG_LIST_PARAM);

        presenter = new TagSearchDialogPresenterImpl(
                getActivity().getApplicationContext(),
                getArguments().getString(CUSTOMER_PARAM),
                currentTags,
                this
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.initView();
    }

    @Override
    protected String getTitle() {
        return getArguments().getString(TITLE_PARAM);
    }

    @Override
    protected String getSearchFieldHint() {
        return getString(R.string.tag);
    }

    @Override
    protected String getHeaderTitle() {
        // No header title is shown for tags.
        return "";
    }

    @Override
    protected void dismissDialog() {
        // A missing listener, empty text or an adapter not yet created all close the dialog
        // without reporting anything.
        if (searchSelectionListener != null && !TextUtils.isEmpty(searchEditText.getText()) && adapter != null) {
            final Tag selectedTag = new Tag(searchEditText.getText().toString());
            // A Tag built from the typed text serves as the lookup key; -1 means no loaded tag
            // matches.
            final int resultTagIndex = adapter.getItem(selectedTag);

            // Example with "groceries" not in the list: if creation is allowed, the listener
            // receives new Tag("groceries") and the dialog closes. If it is not, an error Snackbar
            // appears and the dialog stays open.
            if (getArguments().getBoolean(IS_CREATE_NEW_TAG)) {
                if (resultTagIndex == -1) {
                    searchSelectionListener.searchSelection(selectedTag);
                    close();
                } else {
                    searchSelectionListener.searchSelection(adapter.getItem(resultTagIndex));
                    close();
                }
            } else {
                if (resultTagIndex == -1) {
                    Snackbar.make(coordinatorLayout, getString(R.string.tag_new_create_error), Snackbar.LENGTH_LONG).show();
                } else {
                    searchSelectionListener.searchSelection(adapter.getItem(resultTagIndex));
                    close();
                }
            }
        } else {
            close();
        }
    }

    @Override
    public void setTagItems(List<Tag> tags) {
        adapter = new SearchAdapter<>(getContext(), tags);
        suggestListView.setAdapter(adapter);
    }

    /**
     * Shared exit, so the presenter is torn down before every dismissal.
     */
    private void close() {
        presenter.onDestroy();
        dismiss();
    }
}
