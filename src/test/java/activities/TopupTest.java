/*
 * Exercises mobile top-up from the main menu under Robolectric. Each test starts the app once,
 * walks to a provider's product and fills in the phone number, then checks what the test server
 * recorded. A typed number is paid by new card and PIN and later shows as one paid row, and a
 * number picked from the phone book fills the form. An amount the product no longer allows is
 * refused with its range, and a too-short number is refused before any top-up check reaches the
 * server.
 */
package activities;

import static activities.AppHost.field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import hu.calneno.payment.CardPaymentScreen;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.MainMenu;
import hu.calneno.payment.MainScreen;
import hu.calneno.payment.MobileTopupScreen;
import hu.calneno.payment.PinPromptScreen;
import hu.calneno.payment.ProviderCategoryScreen;
import hu.calneno.payment.ProviderDetailScreen;
import hu.calneno.payment.Strings;
import hu.calneno.ui.EditField;
import hu.calneno.ui.Item;
import hu.calneno.ui.PhoneNumberField;
import hu.calneno.ui.SelectionMenu;

/** Mobile top-up from the main menu, against the payment-server stand-in's top-up offers. */
@RunWith(RobolectricTestRunner.class)
public class TopupTest {

	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		// PhoneBook is registered under the contacts authority before the app starts, so the alias
		// field's lookups reach it.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY); // the phone's contacts
		host.firstStart("1234");
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void typedNumberIsToppedUpByCardAndPinAndListedAsPaid() throws Exception {
		MobileTopupScreen topup = openTopup(1);
		number(topup, "primaryNumberField", "1234567");
		number(topup, "secondaryNumberField", "1234567");
		host.press(1);
		payWithNewCard();
		Map<String, String> paid = host.server.invoices.get(0);
		host.waitUntil(() -> "PAID".equals(paid.get("Type")));
		// The typed digits 1234567 are expected back with 3620 in front; product index 1 gives the
		// amount 5000.
		assertEquals("36201234567", paid.get("TopupPhoneNo"));
		assertEquals("5000", paid.get("Osszeg"));
		host.message("Payment accepted");
		host.press(1);
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		host.tap((SelectionMenu) host.screen(), (Item) field(MainScreen.getInstance(), "paidItem"));
		// Waits for the paid list to hold more than one row; exactly one row beyond the first
		// means the top-up is the only paid item.
		host.waitUntil(() -> host.screen() instanceof MainMenu && MainMenu.getInstance().getCount() > 1);
		assertEquals(1, MainMenu.getInstance().getCount() - 1);
	}

	@Test
	public void numberIsPickedFromAContact() throws Exception {
		MobileTopupScreen topup = openTopup(0);
		AutoCompleteTextView alias = (AutoCompleteTextView) ((EditField) field(topup, "aliasField")).getChildAt(1);
		alias.setText("Ann"); // the phone book offers its matches; the user taps the first
		// Idling the main looper lets the filter results arrive before the drop-down is shown; the
		// popup is read from AutoCompleteTextView's private mPopup field.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		alias.showDropDown();
		android.widget.ListView offers = ((android.widget.ListPopupWindow) field(alias, "mPopup")).getListView();
		offers.performItemClick(offers.getAdapter().getView(0, null, offers), 0, 0);
		host.press(1);
		host.waitFor(InvoiceForm.class);
		// The contact's "+36 30 123 4567" is expected as 36301234567, with the plus sign and
		// spaces gone, and product 0's amount as 2000.
		assertEquals("36301234567", host.server.invoices.get(0).get("TopupPhoneNo"));
		assertEquals("2000", host.server.invoices.get(0).get("Osszeg"));
	}

	@Test
	public void amountOutsideTheProductsRangeIsRefused() throws Exception {
		MobileTopupScreen topup = openTopup(1);
		// ValueMax is lowered after the screen already has the product, so the refusal must come
		// from the server's own check, and no invoice is created.
		host.server.topupProducts.get(1).put("ValueMax", "3000"); // the provider's offer narrowed after the list came
		number(topup, "primaryNumberField", "1234567");
		number(topup, "secondaryNumberField", "1234567");
		host.press(1);
		host.message("Telecom 5000 takes 1000 to 3000 HUF.");
		assertEquals(0, host.server.invoices.size());
	}

	@Test
	public void malformedNumberIsRefused() throws Exception {
		MobileTopupScreen topup = openTopup(0);
		// Five digits are refused on the device, and the asserts check that no DC_CHECKTOPUPREQ is
		// sent.
		number(topup, "primaryNumberField", "12345");
		number(topup, "secondaryNumberField", "12345");
		host.press(1);
		host.message(Strings.get(183));
		assertFalse(host.server.requests.contains("DC_CHECKTOPUPREQ"));
	}

	/** A contacts provider as the phone's: one person with a mobile number. */
	public static final class PhoneBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER});
			c.addRow(new Object[] {"Anna", "+36 30 123 4567"});
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Main menu → top-up → the first provider → its product at index: the top-up screen. */
	private MobileTopupScreen openTopup(int product) throws Exception {
		// Taps the top-up item, then the first provider, then the product at the given index,
		// waiting for each screen before tapping on it.
		host.tap((SelectionMenu) host.screen(), (Item) field(MainScreen.getInstance(), "digiMobilItem"));
		ProviderCategoryScreen providers = host.waitFor(ProviderCategoryScreen.class);
		host.tap(providers, AppHost.item(providers, 0));
		ProviderDetailScreen products = host.waitFor(ProviderDetailScreen.class);
		host.tap(products, AppHost.item(products, product));
		return host.waitFor(MobileTopupScreen.class);
	}

	/** The form's Pay, a new card, the PIN. */
	private void payWithNewCard() throws Exception {
		// Touches Pay with a bare ACTION_DOWN, adds a new card, fills in the card form and enters
		// PIN 1234; it returns once the PIN is submitted and leaves the outcome to the caller.
		InvoiceForm form = host.waitFor(InvoiceForm.class);
		hu.calneno.ui.IconButton pay = (hu.calneno.ui.IconButton) field(form, "payButton");
		pay.onTouch(pay.getView(), android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
		CardPaymentScreen cards = host.waitFor(CardPaymentScreen.class);
		host.tap(cards, (Item) field(cards, "addCardItem"));
		host.waitFor(hu.calneno.payment.AccountEditForm.class);
		host.type("numberField", "4908366099900425");
		host.type("nameField", "1230");
		host.type("codeField", "123");
		host.press(1);
		host.waitFor(PinPromptScreen.class);
		host.type("pinField", "1234");
		host.press(1);
	}

	/** Digits typed into a number field of the top-up screen. */
	private static void number(MobileTopupScreen topup, String name, String digits) throws Exception {
		((EditText) ((PhoneNumberField) field(topup, name)).getChildAt(2)).setText(digits);
	}
}
