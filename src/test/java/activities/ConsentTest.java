/*
 * Drives the app's login-time consent flows and the finance assistant's settings through an
 * AppHost, and checks both the app's Database settings and what host.server recorded in its
 * request log and per-user maps. Each test gets a fresh host and does a first start with PIN 1234.
 * It then changes server or settings state and calls restart, so the next login sees the change.
 * Helpers read private fields by reflection to pick menu items and check-box rows the way a user
 * tap does.
 */
package activities;

import static activities.AppHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import android.app.AlertDialog;
import org.robolectric.shadows.ShadowAlertDialog;



import hu.calneno.consent.ConsentFragment;
import hu.calneno.consent2.ListItem;
import hu.calneno.consent2.MarketingMenu;
import hu.calneno.session.Database;
import hu.calneno.ui.Item;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.SelectionMenu;

import hu.calneno.payment.HtmlPage;
import hu.calneno.payment.MainScreen;

/** The EULA at login and the finance assistant's functions, from MainActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

	/**
	 * A new host is made for each test in start and stopped in stop, so no user or server state
	 * carries from one test to the next.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void newEulaAtLoginLetsInOnlyWhenAccepted() throws Exception {
		host.firstStart("1234");
		// Setting the server's latest EULA version to 002 makes the restart's login expect the
		// EULA page before the main menu.
		host.server.texts.put("EulaLastVersion", "002");
		restart();
		assertEquals(87, host.waitFor(HtmlPage.class).getTitle());
		host.press(26); // decline
		// Declining still reaches the main menu, but the pending item must stay disabled and no
		// accept request may have been logged.
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		assertFalse(enabled("pendingItem"));
		assertFalse(host.server.requests.contains("DC_EULAACCEPTREQ"));
		// The EULA was not accepted, so the next login shows it again; accepting enables the
		// pending item and stores 002 as the user's accepted version on the server.
		restart();
		host.waitFor(HtmlPage.class);
		host.press(72); // accept
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		assertTrue(enabled("pendingItem"));
		assertEquals("002", host.server.users.get("DC100001").get("EulaAcceptedVersion"));
	}

	@Test
	public void newFinanceTermsAtLoginAreAcceptedOrTheFunctionsGoOff() throws Exception {
		host.firstStart("1234");
		Map<String, String> user = host.server.users.get("DC100001");
		// The finance functions are switched on locally first, so that isPfmEnabled can be checked
		// as off after the declining round.
		Database.getInstance().getSettings().setPfmSettings(true, false, false, false);
		// Two rounds: 72 accepts the new terms and 184 declines them. Each round resets the server
		// user to functions on and terms not accepted, so the restart shows the InfoScreen again.
		for (int command : new int[] {72, 184}) {
			user.put("CsekkoloFunctionsOn", "KIAD_BEVET");
			user.put("CsekkoloEulaAccepted", "false"); // new finance terms
			restart();
			host.waitUntil(() -> host.screen() != null && host.screen().getClass().getSimpleName().equals("InfoScreen"));
			host.press(command);
			if (command == 184) { // declined: confirmed, the functions go off
				host.waitFor(MessageBox.class);
				host.press(33);
			}
			// A round ends only when the main menu is back and the server has logged the request
			// for that choice: DC_EULAACCEPTREQ after 72, DC_PFMDISABLEREQ after 184.
			host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen()
					&& host.server.requests.contains(command == 72 ? "DC_EULAACCEPTREQ" : "DC_PFMDISABLEREQ"));
		}
		// After the declining round the server's function list becomes an empty string, and the
		// local setting goes off as well.
		host.waitUntil(() -> "".equals(user.get("CsekkoloFunctionsOn")));
		assertFalse(Database.getInstance().getSettings().isPfmEnabled());
	}

	@Test
	public void financeFunctionsAreSwitchedOnChangedAndOff() throws Exception {
		host.firstStart("1234");
		Map<String, String> user = host.server.users.get("DC100001");
		// First pass, with the functions off: the terms page, the InfoScreen, the alert's positive
		// button, then the ConsentFragment. Saving with its defaults stores all four functions and
		// turns the local setting on.
		tapYes(); // not on yet: the terms, then the server's copy of the finance terms
		host.waitFor(HtmlPage.class);
		host.press(249);
		host.waitUntil(() -> host.screen() != null && host.screen().getClass().getSimpleName().equals("InfoScreen"));
		host.press(72);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.waitFor(ConsentFragment.class);
		host.press(1);
		host.waitFor(MessageBox.class);
		assertEquals("KIAD_BEVET,KTG_KERET,KEZI_TRAN,NAGY_ELTERES", user.get("CsekkoloFunctionsOn"));
		assertTrue(Database.getInstance().getSettings().isPfmEnabled());

		tapYes(); // on: the functions to change
		// Toggling the major row drops NAGY_ELTERES, which leaves three functions.
		tick(host.waitFor(ConsentFragment.class), "majorCheckbox");
		host.press(1);
		host.waitFor(MessageBox.class);
		assertEquals("KIAD_BEVET,KTG_KERET,KEZI_TRAN", user.get("CsekkoloFunctionsOn"));

		tapYes();
		tick(host.waitFor(ConsentFragment.class), "masterCheckbox"); // none: switch off, confirmed
		host.press(1);
		host.waitFor(MessageBox.class);
		host.press(33);
		// The test waits for the local setting to go off after the confirmation, and only then
		// checks that the server's list is empty.
		host.waitUntil(() -> !Database.getInstance().getSettings().isPfmEnabled());
		assertEquals("", user.get("CsekkoloFunctionsOn"));
	}

	/** Settings, then the finance assistant's "yes" row of the marketing panel. */
	private void tapYes() throws Exception {
		// Any WaitScreen is waited out and a leftover MessageBox is dismissed. If the main menu is
		// showing, its statusItem opens settings; if settings are already showing, that step is
		// skipped.
		host.waitUntil(() -> !(host.screen() instanceof hu.calneno.payment.WaitScreen));
		if (host.screen() instanceof MessageBox) {
			host.press(1);
		}
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen() || host.screen() instanceof hu.calneno.consent2.MainScreen);
		if (host.screen() == MainScreen.getInstance().getScreen()) {
			((SelectionMenu) host.screen()).dispatchSelect((Item) field(MainScreen.getInstance(), "statusItem"));
			host.waitFor(hu.calneno.consent2.MainScreen.class);
		}
		MarketingMenu menu = MarketingMenu.getInstance();
		menu.onItemSelected((ListItem) field(menu, "yesRow"));
	}

	/** The user's tap on a check box row. */
	private static void tick(Object owner, String row) throws Exception {
		// Clicks every CompoundButton child of the row's ViewGroup, which toggles it; a row
		// without one is left as it was.
		android.view.ViewGroup r = (android.view.ViewGroup) field(owner, row);
		for (int i = 0; i < r.getChildCount(); i++) {
			if (r.getChildAt(i) instanceof android.widget.CompoundButton) {
				r.getChildAt(i).performClick();
			}
		}
	}

	/** The app closed and started again: it logs in with the stored user. */
	private void restart() {
		// The full pause, stop and destroy teardown runs before the new start. Clearing the
		// request log means later checks see only this login's requests.
		host.controller.pause().stop().destroy();
		host.server.requests.clear();
		host.start(new Intent());
	}

	/** Whether the main menu's item held in MainScreen's field is enabled. */
	private static boolean enabled(String item) throws Exception {
		// getDeclaredField throws NoSuchFieldException for an unknown name, which fails the test.
		Field f = MainScreen.class.getDeclaredField(item);
		f.setAccessible(true);
		return ((hu.calneno.ui.ListItem) f.get(MainScreen.getInstance())).isEnabled();
	}
}
