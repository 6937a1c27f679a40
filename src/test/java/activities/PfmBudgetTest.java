/*
 * Drives the budget screen from the main menu after a login with the KTG_KERET function code. It
 * checks what the screen's list shows and which budgets the local PFM server holds afterwards.
 * Each step acts on a view, then waits through run.host.waitUntil until the list or the server's
 * records reflect it. save walks the create flow and list waits for a filled list, while row,
 * spent and amounts read rows by category name.
 */
package activities;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.budget.Budget;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.BudgetActivity;

/** Budgets from the start: MainActivity, login, the main menu's budget item, against both stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PfmBudgetTest {

	/**
	 * Built anew before each test and stopped after it, so no server, screen or cached library
	 * data carries from one test to the next.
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
	public void twoNewBudgetsShowWhatWasSpentAndOneIsRemoved() throws Exception {
		run.login("KTG_KERET");
		BudgetActivity budget = run.menu("budgetItem", BudgetActivity.class);
		ListView list = list(budget);
		save(budget, "Transport", "15000");
		save(budget, "Entertainment", "5000");
		// The server keys budgets by number: the two new ones land under 12 and 13 in the order
		// they were saved, while key 1 holds the Expense budget, as the third test shows.
		assertEquals(Long.valueOf(15000), run.pfm.budgets.get(12));
		assertEquals(Long.valueOf(5000), run.pfm.budgets.get(13));

		// A second visit builds a new BudgetActivity, whose list is loaded again, so the spent
		// amounts are read from a fresh list.
		budget = run.menu("budgetItem", BudgetActivity.class);
		list = list(budget);
		// this month's card payments: 9500 at the transport partner, 3600 at the cinema
		assertEquals("9500", spent(list, "Transport"));
		assertEquals("3600", spent(list, "Entertainment"));

		list.performItemClick(null, row(list, "Entertainment"), 0);
		budget.findViewById(R.id.budget_remove_button).performClick();
		// list is assigned twice, so the lambda below cannot capture it; this effectively final
		// copy refers to the same view.
		ListView shown = list;
		// Waits for both sides of the removal: the server no longer has key 13, and row finds no
		// Entertainment row and returns -1.
		run.host.waitUntil(() -> !run.pfm.budgets.containsKey(13) && row(shown, "Entertainment") < 0);
		// Worked example: 85000 at the start, plus 15000 and 5000 from the two new budgets, makes
		// 105000; removing Entertainment takes its 5000 back off, leaving 100000.
		assertEquals(100000, amounts(list).get("Expense").longValue());
	}

	@Test
	public void aPlanNotAMultipleOfAHundredShowsItsShareSpent() throws Exception {
		run.login("KTG_KERET");
		BudgetActivity budget = run.menu("budgetItem", BudgetActivity.class);
		list(budget);
		save(budget, "Entertainment", "3650");
		budget = run.menu("budgetItem", BudgetActivity.class);
		ListView list = list(budget);
		// getView builds the row from the adapter instead of searching the list's children, so the
		// progress bar can be read directly.
		View row = list.getAdapter().getView(row(list, "Entertainment"), null, list);
		// 3600 spent of 3650
		assertEquals(3600 * 100f / 3650, ((RoundCornerProgressBar) row.findViewById(R.id.budget_list_item_progress)).getProgress(), 0.1f);
	}

	@Test
	public void theExpenseBudgetStaysTheSumOfTheOthers() throws Exception {
		run.login("KTG_KERET");
		BudgetActivity budget = run.menu("budgetItem", BudgetActivity.class);
		ListView list = list(budget);
		// Before anything is saved, the Expense row already holds 85000.
		assertEquals(85000, amounts(list).get("Expense").longValue());
		// a new budget adds its whole amount to the expense budget, which is saved with it
		save(budget, "Transport", "15000");
		assertEquals(100000, amounts(list).get("Expense").longValue());
		assertEquals(Long.valueOf(100000), run.pfm.budgets.get(1));
		// a changed one adds the difference
		list.performItemClick(null, row(list, "Food"), 0);
		((TextView) budget.findViewById(R.id.budget_amount_edit_text)).setText("70000");
		budget.findViewById(R.id.budget_save_button).performClick();
		// Food lives under key 10; the expense going from 100000 to 110000 means Food held 60000
		// before this edit.
		run.host.waitUntil(() -> Long.valueOf(70000).equals(run.pfm.budgets.get(10)));
		assertEquals(110000, amounts(list).get("Expense").longValue());
		assertEquals(Long.valueOf(110000), run.pfm.budgets.get(1));
		// the expense budget itself is saved alone
		list.performItemClick(null, row(list, "Expense"), 0);
		((TextView) budget.findViewById(R.id.budget_amount_edit_text)).setText("200000");
		budget.findViewById(R.id.budget_save_button).performClick();
		// Editing the expense budget changes no other budget: Food keeps the 70000 set above.
		run.host.waitUntil(() -> Long.valueOf(200000).equals(run.pfm.budgets.get(1)));
		assertEquals(70000, amounts(list).get("Food").longValue());
	}

	/** The create menu item, a category from the search dialog, an amount, save. */
	private void save(BudgetActivity budget, String category, String amount) throws Exception {
		// Opens the create form by handing the toolbar's create item straight to the activity's
		// click handler.
		budget.onMenuItemClick(((Toolbar) budget.findViewById(R.id.toolbar)).getMenu().findItem(R.id.budget_menu_create));
		budget.findViewById(R.id.budget_category_edit_text).performClick();
		run.host.waitUntil(() -> true);
		DialogFragment dialog = (DialogFragment) budget.getSupportFragmentManager().findFragmentByTag("CategorySearchDialog");
		ListView categories = dialog.getDialog().findViewById(R.id.search_dialog_suggest_list);
		// The category dialog fills its list later, so rows are read only once the adapter has at
		// least one.
		run.host.waitUntil(() -> categories.getAdapter() != null && categories.getCount() > 0);
		int i = 0;
		// Precondition: the category must be among the dialog's rows, since the scan stops only on
		// a match.
		while (!categories.getItemAtPosition(i).toString().equals(category)) {
			i++;
		}
		categories.performItemClick(null, i, 0);
		((TextView) budget.findViewById(R.id.budget_amount_edit_text)).setText(amount);
		// Counts earlier budget/save requests so the wait after the click needs a new one; on the
		// second call a check for any save would pass at once.
		int saves = (int) run.pfm.requests.stream().filter(p -> p.endsWith("budget/save")).count();
		budget.findViewById(R.id.budget_save_button).performClick();
		run.host.waitUntil(() -> run.pfm.requests.stream().filter(p -> p.endsWith("budget/save")).count() > saves);
		run.host.waitUntil(() -> true);
	}

	/**
	 * Returns the budget list only once it has an adapter and at least one row.
	 */
	private ListView list(BudgetActivity budget) throws Exception {
		ListView list = budget.findViewById(R.id.budget_list_view);
		run.host.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		return list;
	}

	/**
	 * Index of the first row whose category name matches, or -1 when none does; callers pass it on
	 * to getView and performItemClick.
	 */
	private static int row(ListView list, String category) {
		for (int i = 0; i < list.getCount(); i++) {
			if (((Budget) list.getItemAtPosition(i)).getCategory().getCategoryName().equals(category)) {
				return i;
			}
		}
		return -1;
	}

	/** The spent amount a row shows, digits only. */
	private static String spent(ListView list, String category) {
		View row = list.getAdapter().getView(row(list, category), null, list);
		// Every non-digit is dropped, so separators or text around the figure don't matter: a
		// shown 9 500 becomes 9500.
		return ((TextView) row.findViewById(R.id.budget_list_item_spent_amount)).getText().toString().replaceAll("\\D", "");
	}

	/**
	 * Maps category name to amount in list order; if two rows share a name, the later one wins.
	 */
	private static Map<String, Long> amounts(ListView list) {
		Map<String, Long> amounts = new LinkedHashMap<>();
		for (int i = 0; i < list.getCount(); i++) {
			Budget b = (Budget) list.getItemAtPosition(i);
			amounts.put(b.getCategory().getCategoryName(), b.getAmount());
		}
		return amounts;
	}
}
