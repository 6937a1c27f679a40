/*
 * Lists categories with a checkbox each for picking several, and can be narrowed by a search
 * filter. The adapter keeps its own copy of the selected categories and draws each checkbox from
 * it. Each toggle, by row or by checkbox, informs the listener and then updates that copy. The
 * SearchFilter hands results back through searchResults, which replaces the shown list.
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
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.filter.SearchFilter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.filter.SearchFilter.SearchFilterListener;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectorAdapter extends BaseAdapter implements Filterable, SearchFilterListener<Category> {

	private final LayoutInflater inflater;
	/**
	 * Told of each check and uncheck before selectedCategories changes.
	 */
	final CategorySelectorAdapterListener listener;
	/**
	 * Replaced by filter results, so positions refer to the currently filtered list.
	 */
	private List<Category> categories;

	/**
	 * A new ArrayList, so toggling never changes the list the caller passed in. contains and
	 * remove match by equals.
	 */
	List<Category> selectedCategories;
	private SearchFilter<Category> filter;

	public CategorySelectorAdapter(final Context context, final List<Category> categories, final List<Category> selectedCategories,
			final CategorySelectorAdapterListener listener) {
		this.categories = categories;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.selectedCategories = new ArrayList<Category>(selectedCategories);
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Category getItem(final int i) {
		return categories.get(i);
	}

	@Override
	public long getItemId(final int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final CategorySelectorAdapter.ViewHolder holder;

		if (convertView == null) {
			holder = new CategorySelectorAdapter.ViewHolder();
			// Passing parent with false applies the parent's layout params without attaching the
			// row.
			convertView = inflater.inflate(R.layout.dialog_category_selector_suggest_list_item, parent, false);
			holder.textView = (AppCompatTextView) convertView.findViewById(R.id.dialog_category_selector_suggest_list_item_category_name);
			holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.dialog_category_selector_suggest_list_item_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (CategorySelectorAdapter.ViewHolder) convertView.getTag();
		}

		holder.textView.setText(getItem(position).getCategoryName());
		// Redrawn from selectedCategories on every bind, since a recycled row may show another
		// category's state.
		holder.checkBox.setChecked(selectedCategories.contains(getItem(position)));

		// Reattached on each bind so the listener captures this row's current position and holder.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				final Category category = getItem(position);
				// A row click flips the box in code. setChecked does not fire the checkbox's click
				// listener, so the listener and the selection list are updated here by hand.
				if (holder.checkBox.isChecked()) {
					holder.checkBox.setChecked(false);
					listener.unCheckCategory(category);
					selectedCategories.remove(category);
				} else {
					holder.checkBox.setChecked(true);
					listener.checkCategory(category);
					selectedCategories.add(category);
				}
			}
		});

		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Category category = getItem(position);
				// By the time onClick runs, the checkbox has already flipped, so isChecked gives
				// the new state.
				if (((CheckBox) v).isChecked()) {
					listener.checkCategory(category);
					selectedCategories.add(category);
				} else {
					listener.unCheckCategory(category);
					selectedCategories.remove(category);
				}
			}
		});

		return convertView;
	}

	@Override
	public Filter getFilter() {
		// Built once and reused, from the list held at the first call.
		if (filter == null) {
			filter = new SearchFilter<Category>(this, categories, this);
		}
		return filter;
	}

	@Override
	public void searchResults(final List<Category> newFilteredList) {
		// With an empty result, notifyDataSetInvalidated tells the list the data is no longer
		// valid rather than merely changed.
		this.categories = newFilteredList;
		if (newFilteredList.size() > 0) {
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	/**
	 * Implemented by the owner to track the picks; each method is called once per toggle.
	 */
	public interface CategorySelectorAdapterListener {
		void checkCategory(Category category);
		void unCheckCategory(Category category);
	}

	/*
	 * ViewHolder design pattern
	 */
	protected static class ViewHolder {
		protected AppCompatTextView textView;
		protected AppCompatCheckBox checkBox;
	}
}
