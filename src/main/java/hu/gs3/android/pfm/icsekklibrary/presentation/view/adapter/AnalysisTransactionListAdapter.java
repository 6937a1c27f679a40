/*
 * Shows a list of transactions as rows with partner name, amount, category name and value date.
 * getView inflates a row layout only when no recycled view is given, and caches its four text
 * views in a ViewHolder stored as the view's tag. setItems swaps the whole backing list and asks
 * the list view to redraw.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transaction;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.CurrencyFormatter;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.util.List;

public class AnalysisTransactionListAdapter extends BaseAdapter {

	private final LayoutInflater layoutInflater;
	private final Context context;
	/**
	 * Not final, because setItems replaces the reference. getCount and getItem read whichever list
	 * is current.
	 */
	private List<Transaction> transactionList;

	public AnalysisTransactionListAdapter(final List<Transaction> transactionList,
			final Context context) {
		this.transactionList = transactionList;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	@Override
	public int getCount() {
		return transactionList.size();
	}

	@Override
	public Transaction getItem(final int i) {
		return transactionList.get(i);
	}

	@Override
	public long getItemId(final int i) {
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;

		// Inflating and running findViewById happen once per row view. Recycled views get their
		// holder back from the tag, so only the text is rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.fragment_analysis_transaction_list_item, null);

			holder.partnerTextView = (TextView) convertView
					.findViewById(R.id.analysis_transaction_list_item_partner_name);
			holder.amountTextView = (TextView) convertView
					.findViewById(R.id.analysis_transaction_list_item_amount);
			holder.categoryTextView = (TextView) convertView
					.findViewById(R.id.analysis_transaction_list_item_category_name);
			holder.dateTextView = (TextView) convertView
					.findViewById(R.id.analysis_transaction_list_item_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.partnerTextView.setText(getItem(position).getPartnerName());
		// The amount is turned into a long before formatting. The HUF string from resources is
		// passed as the currency label.
		holder.amountTextView.setText(CurrencyFormatter.format(getItem(position).getAmount().longValue(), context.getString(R.string.huf), true));
		holder.categoryTextView.setText(getItem(position).getCategory().getCategoryName());
		holder.dateTextView.setText(DateFormatter.format(getItem(position).getValueDate()));

		return convertView;
	}

	public void setItems(final List<Transaction> transactionList) {
		this.transactionList = transactionList;
		// Makes the attached list call getCount and getView again against the new list.
		notifyDataSetChanged();
	}

	/*
	 * ViewHolder design pattern
	 */
	protected class ViewHolder {
		protected TextView partnerTextView;
		protected TextView amountTextView;
		protected TextView categoryTextView;
		protected TextView dateTextView;
	}
}
