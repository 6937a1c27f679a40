/*
 * Filters a list of items by a text prefix using Android's Filter machinery. performFiltering
 * builds the result list on the Filter's worker thread, and publishResults passes it to the
 * listener, and to the optional match listener, on the UI thread. The first filter pass copies the
 * current search items into filterOriginalItems. Every later pass filters that copy rather than
 * the previous result, so a query can both narrow and widen the list. setNewItemList replaces the
 * copy, and matching is case-insensitive on each item's toString.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.filter;

import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchFilter<T> extends Filter {

    /**
     * Receives every published result list.
     */
    private final SearchFilterListener<T> listener;
    /**
     * Guards the copies taken from filterOriginalItems, so the worker thread always copies a whole
     * list.
     */
    private final Object filterLock = new Object();
    /**
     * Full unfiltered list, created on the first filter pass and then reused as the source for
     * every query.
     */
    private List<T> filterOriginalItems;
    private List<T> searchItems;
    private SearchFilterMatchListener matchListener;

    @Deprecated
    public SearchFilter(BaseAdapter adapter, List<T> searchItems, SearchFilterListener listener) {
        this.searchItems = searchItems;
        this.listener = listener;
    }

    public SearchFilter(List<T> searchItems, SearchFilterListener listener) {
        this.searchItems = searchItems;
        this.listener = listener;
    }

    public SearchFilter(List<T> searchItems, SearchFilterListener<T> listener, SearchFilterMatchListener matchListener) {
        this.listener = listener;
        this.matchListener = matchListener;
        this.searchItems = searchItems;
    }

    @Override
    protected FilterResults performFiltering(CharSequence filter) {

        FilterResults filterResults = new FilterResults();
        // The copy is taken only once, so later changes to searchItems, such as the reassignment
        // in publishResults, do not shrink the source.
        if (filterOriginalItems == null) {
            synchronized (filterLock) {
                filterOriginalItems = new LinkedList<>(searchItems);
            }
        }

        // A null or empty query returns a copy of all the original items.
        if (filter == null || filter.length() == 0) {
            ArrayList<T> list = null;
            synchronized (filterLock) {
                list = new ArrayList<>(filterOriginalItems);
            }
            filterResults.values = list;
            filterResults.count = list.size();
        } else {

            // Example: the query "co" matches "Coffee shop" because the whole text starts with it,
            // and "Fresh coffee" through its second word, but not "Taco".
            String filterString = filter.toString().toLowerCase();

            ArrayList<T> list;
            synchronized (filterLock) {
                list = new ArrayList<>(filterOriginalItems);
            }

            final int count = list.size();
            final ArrayList<T> newValues = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                final T value = list.get(i);
                final String valueText = value.toString().toLowerCase();

                // First match against the whole text
                if (valueText.startsWith(filterString)) {
                    newValues.add(value);
                } else {
                    // Match inclusive
                    String[] words = valueText.split(" ");
                    for (String word : words) {
                        if (word.startsWith(filterString)) {
                            newValues.add(value);
                            break;
                        }
                    }
                }
            }

            filterResults.values = newValues;
            filterResults.count = newValues.size();
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults results) {
        if(matchListener!=null){
            matchListener.isExactMatch((List<T>) results.values, charSequence.toString());
        }
        // searchItems now holds the last filtered list; once the original copy exists, it no
        // longer feeds filtering.
        searchItems = (List<T>) results.values;
        listener.searchResults((List<T>) results.values);
    }


    public void setNewItemList(List<T> newList) {
        filterOriginalItems = new LinkedList<>(newList);
    }

    public interface SearchFilterListener<T> {

        void searchResults(List<T> results);

    }

    public interface SearchFilterMatchListener<T> {
        boolean isExactMatch(List<T> results, String filter);
    }
}
