/*
 * Drives one recurring-payment round through the real screens under Robolectric. The test server
 * gets a bill carrying recurring terms, and the app pays it with a new card and PIN; the bill is
 * then expected to show IsRecurringOn as true. The activity is then destroyed and started again,
 * and the recurring list is reached through the status item, the legal menu and the home screen.
 * Its submit control must turn IsRecurringOn back to false and hide the home screen's recurring
 * button.
 */
package activities;

import static activities.AppHost.field;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import hu.calneno.consent2.LegalMenu;
import hu.calneno.consent2.ListItem;
import hu.calneno.payment.AccountEditForm;
import hu.calneno.payment.CardPaymentScreen;
import hu.calneno.payment.Home;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.MainMenu;
import hu.calneno.payment.MainScreen;
import hu.calneno.payment.PinPromptScreen;
import hu.calneno.recurring.DetailScreen;
import hu.calneno.recurring.RecurringRules;
import hu.calneno.recurring.SubmitScreen;
import hu.calneno.recurring.WebPageScreen;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.Item;
import hu.calneno.ui.ItemList;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.SelectionMenu;

/** A bill paid with recurring payment, seen in the recurring list and stopped, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecurringTest {

	/**
	 * A new host for each test, built in start and stopped in stop; it supplies the activity
	 * controller, the server and the screen helpers used below.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		// Cleared before the run so ids that an earlier test left in the static list cannot affect
		// this one.
		registeredIds().clear();
	}

	@After
	public void stop() {
		host.stop();
		registeredIds().clear();
	}

	@Test
	public void billSetToRecurIsListedAndStopped() throws Exception {
		host.server.issueInvoice("DC100001", "Water Works", "4500");
		Map<String, String> bill = host.server.invoices.get(0);
		String[] recurring = {"IsRecurring", "true", "RecurringOcassionLimit", "12", "RecurringMaxAmount", "9000",
				"RecurringFrequencyCode", "MONTHLY", "RecurringSeqNo", "1"};
		// Copies the key/value pairs two at a time: i=0 puts IsRecurring=true, i=2 puts
		// RecurringOcassionLimit=12, up to i=8 for RecurringSeqNo; the array must keep an even
		// length or recurring[i + 1] overruns.
		for (int i = 0; i < recurring.length; i += 2) {
			bill.put(recurring[i], recurring[i + 1]);
		}
		host.firstStart("1234");
		choose("pendingItem");
		InvoiceForm form = host.waitFor(InvoiceForm.class);
		touch((IconButton) field(form, "payButton")); // recurring is ticked on the form: its terms, then its limits
		// The terms page and the details screen are each answered directly through callBack with
		// command 244 and a null source, so no view is touched.
		host.waitFor(WebPageScreen.class).callBack(null, 244);
		host.waitFor(DetailScreen.class).callBack(null, 244);
		CardPaymentScreen cards = host.waitFor(CardPaymentScreen.class);
		// onItemHide on the add-card item leads to the new-card form here; TopupTest reaches the
		// same form with host.tap.
		cards.onItemHide((Item) field(cards, "addCardItem"));
		host.waitFor(AccountEditForm.class);
		host.type("numberField", "4908366099900425");
		host.type("nameField", "1230");
		host.type("codeField", "123");
		host.press(1);
		host.waitFor(PinPromptScreen.class);
		host.type("pinField", "1234");
		host.press(1);
		// The payment counts as done only once a message box containing "Payment accepted" is
		// showing; only then is the bill's flag read.
		host.waitUntil(() -> host.screen() instanceof MessageBox && host.text((MessageBox) host.screen()).contains("Payment accepted"));
		assertEquals("true", bill.get("IsRecurringOn"));

		host.controller.pause().stop().destroy(); // the next start of the app: a new process remembers no submitted ids
		registeredIds().clear();
		// An empty Intent restarts the activity; with the user already stored, it is expected to
		// reach the main screen without a first-start run.
		host.start(new Intent());
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		choose("statusItem");
		host.waitFor(hu.calneno.consent2.MainScreen.class);
		// LegalMenu is reached through its private static INSTANCE field, read with get(null)
		// because the field is static.
		Field instance = LegalMenu.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		LegalMenu legal = (LegalMenu) instance.get(null);
		legal.onItemSelected((ListItem) field(legal, "backRow")); // the recurring payments
		MainMenu list = host.waitFor(MainMenu.class);
		select(list, 1); // under the segment bar
		Home home = host.waitFor(Home.class);
		home.callBack(field(home, "recurringButton"), null);
		SubmitScreen submit = host.waitFor(SubmitScreen.class);
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// The submit control is found by a content description equal to Strings.getString(241) in
		// the current language; found.get(0) throws if nothing matches.
		submit.findViewsWithText(found, hu.calneno.payment.Strings.getString(241), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		found.get(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)); // submit
		// Both conditions are needed, because being back on Home alone does not show that the
		// server has seen the stop.
		host.waitUntil(() -> host.screen() == Home.getInstance() && "false".equals(bill.get("IsRecurringOn")));
		assertEquals(View.GONE, ((IconButton) field(home, "recurringButton")).getView().getVisibility());
	}

	@SuppressWarnings("unchecked")
	private static List<String> registeredIds() {
		try {
			Field f = RecurringRules.class.getDeclaredField("registeredTransactionIds");
			f.setAccessible(true);
			return (List<String>) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sends only a bare ACTION_DOWN at time 0 and position 0,0 to the button's onTouch, with no
	 * ACTION_UP, so this relies on the button acting on the down event.
	 */
	private void touch(IconButton button) {
		button.onTouch(button.getView(), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/**
	 * The current screen must be a SelectionMenu or the cast fails; the item is one of
	 * MainScreen's named fields.
	 */
	private void choose(String item) throws Exception {
		((SelectionMenu) host.screen()).dispatchSelect((Item) field(MainScreen.getInstance(), item));
	}

	/**
	 * Takes the row at index from the private itemAdapter declared on ItemList, so menu must be an
	 * ItemList. It calls getItem(int) reflectively and records the row as last selected before
	 * dispatching it.
	 */
	private void select(SelectionMenu menu, int index) throws Exception {
		Field f = ItemList.class.getDeclaredField("itemAdapter");
		f.setAccessible(true);
		Object adapter = f.get(menu);
		Item item = (Item) adapter.getClass().getMethod("getItem", int.class).invoke(adapter, index);
		menu.setLastSelected(item);
		menu.dispatchSelect(item);
	}
}
