/*
 * Fills in and submits the manual transaction form reached from the main menu, then checks the
 * result in the analysis list. When a required field is empty, it instead checks that the form
 * stays open and sends nothing. Logins pass a comma-separated list of function codes. A field
 * click opens a tagged dialog, dialogList waits for its rows, and pick selects one. submit then
 * waits for the screen to finish and for the success toast.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transaction;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.AnalysisActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.ManualTransactionActivity;

/** Manual transactions from the start: MainActivity, login, the main menu's manual item, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PfmManualTransactionTest {

	/**
	 * Built anew before each test and stopped after it, so each test starts from a fresh server
	 * and cleared library data.
	 */
	private PfmHost run;

	@Before
	public void start() throws Exception {
		run = new PfmHost();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void aManualExpenseAndIncomeShowInTheAnalysis() throws Exception {
		run.login("KIAD_BEVET,KEZI_TRAN");
		ManualTransactionActivity manual = run.menu("manualTransactionItem", ManualTransactionActivity.class);
		((TextView) manual.findViewById(R.id.manual_transaction_amount_edit_text)).setText("2500");
		pick(manual, R.id.manual_transaction_partner_name_edit_text, "PartnerSearchDialog", "Sarki Közért");
		manual.findViewById(R.id.manual_transaction_tag_view).performClick();
		ListView tags = dialogList(manual, "TagSelectorDialog", R.id.tag_selector_dialog_suggest_list);
		// Clicks the second tag row's view; the analysis check below expects this tag to be
		// Család.
		tags.getAdapter().getView(1, null, tags).performClick();
		// A back key closes the tag dialog, and the tag clicked above stays on the form, as the
		// final check shows.
		dialog(manual, "TagSelectorDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The first of the current month, so this entry's date differs from the income entry,
		// which keeps today's date.
		LocalDate picked = LocalDate.now().withDayOfMonth(1);
		manual.findViewById(R.id.manual_transaction_date_edit_text).performClick();
		run.pickDate(manual, "date_picker_dialog", picked);
		submit(manual);

		// A new form for the second entry; its type spinner is set to the second item, and the
		// check below expects this entry under root category 2.
		manual = run.menu("manualTransactionItem", ManualTransactionActivity.class);
		((AppCompatSpinner) manual.findViewById(R.id.manual_transaction_transaction_type_spinner)).setSelection(1);
		((TextView) manual.findViewById(R.id.manual_transaction_amount_edit_text)).setText("300000");
		pick(manual, R.id.manual_transaction_partner_name_edit_text, "PartnerSearchDialog", "Munkáltató Kft.");
		submit(manual);

		AnalysisActivity analysis = run.menu("analysisItem", AnalysisActivity.class);
		ListView list = analysis.findViewById(R.id.analysis_transaction_list);
		run.host.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		List<String> manuals = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Transaction t = (Transaction) list.getItemAtPosition(i);
			// Only rows whose transaction id contains MANUAL are collected; all other rows in the
			// analysis list are skipped.
			if (t.getTransactionId().contains("MANUAL")) {
				// Each entry reads as partner, amount, root category id, tag list and value date,
				// the date going through java.sql.Date to become a LocalDate: e.g. Sarki Közért
				// 2500 1 [Család] then the picked day.
				manuals.add(t.getPartnerName() + " " + t.getAmount() + " " + t.getCategoryRootId() + " " + t.getTagList()
						+ " " + new java.sql.Date(t.getValueDate().getTime()).toLocalDate());
			}
		}
		// The failure message prints every collected entry, so a mismatch shows what was actually
		// listed.
		assertTrue(manuals.toString(), manuals.contains("Sarki Közért 2500 1 [Család] " + picked));
		// No date or tag was picked for the income, so it carries today's date and an empty tag
		// list.
		assertTrue(manuals.toString(), manuals.contains("Munkáltató Kft. 300000 2 [] " + LocalDate.now()));
	}

	@Test
	public void withoutAmountOrCategoryNothingIsSent() throws Exception {
		run.login("KEZI_TRAN");
		ManualTransactionActivity manual = run.menu("manualTransactionItem", ManualTransactionActivity.class);
		EditText amount = manual.findViewById(R.id.manual_transaction_amount_edit_text);
		EditText category = manual.findViewById(R.id.manual_transaction_category_edit_text);
		pick(manual, R.id.manual_transaction_partner_name_edit_text, "PartnerSearchDialog", "Mozi");
		// Picking the partner fills the category on its own; waiting for it leaves the amount as
		// the only empty field.
		run.host.waitUntil(() -> category.length() > 0);
		manual.findViewById(R.id.manual_transaction_submit_button).performClick();
		assertEquals(manual.getString(R.string.field_required), amount.getError().toString());
		// Only the amount is flagged; the filled category has no error.
		assertEquals(null, category.getError());

		amount.setText("1200");
		// text null means no row is chosen: the search is cleared and the dialog left with back,
		// and the next check shows the category is then empty and flagged.
		pick(manual, R.id.manual_transaction_category_edit_text, "CategorySearchDialog", null);
		manual.findViewById(R.id.manual_transaction_submit_button).performClick();
		assertEquals(manual.getString(R.string.field_required), category.getError().toString());
		run.host.waitUntil(() -> true);
		// With a field missing, the form must stay open.
		assertFalse(manual.isFinishing());
		// Exact path match against every request the server recorded, so no manual transaction was
		// posted.
		assertFalse(run.pfm.requests.contains("/pegasus/mobile/transaction/manual"));
	}

	/** Opens a search dialog from its field and picks the row of that text (null: clears the search and goes back). */
	private void pick(ManualTransactionActivity manual, int field, String tag, String text) throws Exception {
		manual.findViewById(field).performClick();
		ListView list = dialogList(manual, tag, R.id.search_dialog_suggest_list);
		if (text == null) {
			((TextView) dialog(manual, tag).getDialog().findViewById(R.id.search_dialog_search_edit_text)).setText("");
			dialog(manual, tag).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return;
		}
		int i = 0;
		// Precondition: a row with exactly this text must exist, since the scan stops only on a
		// match.
		while (!list.getItemAtPosition(i).toString().equals(text)) {
			i++;
		}
		list.performItemClick(null, i, 0);
		run.host.waitUntil(() -> true);
	}

	private void submit(ManualTransactionActivity manual) throws Exception {
		TextView category = manual.findViewById(R.id.manual_transaction_category_edit_text);
		run.host.waitUntil(() -> category.length() > 0); // the partner's category comes after the pick
		manual.findViewById(R.id.manual_transaction_submit_button).performClick();
		// A successful submit finishes the activity; waiting for that keeps the toast check from
		// running before the reply.
		run.host.waitUntil(manual::isFinishing);
		assertEquals(manual.getString(R.string.manual_transaction_submit_ready), ShadowToast.getTextOfLatestToast());
	}

	private static DialogFragment dialog(ManualTransactionActivity manual, String tag) {
		return (DialogFragment) manual.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private ListView dialogList(ManualTransactionActivity manual, String tag, int listId) throws Exception {
		run.host.waitUntil(() -> true);
		ListView list = dialog(manual, tag).getDialog().findViewById(listId);
		// Returns the dialog's list only once it has an adapter and at least one row.
		run.host.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}
}
