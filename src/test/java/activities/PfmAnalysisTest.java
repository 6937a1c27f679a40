/*
 * Runs finance analysis end to end through a PfmHost, which carries the app host (run.host) and a
 * finance server (run.pfm) holding tags, categories, partners, transactions and a request log.
 * openAnalysis logs in with the expense/income function on and opens AnalysisActivity from the
 * main menu, and list waits until its transaction list is filled. Tests tap pie slices, drive the
 * sliding filter panel frame by frame, and build TransactionDetailActivity by hand from the intent
 * the analysis started. The detail's result is fed back with receiveResult. The detailIntent and
 * dialog fields carry state from openDetail and dialogList into the test body.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transaction;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.CategoryFacade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.PartnerFacade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.TagFacade;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.AnalysisActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.TransactionDetailActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.model.AnalysisSliceValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

/** Finance analysis from the start: MainActivity, login, the main menu's analysis item, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PfmAnalysisTest {

	private PfmHost run;
	/**
	 * Set by openDetail, so that receiveResult can be handed the same intent the analysis started.
	 */
	private Intent detailIntent;
	/**
	 * The dialog last found by dialogList; the test body sends it a back key to close it.
	 */
	private DialogFragment dialog;

	@Before
	public void start() throws Exception {
		run = new PfmHost();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void firstAnalysisFillsTheReferenceData() throws Exception {
		list(openAnalysis());
		// Each reference-data table in the local store must hold as many rows as the server has.
		assertEquals(run.pfm.tags.size(), new TagFacade(RuntimeEnvironment.getApplication()).findAll().size());
		assertEquals(run.pfm.categories.size(), new CategoryFacade(RuntimeEnvironment.getApplication()).findAll().size());
		assertEquals(run.pfm.partners.size(), new PartnerFacade(RuntimeEnvironment.getApplication()).findAll().size());
	}

	@Test
	public void pieChartAndListFollowTheRootTheFilterAndTheIncomeView() throws Exception {
		AnalysisActivity analysis = openAnalysis();
		ListView list = list(analysis);
		PieChartView pie = analysis.findViewById(R.id.analysis_pie_chart);
		// all is the unfiltered row count. Tapping the expense slice (root 1) must leave only
		// root-1 rows, and fewer of them.
		int all = list.getCount();
		tapSlice(pie, 1);
		List<SliceValue> expenses = pie.getPieChartData().getValues();
		assertTrue(expenses.size() > 1);
		assertTrue(rows(list).stream().allMatch(t -> t.getCategoryRootId() == 1) && list.getCount() < all);

		((TextView) analysis.findViewById(R.id.filter_from_amount_edit_text)).setText("9000");
		analysis.findViewById(R.id.analysis_filter_fab).performClick();
		slide(analysis);
		LocalDate from = LocalDate.now().minusMonths(3);
		analysis.findViewById(R.id.filter_from_date_edit_text).performClick();
		run.pickDate(analysis, "DATE_PICKER_TAG", from);
		analysis.findViewById(R.id.analysis_filter_fab).performClick();
		slide(analysis);
		// All rows must be at least 9000, and at least one must fall before the first day of this
		// month, which shows the earlier start date took effect; none may fall before that date.
		run.host.waitUntil(() -> rows(list).stream().allMatch(t -> t.getAmount() >= 9000)
				&& rows(list).stream().anyMatch(t -> day(t).isBefore(LocalDate.now().withDayOfMonth(1))));
		assertTrue(rows(list).stream().noneMatch(t -> day(t).isBefore(from)));
		assertNotEquals(expenses, pie.getPieChartData().getValues());

		tapSlice(pie, 2);
		assertTrue(rows(list).stream().allMatch(t -> t.getCategoryRootId() == 2));
		assertFalse(rows(list).isEmpty());
	}

	@Test
	public void transactionDetailChangesCategoryAndTagsAndDeletesAManualOne() throws Exception {
		// A manual transaction for Pékség is added on the server, so the list has one row that can
		// be deleted.
		run.pfm.tx("ICSEKK", "Pékség", 10, 1500, LocalDate.now(), "MANUAL");
		AnalysisActivity analysis = openAnalysis();
		ListView list = list(analysis);
		TransactionDetailActivity detail = openDetail(analysis, list, "Mozi");
		// Mozi is not a manual transaction, so its delete menu item must be hidden.
		assertFalse(deleteItem(detail).isVisible());
		detail.findViewById(R.id.transaction_detail_category_edit_text).performClick();
		ListView categories = dialogList(detail, "CategorySearchDialog", R.id.search_dialog_suggest_list);
		int food = 0;
		// Walks the suggestions until one reads Élelmiszer or Food, whichever language is active;
		// if neither is present the walk runs past the end and throws.
		while (!categories.getItemAtPosition(food).toString().matches("Élelmiszer|Food")) {
			food++;
		}
		categories.performItemClick(null, food, 0);
		detail.findViewById(R.id.transaction_detail_tag_view).performClick();
		ListView tags = dialogList(detail, "TagSelectorDialog", R.id.tag_selector_dialog_suggest_list);
		// Tag row 1 is clicked, then a back key closes the tag dialog before saving.
		tags.getAdapter().getView(1, null, tags).performClick();
		dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		View update = detail.findViewById(R.id.transaction_detail_update_button);
		update.performClick();
		// Both the logged update request and the update button going GONE are waited for.
		run.host.waitUntil(() -> run.pfm.requests.contains("/pegasus/mobile/transaction/update") && update.getVisibility() == View.GONE);
		detail.finish(); // back, as the toolbar's home icon gives it
		// the list is loaded again on the result
		shadowOf(analysis).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
		// The Mozi row must come back with category 10 and a tag list that differs from the
		// original.
		run.host.waitUntil(() -> rows(list).stream().anyMatch(t -> t.getPartnerName().equals("Mozi") && t.getCategory().getCategoryId() == 10
				&& !t.getTagList().toString().equals("[Nyaralás, Család]")));

		TransactionDetailActivity manual = openDetail(analysis, list, "Pékség");
		assertTrue(deleteItem(manual).isVisible());
		manual.onMenuItemClick(deleteItem(manual));
		run.host.waitUntil(() -> manual.isFinishing());
		// After the delete, no server transaction id may contain MANUAL.
		assertTrue(run.pfm.transactions.keySet().stream().noneMatch(id -> id.contains("MANUAL")));
	}

	/** A user whose expense/income function is on (the login reply says so) taps the analysis item of the main menu. */
	private AnalysisActivity openAnalysis() throws Exception {
		run.login("KIAD_BEVET");
		return run.menu("analysisItem", AnalysisActivity.class);
	}

	private ListView list(AnalysisActivity analysis) throws Exception {
		ListView list = analysis.findViewById(R.id.analysis_transaction_list);
		run.host.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	/** The frames the panel's slide is drawn in. */
	private static void slide(AnalysisActivity analysis) {
		View panel = analysis.findViewById(R.id.analysis_sliding_layout);
		// 100 frames of 16 ms run about 1.6 s of main-looper time. computeScroll is called on each
		// frame so the slide advances.
		for (int i = 0; i < 100; i++) {
			panel.computeScroll();
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
		}
	}

	private static List<Transaction> rows(ListView list) {
		List<Transaction> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add((Transaction) list.getItemAtPosition(i));
		}
		return rows;
	}

	private static LocalDate day(Transaction t) {
		// The value date becomes a LocalDate through java.sql.Date, in the default time zone.
		return new java.sql.Date(t.getValueDate().getTime()).toLocalDate();
	}

	/** Taps the slice of the given category root (1 expense, 2 income). */
	private void tapSlice(PieChartView pie, int root) throws Exception {
		List<SliceValue> values = pie.getPieChartData().getValues();
		for (int i = 0; i < values.size(); i++) {
			// Each slice is an AnalysisSliceValue; the first one with a matching root is passed to
			// the touch listener.
			if (((AnalysisSliceValue) values.get(i)).getCategoryRootId() == root) {
				pie.getOnValueTouchListener().onValueSelected(i, values.get(i));
				run.host.waitUntil(() -> true);
				return;
			}
		}
		// If no slice has the root, the test fails here.
		throw new AssertionError("no slice of root " + root);
	}

	private TransactionDetailActivity openDetail(AnalysisActivity analysis, ListView list, String partner) throws Exception {
		int row = 0;
		// A linear search by partner name; a missing partner runs past the end of the rows and
		// throws.
		while (!rows(list).get(row).getPartnerName().equals(partner)) {
			row++;
		}
		// The click starts the detail for a result, and the started intent is captured to build
		// the activity. The partner field filling up marks the load as done.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		detailIntent = shadowOf(analysis).getNextStartedActivityForResult().intent;
		TransactionDetailActivity detail = Robolectric.buildActivity(TransactionDetailActivity.class, detailIntent).setup().get();
		run.host.waitUntil(() -> ((TextView) detail.findViewById(R.id.transaction_detail_partner_edit_text)).length() > 0);
		return detail;
	}

	private static MenuItem deleteItem(TransactionDetailActivity detail) {
		return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.transaction_detail_menu_delete);
	}

	/** The list of the dialog the detail screen shows, once filled. */
	private ListView dialogList(TransactionDetailActivity detail, String tag, int listId) throws Exception {
		run.host.waitUntil(() -> true);
		// The dialog is found by its fragment tag and kept in the field for the caller.
		dialog = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag(tag);
		ListView list = dialog.getDialog().findViewById(listId);
		run.host.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}
}
