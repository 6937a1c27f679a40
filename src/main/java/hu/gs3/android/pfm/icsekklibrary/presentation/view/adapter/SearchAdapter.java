/*
 * Lists arbitrary items as text rows and narrows them through a SearchFilter. getFilter creates
 * the filter once and gives it the current item list, with this adapter as the listener for
 * results. When filtering finishes, searchResults replaces the shown list and notifies the view,
 * so getCount, getItem and getView then work on the filtered items.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.filter.SearchFilter;

import java.util.List;

/**
 * The Search adapter is providing a search function.
 *
 * @param <T> the type parameter
 */
public class SearchAdapter<T> extends BaseAdapter implements Filterable, SearchFilter.SearchFilterListener<T> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<T> searchItems;

    private SearchFilter<T> filter;

    /**
     * Instantiates a new SearchAdapter.
     *
     * @param context      the context
     * @param searchItems the search items
     */
    public SearchAdapter(Context context, List<T> searchItems) {
        this.context = context;
        this.searchItems = searchItems;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return searchItems.size();
    }

    @Override
    public T getItem(int position) {
        return this.searchItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the current list, which may be filtered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();

            view = this.inflater.inflate(R.layout.dialog_search_suggest_list_item, viewGroup, false);

            holder.itemTextView = (TextView) view.findViewById(R.id.search_dialog_suggest_item_text_view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each row's text comes from the item's toString, so T decides how it is displayed.
        holder.itemTextView.setText(getItem(position).toString());

        return view;
    }

    @Override
    public Filter getFilter() {

        // Created lazily and only once; later calls return the same filter, which was given the
        // item list as it stood at that first call.
        if (filter == null) {
            filter = new SearchFilter<>(this, this.searchItems, this);
        }
        return filter;
    }

    /**
     * Gets the index of an item.
     *
     * @param searchItem the search item
     * @return the item index
     */
    public int getItem(T searchItem) {
        // Returns -1 when the item is not in the current list. After filtering, the index is
        // relative to the filtered items.
        return this.searchItems.indexOf(searchItem);
    }

    @Override
    public void searchResults(List<T> searchResult) {
        this.searchItems = searchResult;

        // An empty result invalidates the data set instead of only reporting a change, so the view
        // treats its content as no longer available.
        if (searchResult.size() > 0) {
            notifyDataSetChanged();
        } else {
            notifyDataSetInvalidated();
        }
    }

    private static class ViewHolder {
        TextView itemTextView;
    }
}
