/*
 * Exercises the jobs reachable from the main menu and the settings panels against host.server.
 * Setup seeds three invoices for user DC100001, two PENDING and one PAID, before the first start,
 * so every list has known contents. Navigation goes through reflection: choose dispatches a
 * MainScreen item, settings opens the settings screen, panel fetches a settings panel through its
 * static INSTANCE field, and tap and select pick rows as a tap would. Assertions read the app's
 * Database settings and what the server recorded. listModelParsesRowsAndEmptyReply instead calls
 * PaymentTableModel directly.
 */
package activities;

import static activities.AppHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import hu.calneno.consent2.EmailForm;
import hu.calneno.consent2.ItemPanel;
import hu.calneno.payment.BitmapScreen;
import hu.calneno.payment.Home;
import hu.calneno.payment.HtmlPage;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.MainMenu;
import hu.calneno.payment.MainScreen;
import hu.calneno.payment.NotifyIntervalScreen;
import hu.calneno.payment.PaymentTableModel;
import hu.calneno.payment.PeriodListScreen;
import hu.calneno.payment.PinEntryScreen;
import hu.calneno.payment.Strings;
import hu.calneno.payment.TopupScreen;
import hu.calneno.session.Database;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Item;
import hu.calneno.ui.ItemList;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

/** The jobs reached from the main menu, from MainActivity against the payment-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		// Invoices are added before firstStart, so the server already holds them when the app logs
		// in and loads its lists.
		invoice("T1", "PENDING", "Water Works", "1200");
		invoice("T2", "PENDING", "Power Co", "8800");
		invoice("T3", "PAID", "Gas Co", "4500");
		host.firstStart("1234");
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void pendingListOpensAnInvoice() throws Exception {
		choose("pendingItem");
		host.waitFor(MainMenu.class);
		// The menu holds one item more than the pending invoices: with T1 and T2 seeded, getCount
		// is 3, and 3 - 1 = 2.
		assertEquals(2, MainMenu.getInstance().getCount() - 1);
		// Index 1 is expected to open T2, the second PENDING invoice in seed order.
		select(MainMenu.getInstance(), 1);
		InvoiceForm form = host.waitFor(InvoiceForm.class);
		assertEquals("T2", XmlDocumentParser.getString((XmlNode) field(form, "invoiceData"), "TransactionID"));
	}

	@Test
	public void paidInvoiceShowsItsQrCodeAndTakesTheMailNotice() throws Exception {
		// With verification checked and an address stored, the mail-notice box must name the
		// address, and the server must store it as the user's Email.
		Database.getInstance().getSettings().setPaymentVerificationChecked(true);
		Database.getInstance().getSettings().setPaymentVerificationEmail("user@example.com");
		choose("paidItem");
		host.waitFor(MainMenu.class);
		select(MainMenu.getInstance(), 0);
		Home home = host.waitFor(Home.class);
		// Home's buttons are triggered through callBack with the private button field, without any
		// touch event.
		home.callBack(field(home, "qrButton"), null);
		assertTrue(field(host.waitFor(BitmapScreen.class), "bitmap") != null);
		home.callBack(field(home, "notifyOffButton"), null);
		MessageBox box = host.waitFor(MessageBox.class);
		assertTrue(host.text(box).contains("user@example.com"));
		assertEquals("user@example.com", host.server.users.get("DC100001").get("Email"));
	}

	@Test
	public void helpAndIssuersShowTheServersTexts() throws Exception {
		// The log is cleared so that it holds exactly DC_INFOREQ after the help page opens.
		host.server.requests.clear();
		choose("helpItem");
		assertEquals(123, host.waitFor(HtmlPage.class).getTitle());
		assertEquals("[DC_INFOREQ]", host.server.requests.toString());
		host.press(2);
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		settings();
		tap(panel("LegalMenu"), "issuersRow");
		HtmlPage page = host.waitFor(HtmlPage.class);
		assertEquals(14, page.getTitle());
		// The issuers page is expected to load the issuer names joined by newlines, in the order
		// the invoices were seeded.
		assertEquals("Water Works\nPower Co\nGas Co", shadowOf((WebView) field(page, "webView")).getLastLoadData().data);
	}

	@Test
	public void pinChangeRefusesAMismatchedRepeat() throws Exception {
		settings();
		tap(panel("LegalMenu"), "termsRow");
		host.waitFor(PinEntryScreen.class);
		// The arguments are the current PIN, the new PIN and its repeat. 5678 against 5679 must
		// give Strings.get(55) and send no DC_CHANGEPINREQ; a matching repeat changes the PIN on
		// the server.
		pins("1234", "5678", "5679");
		assertTrue(host.text(host.waitFor(MessageBox.class)).contains(Strings.get(55)));
		assertTrue(!host.server.requests.contains("DC_CHANGEPINREQ"));
		host.press(1);
		host.waitFor(PinEntryScreen.class);
		pins("1234", "5678", "5678");
		assertTrue(host.text(host.waitFor(MessageBox.class)).contains("The PIN has been changed."));
		assertTrue(host.server.users.get("DC100001").containsKey("NewPIN"));
	}

	@Test
	public void emailFormRefusesEmptyAndMalformedAddresses() throws Exception {
		settings();
		tap(panel("SubscriptionMenu"), "subscribeRow");
		// Both the empty address and user@example must give the Strings.get(192) message. Pressing
		// 1 dismisses it and brings the form back for the next try.
		for (String address : new String[] {"", "user@example"}) {
			host.waitFor(EmailForm.class);
			host.type("emailField", address);
			host.type("confirmEmailField", address);
			host.press(1);
			assertTrue(host.text(host.waitFor(MessageBox.class)).contains(Strings.get(192)));
			host.press(1);
		}
		host.waitFor(EmailForm.class);
		host.type("emailField", "new@example.com");
		host.type("confirmEmailField", "new@example.com");
		host.press(1);
		host.waitFor(hu.calneno.consent2.MainScreen.class);
		assertEquals("new@example.com", Database.getInstance().getSettings().getPaymentVerificationEmail(null));
	}

	@Test
	public void languageChangeShowsTheMenuInTheOtherLanguage() throws Exception {
		settings();
		// The current index is saved so the finally block restores it; Strings is static, so the
		// language would otherwise carry into later tests.
		int hu = java.util.Arrays.asList(Strings.getLanguageCodes()).indexOf("HU");
		int was = Strings.currentLanguageIndex();
		try {
			ItemPanel languages = panel("LanguageMenu");
			languages.onItemSelected(languages.getItem(hu));
			host.waitFor(hu.calneno.consent2.MainScreen.class);
			assertEquals("HU", host.server.users.get("DC100001").get("Language"));
			host.press(2);
			host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
			// After the switch, string 4 must come back in Hungarian.
			assertEquals("Befizetendő számlák", Strings.getString(4));
		} finally {
			Strings.setLanguage(was);
		}
	}

	@Test
	public void fontSizeResultCountAndNotifyIntervalAreKept() throws Exception {
		settings();
		tap(panel("SubscriptionMenu"), "emailRow");
		// The second interval, index 1, is checked here and must still be checked after
		// host.restart near the end of the test.
		notifyIntervals(host.waitFor(NotifyIntervalScreen.class))[1].setChecked(true);
		host.press(1);
		host.waitFor(hu.calneno.consent2.MainScreen.class);
		tap(panel("PreferencesMenu"), "accountRow");
		// Picking index 2 must set FontStyle's size index to 2. The stored font setting is waited
		// for rather than asserted at once.
		select(host.waitFor(PeriodListScreen.class), 2);
		host.waitFor(hu.calneno.consent2.MainScreen.class);
		assertEquals(2, FontStyle.getSizeIndex());
		host.waitUntil(() -> Database.getInstance().getSettings().getFont(-1) == 2);
		tap(panel("SubscriptionMenu"), "infoRow");
		host.waitFor(TopupScreen.class);
		// The amount typed on the TopupScreen becomes the stored maxResults, so 20 typed gives 20.
		host.type("amountField", "20");
		host.press(1);
		host.waitFor(MessageBox.class);
		assertEquals(20, Database.getInstance().getSettings().getMaxResults());
		host.restart();
		settings();
		tap(panel("SubscriptionMenu"), "emailRow");
		assertTrue(notifyIntervals(host.waitFor(NotifyIntervalScreen.class))[1].isChecked());
	}

	private static CheckBoxRow[] notifyIntervals(NotifyIntervalScreen screen) throws Exception {
		return (CheckBoxRow[]) field(screen, "checkBoxes");
	}

	@Test
	public void listModelParsesRowsAndEmptyReply() {
		PaymentTableModel model = PaymentTableModel.getInstance();
		// A null return marks a reply that parsed. Two Transaction rows give a column count of 2,
		// with B at index 1. An empty TransactionList resets the count to 0, and an empty byte
		// array returns non-null.
		assertEquals(null, model.parseResponse(("<DC_TRANSACTIONLISTREP><TransactionList><Transaction><TransactionID>A</TransactionID>"
				+ "</Transaction><Transaction><TransactionID>B</TransactionID></Transaction></TransactionList></DC_TRANSACTIONLISTREP>").getBytes()));
		assertEquals(2, model.getColumnCount());
		assertEquals(1, model.indexOfValue("TransactionID", "B"));
		assertEquals(null, model.parseResponse("<DC_TRANSACTIONLISTREP><TransactionList/></DC_TRANSACTIONLISTREP>".getBytes()));
		assertEquals(0, model.getColumnCount());
		assertTrue(model.parseResponse(new byte[0]) != null);
	}

	/** The settings screen, from the main menu. */
	private void settings() throws Exception {
		choose("statusItem");
		host.waitFor(hu.calneno.consent2.MainScreen.class);
	}

	/** A panel of the settings screen. */
	private static ItemPanel panel(String name) throws Exception {
		// The class is loaded by name from hu.calneno.consent2; f.get(null) works because INSTANCE
		// is static.
		Field f = Class.forName("hu.calneno.consent2." + name).getDeclaredField("INSTANCE");
		f.setAccessible(true);
		return (ItemPanel) f.get(null);
	}

	/** A row of a settings panel, tapped. */
	private void tap(ItemPanel panel, String row) throws Exception {
		panel.onItemSelected((hu.calneno.consent2.ListItem) field(panel, row));
	}

	private void pins(String pin, String newPin, String confirm) throws Exception {
		host.type("pinField", pin);
		host.type("newPinField", newPin);
		host.type("confirmPinField", confirm);
		host.press(1);
	}

	/**
	 * Builds one server invoice for user DC100001 with a fixed HUF currency, due date and status
	 * date; the QR value is HCT1 followed by the id.
	 */
	private void invoice(String id, String type, String issuer, String amount) {
		Map<String, String> inv = new HashMap<>();
		inv.put("UserID", "DC100001");
		inv.put("Type", type);
		inv.put("TransactionID", id);
		inv.put("InvoiceId", "INV-" + id);
		inv.put("Szamlakibocsato", issuer);
		inv.put("Osszeg", amount);
		inv.put("Currency", "HUF");
		inv.put("FizetesHatarideje", "20261231");
		inv.put("StatusDate", "20261201");
		inv.put("QR", "HCT1" + id);
		inv.put("NotifyMailCtr", "0");
		host.server.invoices.add(inv);
	}

	/** The main menu's item held in MainScreen's field, chosen as the user's tap does. */
	private void choose(String field) throws Exception {
		Field f = MainScreen.class.getDeclaredField(field);
		f.setAccessible(true);
		((SelectionMenu) host.screen()).dispatchSelect((Item) f.get(MainScreen.getInstance()));
	}

	/** The list's item at index, chosen as the user's tap does (SelectionMenu.onItemHide). */
	private void select(SelectionMenu menu, int index) throws Exception {
		// The private itemAdapter of ItemList is read and its getItem is called reflectively. The
		// item is set as last selected before dispatchSelect, matching the onItemHide path.
		Field f = ItemList.class.getDeclaredField("itemAdapter");
		f.setAccessible(true);
		Object adapter = f.get(menu);
		Item item = (Item) adapter.getClass().getMethod("getItem", int.class).invoke(adapter, index);
		menu.setLastSelected(item);
		menu.dispatchSelect(item);
	}
}
