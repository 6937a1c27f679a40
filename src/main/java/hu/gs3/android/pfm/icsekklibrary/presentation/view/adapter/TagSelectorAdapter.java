/*
 * Shows tags as checkable rows so that several can be chosen, with search through a SearchFilter.
 * The selection lives in selectedTags: getView reads it to set each checkbox, and both the row
 * click and the checkbox click update it while telling the TagSelectorAdapterListener through
 * checkTag or unCheckTag. The filter sends narrowed lists back through searchResults and can call
 * isExactMatch, which also forwards its answer to the listener's exactMatch. setItems replaces
 * both the tags and the selection and moves an existing filter onto the new list.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.filter.SearchFilter;

import java.util.ArrayList;
import java.util.List;

public class TagSelectorAdapter extends BaseAdapter implements Filterable,
        SearchFilter.SearchFilterListener<Tag>, SearchFilter.SearchFilterMatchListener<Tag> {

    private final LayoutInflater inflater;
    private List<Tag> tags;
    private SearchFilter<Tag> filter;
    final TagSelectorAdapterListener listener;
    List<Tag> selectedTags;

    /**
     * Instantiates a new TagSelectorAdapter.
     *
     * @param context  the context
     * @param tags     the tags
     * @param listener the listener
     */
    public TagSelectorAdapter(Context context, List<Tag> tags, List<Tag> selectedTags, TagSelectorAdapterListener listener) {
        this.tags = tags;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        // Copied so that adding or removing selections here does not change the list the caller
        // passed in.
        this.selectedTags = new ArrayList<>(selectedTags);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Tag getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.dialog_tag_selector_suggest_list_item, parent, false);
            holder.textView = (AppCompatTextView) view.findViewById(R.id.dialog_tag_selector_suggest_list_item_category_name);
            holder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.dialog_tag_selector_suggest_list_item_checkbox);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText(getItem(position).getName());
        // Checked state is recomputed from selectedTags on every bind, since a recycled row keeps
        // the previous tag's check; contains relies on Tag's equals.
        holder.checkBox.setChecked(this.selectedTags.contains(getItem(position)));

        // Both listeners are set again on every bind so they capture the current position, not the
        // one the row was first created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tag tag = getItem(position);

                // A row tap toggles the checkbox by hand, then reports the new state and updates
                // selectedTags to match.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    listener.unCheckTag(tag);
                    selectedTags.remove(tag);
                } else {
                    holder.checkBox.setChecked(true);
                    listener.checkTag(tag);
                    selectedTags.add(tag);
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tag tag = getItem(position);

                // By the time this runs the checkbox has already toggled itself, so isChecked
                // gives the new state: true means the tag was just selected.
                if (((CheckBox) view).isChecked()) {
                    listener.checkTag(tag);
                    selectedTags.add(tag);
                } else {
                    listener.unCheckTag(tag);
                    selectedTags.remove(tag);
                }
            }
        });

        return view;
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            // Built once on the tags list current at that moment; setItems later points it at new
            // lists through setNewItemList.
            this.filter = new SearchFilter<>(this.tags, this, this);
        }
        return this.filter;
    }

    @Override
    public void searchResults(List<Tag> searchResult) {
        this.tags = searchResult;

        if (searchResult.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    @Override
    public boolean isExactMatch(List<Tag> searchResult, String searchText) {
        // The match is exact only when the result holds a single tag whose name equals the text
        // ignoring case. For example, a single result Food with text food gives true, while the
        // two results Food and Foods give false. A null result gives false.
        boolean isExactMatch = searchResult != null
                && searchResult.size() == 1
                && searchResult.get(0).getName().toLowerCase().equals(searchText.toLowerCase());

        // The listener hears every check, true or false, before the value is returned.
        this.listener.exactMatch(isExactMatch, searchText);
        return isExactMatch;
    }

    /**
     * Sets items.
     *
     * @param searchItems the tags
     */
    public void setItems(List<Tag> searchItems, List<Tag> selectedTags) {
        this.tags = searchItems;
        // Unlike the constructor, this uses the given selection list directly, so later checks and
        // unchecks modify the caller's list.
        this.selectedTags = selectedTags;
        if (this.filter != null) {
            this.filter.setNewItemList(searchItems);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The interface Tag selector adapter listener.
     */
    public interface TagSelectorAdapterListener {
        /**
         * Exact match.
         *
         * @param isExactMatch the exact match
         * @param searchText   the search text
         */
        void exactMatch(boolean isExactMatch, String searchText);

        /**
         * Called when a tag becomes selected, from either a row tap or a checkbox tap.
         */
        void checkTag(Tag tag);

        /**
         * Called when a tag becomes deselected, from either click path.
         */
        void unCheckTag(Tag tag);
    }

    protected static class ViewHolder {
        protected AppCompatTextView textView;
        protected AppCompatCheckBox checkBox;
    }
}
