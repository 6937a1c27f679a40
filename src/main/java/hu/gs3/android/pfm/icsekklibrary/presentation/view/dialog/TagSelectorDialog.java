/*
 * Multi-select tag dialog created through Builder, which puts the customer, title, preselected
 * tags and new-tag flag into the arguments and sets the listener directly on the dialog. onAttach
 * reads the selected tags back and builds the presenter; onViewCreated asks the presenter for the
 * tags, which arrive through setTagItems. exactMatch shows or hides a row that offers the trimmed
 * search text as a new tag. Checks, unchecks and a new tag all go into selectedTags, which
 * dismissDialog hands to the listener before ending the presenter and closing.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.TagSearchDialogPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.TagSearchDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.TagSearchDialogView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.TagSelectorAdapter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks any number of the customer's tags; closing the dialog reports the checked ones. When new
 * tags are allowed, text that matches no tag can be added as a new tag.
 */
public class TagSelectorDialog extends AbstractSearchDialog
        implements TagSearchDialogView, TagSelectorAdapter.TagSelectorAdapterListener {

    public static final String TAG = "TagSelectorDialog";

    /**
     * Private argument keys: Builder writes them, and onAttach and exactMatch read them.
     */
    private static final String SELECTED_TAGS_PARAM = "SELECTED_TAGS_PARAM";
    private static final String IS_CREATE_NEW_TAG = "IS_CREATE_NEW_TAG";

    private TagSearchDialogPresenter presenter;
    private TagSelectorDialogListener listener;
    /**
     * Builder.setSelectedTags is required, because without it getParcelableArrayList gives null
     * here. Check, uncheck and the new-tag row then change this list in place.
     */
    private ArrayList<Tag> selectedTags;
    private SearchEditText searchEditText;
    private ListView suggestListView;
    private View newTagLayout;
    private TextView newTagTextView;
    private TagSelectorAdapter adapter;

    public static Builder getBuilder() {
        return new Builder();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        selectedTags = getArguments().getParcelableArrayList(SELECTED_TAGS_PARAM);
        // Every tag is listed, the selected ones checked, so nothing is filtered out here.
        presenter = new TagSearchDialogPresenterImpl(
                getActivity().getApplicationContext(),
                getArguments().getString(CUSTOMER_PARAM),
                new ArrayList<Tag>(),
                this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same back handling as the category dialog: act on key up only, and consume both back
        // events so the default cancel cannot skip the report.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    dismissDialog();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_tag_selector;
    }

    @Override
    protected void onCreateView(@Nullable View view) {
        searchEditText = (SearchEditText) view.findViewById(R.id.tag_selector_dialog_search_edit_text);
        suggestListView = (ListView) view.findViewById(R.id.tag_selector_dialog_suggest_list);
        // Its visibility is set only by exactMatch.
        newTagLayout = view.findViewById(R.id.tag_selector_dialog_new_tag_layout);
        newTagTextView = (TextView) view.findViewById(R.id.tag_selector_dialog_new_tag_text);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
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
        newTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is built from the trimmed text, the same text exactMatch showed; for
                // example "  food " gives "food". It is added without looking for an equal tag,
                // and the dialog closes at once.
                selectedTags.add(new Tag(searchEditText.getText().toString().trim()));
                dismissDialog();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.getTags();
    }

    @Override
    protected String getTitle() {
        return getArguments().getString(TITLE_PARAM);
    }

    @Override
    public void setTagItems(List<Tag> tags) {
        // A new adapter for each answer, given the current selectedTags so it can show them as
        // checked.
        adapter = new TagSelectorAdapter(getContext(), tags, selectedTags, this);
        suggestListView.setAdapter(adapter);
        // Applies any text typed before the tags arrived, when the watcher had no adapter to
        // filter with.
        adapter.getFilter().filter(searchEditText.getText());
    }

    @Override
    public void exactMatch(boolean isExactMatch, String searchText) {
        // For example, with the flag on, no exact match and text "  Travel ", the row shows
        // "Travel". Whitespace-only text trims to length 0 and hides the row. A missing flag
        // argument reads as false.
        final boolean offerNewTag = getArguments().getBoolean(IS_CREATE_NEW_TAG) && !isExactMatch
                && searchText.trim().length() > 0;
        // The text is set even when the row is hidden, so it is already current the next time the
        // row shows.
        newTagTextView.setText(searchText.trim());
        newTagLayout.setVisibility(offerNewTag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void checkTag(Tag tag) {
        // No duplicate check; the same tag reported twice is listed twice.
        selectedTags.add(tag);
    }

    @Override
    public void unCheckTag(Tag tag) {
        // remove(Object) uses Tag.equals and drops only the first match.
        selectedTags.remove(tag);
    }

    private void dismissDialog() {
        if (listener != null) {
            // The listener gets the live list, including any new tag.
            listener.selectedTags(selectedTags);
        }
        presenter.onDestroy();
        dismiss();
    }

    public interface TagSelectorDialogListener {

        void selectedTags(ArrayList<Tag> tags);
    }

    public static class Builder {

        private final Bundle arguments = new Bundle();
        /**
         * Kept outside the bundle and copied onto the dialog's field in createDialog.
         */
        private TagSelectorDialogListener listener;

        public Builder setCustomerId(String customerId) {
            arguments.putString(CUSTOMER_PARAM, customerId);
            return this;
        }

        public Builder setTitle(String title) {
            arguments.putString(TITLE_PARAM, title);
            return this;
        }

        /**
         * putParcelableArrayList requires Tag to be Parcelable.
         */
        public Builder setSelectedTags(ArrayList<Tag> selectedTags) {
            arguments.putParcelableArrayList(SELECTED_TAGS_PARAM, selectedTags);
            return this;
        }

        public Builder setCreateNewTag(boolean createNewTag) {
            arguments.putBoolean(IS_CREATE_NEW_TAG, createNewTag);
            return this;
        }

        public Builder setListener(TagSelectorDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public TagSelectorDialog createDialog() {
            final TagSelectorDialog dialog = new TagSelectorDialog();
            // The Builder's own bundle is handed over, not a copy, so dialogs created from one
            // Builder share it.
            dialog.setArguments(arguments);
            dialog.listener = listener;
            return dialog;
        }
    }
}
