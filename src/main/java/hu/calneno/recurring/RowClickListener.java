/*
 * Opens the recurring setup with the parent screen's title and transaction, both read at click
 * time so the latest open call applies.
 */
package hu.calneno.recurring;

import android.view.View;

import hu.calneno.ui.BaseScreen;

class RowClickListener implements View.OnClickListener {
	final DetailScreen parent;
	final BaseScreen page;
	RowClickListener(DetailScreen parent, BaseScreen page) {
		this.parent = parent;
		this.page = page;
	}
	@Override
	public void onClick(View v) {
		RecurringRules.showRecurringSetup(parent.getTitle(), parent.transaction, 1, -1, this.page);
	}
}
