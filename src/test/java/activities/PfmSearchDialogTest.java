/*
 * Exercises the search and selector dialogs behind the manual transaction form and the analysis
 * filter. It checks how typing narrows their lists and what each chosen item puts back on the
 * screen. The screen field holds the activity whose fragment manager dialog, open and type use, so
 * it must be set before them. It is switched when the test moves on to the analysis screen. open
 * clicks a field and waits for the list to fill, type sets the search text, and rows reads the
 * list back as strings.
 */
package activities;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.AnalysisActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.ManualTransactionActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.category.CategoryView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tag.TagView;

/** The partner, category and tag dialogs, from the manual transaction screen and the analysis filter (MainActivity, login, the main menu's items). */
@RunWith(RobolectricTestRunner.class)
public class PfmSearchDialogTest {

	private PfmHost run;
	/**
	 * The activity whose dialogs the helpers look up; null until the test assigns it.
	 */
	private FragmentActivity screen;

	@Before
	public void start() throws Exception {
		run = new PfmHost();
	}

	@After
	public void stop() {
		run.stop();
	}

	@Test
	public void partnerCategoryAndTagsArePickedWhereTypingFilters() throws Exception {
		run.login("KIAD_BEVET,KEZI_TRAN");
		ManualTransactionActivity manual = run.menu("manualTransactionItem", ManualTransactionActivity.class);
		screen = manual;

		ListView partners = open(R.id.manual_transaction_partner_name_edit_text, "PartnerSearchDialog", R.id.search_dialog_suggest_list);
		// With no search text, the partner dialog lists every partner the server holds.
		assertEquals(run.pfm.partners.size(), partners.getCount());
		type("PartnerSearchDialog", R.id.search_dialog_search_edit_text, "köz");
		// Matching ignores case: köz finds Sarki Közért and Városi Közlekedés, in that order.
		run.host.waitUntil(() -> rows(partners).equals(List.of("Sarki Közért", "Városi Közlekedés")));
		type("PartnerSearchDialog", R.id.search_dialog_search_edit_text, "xyz");
		run.host.waitUntil(() -> partners.getCount() == 0);
		// A search with no match empties the list and shows its empty view.
		assertEquals(View.VISIBLE, partners.getEmptyView().getVisibility());
		type("PartnerSearchDialog", R.id.search_dialog_search_edit_text, "sarki");
		run.host.waitUntil(() -> partners.getCount() == 1);
		partners.performItemClick(null, 0, 0);
		TextView category = manual.findViewById(R.id.manual_transaction_category_edit_text);
		// Picking the partner also sets its own category on the form.
		run.host.waitUntil(() -> category.getText().toString().equals("Food")); // the partner's own category
		assertEquals("Sarki Közért", ((TextView) manual.findViewById(R.id.manual_transaction_partner_name_edit_text)).getText().toString());

		ListView categories = open(R.id.manual_transaction_category_edit_text, "CategorySearchDialog", R.id.search_dialog_suggest_list);
		type("CategorySearchDialog", R.id.search_dialog_search_edit_text, "");
		// An empty search lists expense categories such as Food and Transport, but not Salary.
		run.host.waitUntil(() -> rows(categories).containsAll(List.of("Food", "Transport")) && !rows(categories).contains("Salary"));
		type("CategorySearchDialog", R.id.search_dialog_search_edit_text, "tr");
		run.host.waitUntil(() -> rows(categories).equals(List.of("Transport")));
		categories.performItemClick(null, 0, 0);
		run.host.waitUntil(() -> category.getText().toString().equals("Transport"));

		ListView tags = open(R.id.manual_transaction_tag_view, "TagSelectorDialog", R.id.tag_selector_dialog_suggest_list);
		type("TagSelectorDialog", R.id.tag_selector_dialog_search_edit_text, "au");
		run.host.waitUntil(() -> tags.getCount() == 1);
		tags.getAdapter().getView(0, null, tags).performClick();
		// Tag picks carry across searches: Autó, chosen under au, stays selected while xyz and
		// then nya change the list.
		type("TagSelectorDialog", R.id.tag_selector_dialog_search_edit_text, "xyz");
		run.host.waitUntil(() -> tags.getCount() == 0);
		type("TagSelectorDialog", R.id.tag_selector_dialog_search_edit_text, "nya");
		run.host.waitUntil(() -> tags.getCount() == 1);
		tags.getAdapter().getView(0, null, tags).performClick();
		dialog("TagSelectorDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run.host.waitUntil(() -> true);
		// Both picked tags end up on the view, Autó first.
		assertEquals("[Autó, Nyaralás]", ((TagView) manual.findViewById(R.id.manual_transaction_tag_view)).getObjects().toString());

		// the analysis filter's categories: expense or income ones, any number
		screen = run.menu("analysisItem", AnalysisActivity.class);
		// From here on, the helpers look up dialogs on the analysis screen.
		ListView picked = open(R.id.filter_category_token_view, "CategorySelectorDialog", R.id.category_selector_dialog_suggest_list);
		type("CategorySelectorDialog", R.id.category_selector_dialog_search_edit_text, "fo");
		run.host.waitUntil(() -> rows(picked).equals(List.of("Food")));
		picked.getAdapter().getView(0, null, picked).performClick();
		type("CategorySelectorDialog", R.id.category_selector_dialog_search_edit_text, "xyz");
		run.host.waitUntil(() -> picked.getCount() == 0);
		// Closing with back keeps Food, which was picked before the filter emptied the list.
		dialog("CategorySelectorDialog").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run.host.waitUntil(() -> true);
		assertEquals("[Food]", ((CategoryView) screen.findViewById(R.id.filter_category_token_view)).getObjects().toString());
	}

	private DialogFragment dialog(String tag) {
		return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Taps the field and gives the list of the dialog it opens, once filled. */
	private ListView open(int field, String tag, int listId) throws Exception {
		screen.findViewById(field).performClick();
		// Waits for both the fragment and its dialog, which appear only after the click.
		run.host.waitUntil(() -> dialog(tag) != null && dialog(tag).getDialog() != null);
		ListView list = dialog(tag).getDialog().findViewById(listId);
		run.host.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	/**
	 * Only sets the text; the filtered list changes afterwards, so callers wait on the list.
	 */
	private void type(String tag, int field, String text) {
		((TextView) dialog(tag).getDialog().findViewById(field)).setText(text);
	}

	/**
	 * Each row as its item's toString, in list order, so whole lists can be compared.
	 */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			rows.add(list.getItemAtPosition(i).toString());
		}
		return rows;
	}
}
