/*
 * Drives bill payment by QR code through the app's payment screens under Robolectric, with AppHost
 * holding the payment server. The scanner's camera frame is replaced by a generated image. Content
 * is rendered to pixels with QRCodeWriter and passed to CaptureActivity.showToCamera; the activity
 * the app starts for a result is then built and its result handed back. The tests then walk
 * screens by tapping items, typing into named fields and pressing numbered commands. Scans start
 * from the main MainScreen, so the helpers expect it to be showing.
 */
package activities;

import static activities.AppHost.field;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

import hu.calneno.payment.AccountEditForm;
import hu.calneno.payment.AliasListScreen;
import hu.calneno.payment.CardPaymentScreen;
import hu.calneno.payment.InputScreen;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.MainScreen;
import hu.calneno.payment.PinPromptScreen;
import hu.calneno.payment.qr.PCardQrCodec;
import hu.calneno.ui.Item;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.SelectionMenu;

/** Paying a bill from its QR code, from the main menu against the payment-server stand-in and the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QrPaymentTest {

	/**
	 * A new AppHost per test, stopped after it.
	 */
	private AppHost host;

	@Before
	public void start() throws Exception {
		host = new AppHost();
		// the scanner's beep: the device plays it as a short silent sound
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@After
	public void stop() {
		host.stop();
	}

	/**
	 * Pays a scanned bill with a newly added card and the PIN. Rescanning the same bill then gives
	 * "This bill is paid.", and the paid list afterwards has a count of two.
	 */
	@Test
	public void scannedBillIsPaidWithANewCardAndThePin() throws Exception {
		host.firstStart("1234");
		String qr = host.server.issueInvoice("DC100001", "Water Works", "4500");
		CardPaymentScreen cards = payFromTheForm(qr);
		host.tap(cards, (Item) field(cards, "addCardItem"));
		host.waitFor(AccountEditForm.class);
		host.type("numberField", "4908366099900425");
		host.type("nameField", "1230");
		host.type("codeField", "123");
		host.press(1);
		host.waitFor(PinPromptScreen.class);
		host.type("pinField", "1234");
		host.press(1);
		// Invoice 0 is the bill just issued; its Type turns to PAID when the server accepts the
		// payment.
		Map<String, String> bill = host.server.invoices.get(0);
		host.waitUntil(() -> "PAID".equals(bill.get("Type")));
		host.message("Payment accepted");
		host.press(1);
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		scanFromMenu(qr);
		host.waitFor(InputScreen.class);
		host.press(1);
		host.message("This bill is paid.");
		host.tap((SelectionMenu) MainScreen.getInstance().getScreen(), (Item) field(MainScreen.getInstance(), "paidItem"));
		host.waitFor(hu.calneno.payment.MainMenu.class);
		// The count minus one must be 1, so the menu holds exactly two entries.
		assertEquals(1, hu.calneno.payment.MainMenu.getInstance().getCount() - 1);
	}

	/**
	 * A refusal registered for the bill's TransactionID ends the first attempt in "Wrong PIN.";
	 * after command 2 the PIN prompt returns, and the second attempt pays.
	 */
	@Test
	public void wrongPinEndsInTheRefusalAndTheRightOnePays() throws Exception {
		host.firstStart("1234");
		String qr = host.server.issueInvoice("DC100001", "Gas Co", "1200");
		// Refusals are keyed by TransactionID, so only this bill is refused.
		host.server.paymentRefusals.put(host.server.invoices.get(0).get("TransactionID"), "EBADPW");
		CardPaymentScreen cards = payFromTheForm(qr);
		host.tap(cards, AppHost.item(cards, 0));
		host.waitFor(PinPromptScreen.class);
		host.type("pinField", "9999");
		host.press(1);
		host.message("Wrong PIN.");
		host.press(2);
		host.waitFor(PinPromptScreen.class);
		host.type("pinField", "1234");
		host.press(1);
		host.message("Payment accepted");
		assertEquals("PAID", host.server.invoices.get(0).get("Type"));
	}

	/**
	 * A blank image must show the scanner's message, Strings.get(124), and send no DC_QRCODEREQ to
	 * the server.
	 */
	@Test
	public void unreadableImageEndsInTheScannersMessage() throws Exception {
		host.firstStart("1234");
		scanFromMenu(null);
		host.waitUntil(() -> host.screen() instanceof MessageBox);
		assertEquals(hu.calneno.payment.Strings.get(124).trim(), host.text((MessageBox) host.screen()).trim());
		assertTrue(!host.server.requests.contains("DC_QRCODEREQ"));
	}

	/**
	 * Readable content that is not a bill reaches the server, whose answer is shown after the
	 * input screen.
	 */
	@Test
	public void unknownQrEndsInTheServersMessage() throws Exception {
		host.firstStart("1234");
		scanFromMenu("NOT-A-BILL-42");
		host.waitFor(InputScreen.class);
		host.press(1);
		host.message("Unknown QR code");
	}

	/**
	 * After paying, the bill is saved as a template named Water. Saving must change UsedServices
	 * from DIGICSEKK to "DIGICSEKK,DIGIBILL". The template then pays a second bill of 5200, which
	 * the server records as invoice 1.
	 */
	@Test
	public void paidBillIsSavedAsTemplateAndTheNextBillPaidFromIt() throws Exception {
		host.firstStart("1234");
		host.server.users.get("DC100001").put("UsedServices", "DIGICSEKK"); // no templates yet: saving one turns DIGIBILL on
		host.restart(); // it logs in with the stored user and gets its services anew
		String qr = host.server.issueInvoice("DC100001", "Water Works", "4500");
		// Without TemplateAllowed on the bill, the save-as-template question is not part of this
		// flow.
		host.server.invoices.get(0).put("TemplateAllowed", "true");
		CardPaymentScreen cards = payFromTheForm(qr);
		payWithTheFirstCard(cards);
		host.press(1);
		host.message("Do you want to save this payment as a template?"); // text 141
		host.press(33);
		host.waitFor(hu.calneno.payment.BillPaymentForm.class);
		host.press(152);
		host.type("aliasField", "Water");
		host.press(30);
		host.waitFor(hu.calneno.payment.MainMenu.class);
		assertEquals("DIGICSEKK,DIGIBILL", host.server.users.get("DC100001").get("UsedServices"));
		host.press(2);
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		host.tap((SelectionMenu) MainScreen.getInstance().getScreen(), (Item) field(MainScreen.getInstance(), "digiBillItem"));
		hu.calneno.payment.MainMenu templates = host.waitFor(hu.calneno.payment.MainMenu.class);
		host.tap(templates, AppHost.item(templates, 0));
		// The template's dialog is found structurally: the first child of its content view holds
		// the buttons, and child 1 of those is clicked.
		host.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
		android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog
				.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick(); // Pay
		host.waitFor(hu.calneno.payment.BillPaymentForm.class);
		host.type("amountField", "5200"); // the next bill's amount
		host.press(27);
		cards = host.waitFor(CardPaymentScreen.class);
		payWithTheFirstCard(cards);
		// Paying from the template creates a second invoice on the server, at index 1, with the
		// amount typed in.
		assertEquals("PAID", host.server.invoices.get(1).get("Type"));
		assertEquals("5200", host.server.invoices.get(1).get("PaymentAmount"));
	}

	/**
	 * A remark and a coupon go out before the card payment: the coupon is confirmed, and the
	 * remark lands in Notes2. Using the same coupon on a second bill is refused, and the coupon
	 * field is empty again.
	 */
	@Test
	public void remarkAndCouponAreSentBeforeThePayment() throws Exception {
		host.firstStart("1234");
		String qr = host.server.issueInvoice("DC100001", "Power Co", "8800");
		host.server.invoices.get(0).put("CouponEnabled", "true");
		// The coupon code the server will accept once.
		String coupon = host.server.issueCoupon();
		tapPay(scanToTheForm(qr), "March", coupon);
		host.message("Coupon " + coupon + " accepted.");
		host.press(1);
		CardPaymentScreen cards = host.waitFor(CardPaymentScreen.class);
		payWithTheFirstCard(cards);
		assertEquals("March", host.server.invoices.get(0).get("Notes2"));
		assertEquals("PAID", host.server.invoices.get(0).get("Type"));
		host.press(1);
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		// the same coupon on the next bill: refused, the form takes it back empty
		String next = host.server.issueInvoice("DC100001", "Power Co", "9100");
		host.server.invoices.get(1).put("CouponEnabled", "true");
		InvoiceForm form = scanToTheForm(next);
		tapPay(form, "", coupon);
		host.message("This coupon is not valid.");
		host.press(1);
		host.waitFor(InvoiceForm.class);
		assertEquals("", ((hu.calneno.ui.EditField) field(form, "couponField")).getText());
	}

	@Test
	public void accountNumberIsPaidThroughATransferTemplate() throws Exception {
		host.firstStart("1234");
		host.server.users.get("DC100001").put("UsedServices", "DIGICSEKK,DIGIBILL,DIGIPARK");
		host.server.users.get("DC100001").put("PrimaryServices", "DIGICSEKK,DIGIPARK");
		host.restart(); // it logs in with the stored user and gets its services anew
		SelectionMenu menu = (SelectionMenu) MainScreen.getInstance().getScreen();
		// listItem is read from MainScreen by reflection; the indexOfItem check proves it is in
		// the menu for these services.
		Item accountItem = (Item) field(MainScreen.getInstance(), "listItem");
		assertTrue(menu.indexOfItem(accountItem) >= 0);
		host.tap(menu, accountItem);
		host.waitFor(hu.calneno.account.AccountPaymentView.class);
		host.type("uanField", "36201234567");
		host.press(1);
		host.waitFor(hu.calneno.payment.BillPaymentForm.class);
		host.press(27);
		CardPaymentScreen cards = host.waitFor(CardPaymentScreen.class);
		payWithTheFirstCard(cards);
		Map<String, String> transfer = host.server.invoices.get(0);
		// Joining the four fields into one string makes a mismatch show all of them at once.
		assertEquals("10191 3000 36201234567 PAID", transfer.get("IssuerId") + " " + transfer.get("PaymentAmount") + " "
				+ transfer.get("Notes") + " " + transfer.get("Type"));
	}

	/**
	 * Adds a card named Work from the settings, renames it to Home, and deletes it. Each step is
	 * checked against the card rows in the Database.
	 */
	@Test
	public void cardIsAddedRenamedAndDeletedFromTheSettings() throws Exception {
		host.firstStart("1234");
		AliasListScreen list = openCards();
		host.tap(list, (Item) field(list, "addAliasItem"));
		host.waitFor(hu.calneno.payment.CardPaymentForm.class);
		host.type("aliasField", "Work");
		host.type("cardNumberField", "4908366099900425");
		host.type("expiryField", "1230");
		host.type("cvvField", "123");
		host.press(1);
		// Held across all the steps; the waits and asserts below read its size and first row.
		java.util.Vector<?> cards = hu.calneno.session.Database.getInstance().getCards().getRows();
		host.waitUntil(() -> host.screen() == list && cards.size() == 1);
		host.tap(list, AppHost.item(list, 0));
		host.waitFor(hu.calneno.payment.AliasEditScreen.class);
		host.type("aliasField", "Home");
		host.press(1);
		host.waitFor(AliasListScreen.class);
		assertEquals("Home", ((hu.calneno.store.Row) cards.get(0)).getValue("alias"));
		host.tap(list, AppHost.item(list, 0));
		hu.calneno.payment.AliasEditScreen edit = host.waitFor(hu.calneno.payment.AliasEditScreen.class);
		((hu.calneno.ui.ActionItem) field(edit, "card")).run();
		host.waitFor(MessageBox.class);
		host.press(33);
		host.waitFor(AliasListScreen.class);
		assertTrue(cards.isEmpty());
	}

	@Test
	public void scannedQrPlaysTheScannerSound() throws Exception {
		java.util.List<org.robolectric.shadows.ShadowMediaPlayer> players = new java.util.ArrayList<>();
		// Collects the shadow of every MediaPlayer created from now on, so the scanner's player
		// can be inspected.
		org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		host.firstStart("1234");
		android.media.AudioManager audio = (android.media.AudioManager) host.controller.get().getSystemService(android.content.Context.AUDIO_SERVICE);
		// The music volume before the scan, compared at the end.
		int volume = audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
		scanFromMenu("NOT-A-BILL-42");
		host.waitFor(InputScreen.class);
		// Exactly one player, the scanner's beep, exists by the time the input screen shows.
		assertEquals(1, players.size());
		hu.calneno.sound.SoundPlayer.getInstance().play(hu.calneno.sound.SoundPlayer.DOORBELL); // a push's, while it plays
		// 100 ms matches the media duration set in start, so the beep can play to completion.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		// played to its end, then released; the music volume is back as it was before both
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(volume, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
	}

	/**
	 * With ActiveServices limited to DIGICSEKK, saving a template is refused by the server, and
	 * its message is shown.
	 */
	@Test
	public void aTemplateWhoseServiceTheServerRefusesShowsTheRefusal() throws Exception {
		host.firstStart("1234");
		host.server.users.get("DC100001").put("UsedServices", "DIGICSEKK");
		host.server.users.get("DC100001").put("ActiveServices", "DIGICSEKK"); // the bank offers no templates
		host.restart();
		String qr = host.server.issueInvoice("DC100001", "Water Works", "4500");
		host.server.invoices.get(0).put("TemplateAllowed", "true");
		payWithTheFirstCard(payFromTheForm(qr));
		host.press(1);
		host.message("Do you want to save this payment as a template?");
		host.press(33);
		host.waitFor(hu.calneno.payment.BillPaymentForm.class);
		host.press(152);
		host.type("aliasField", "Water");
		host.press(30);
		host.message("This service is not offered to you.");
	}

	@Test
	public void cardQrImportsACardThatPaysAndABillQrEndsInTheImportMessage() throws Exception {
		host.firstStart("1234");
		AliasListScreen list = openCards();
		showToCamera(host.server.issueCardQr(true, "4908366099900425", "1230", "123"));
		host.tap(list, (Item) field(list, "verifyItem"));
		camera();
		host.waitFor(hu.calneno.payment.CardPaymentForm.class);
		host.type("aliasField", "Work");
		host.press(1);
		java.util.Vector<?> cards = hu.calneno.session.Database.getInstance().getCards().getRows();
		host.waitUntil(() -> host.screen() == list && cards.size() == 1);
		assertEquals("Work", ((hu.calneno.store.Row) cards.get(0)).getValue("alias"));
		// Command 2 twice steps back from the card list to the consent MainScreen and then to the
		// payment MainScreen.
		host.press(2);
		host.waitFor(hu.calneno.consent2.MainScreen.class);
		host.press(2);
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());
		CardPaymentScreen pay = payFromTheForm(host.server.issueInvoice("DC100001", "Gas Co", "1200"));
		payWithTheFirstCard(pay); // the imported card, the only one
		assertEquals("PAID " + 1, host.server.invoices.get(0).get("Type") + " " + cards.size());
		host.press(1);
		host.waitUntil(() -> host.screen() == MainScreen.getInstance().getScreen());

		openCards();
		showToCamera("BILL700000GASCO");
		host.tap(list, (Item) field(list, "verifyItem"));
		camera();
		host.waitUntil(() -> host.screen() instanceof MessageBox);
		assertEquals(hu.calneno.payment.Strings.get(65).trim(), host.text((MessageBox) host.screen()).trim());
	}

	/**
	 * Checks the codec on decoded QR results. Alphanumeric content comes back as the text itself,
	 * while byte-mode content comes back as Base64 of its UTF-8 bytes. parsePCard returns null for
	 * bill content.
	 */
	@Test
	public void billQrGoesOutInItsEncodingMode() throws Exception {
		PCardQrCodec codec = PCardQrCodec.getInstance();
		assertArrayEquals(new String[] {"ALPHANUMERIC", "BILL700000GASCO"}, codec.decodeWithMode(read("BILL700000GASCO")));
		assertArrayEquals(new String[] {"BINARY", java.util.Base64.getEncoder().encodeToString("bill:7/Gas Co".getBytes("UTF-8"))},
				codec.decodeWithMode(read("bill:7/Gas Co")));
		assertNull(codec.parsePCard(read("BILL700000GASCO")));
	}

	/**
	 * Decodes a generated 240 by 240 QR with ZXing directly, from the same pixels the camera image
	 * uses, to produce the Result the codec reads.
	 */
	private static com.google.zxing.Result read(String content) throws Exception {
		return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
				new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(240, 240, qrPixels(content)))));
	}

	/** The first card of the list, tapped, and the PIN: the payment is accepted. */
	private void payWithTheFirstCard(CardPaymentScreen cards) throws Exception {
		host.tap(cards, AppHost.item(cards, 0));
		host.waitFor(PinPromptScreen.class);
		host.type("pinField", "1234");
		host.press(1);
		host.message("Payment accepted");
	}

	/** Scans the bill from the main menu (no reference), and taps Pay on its form: the card list. */
	private CardPaymentScreen payFromTheForm(String qr) throws Exception {
		// Empty remark and coupon, so neither adds a server step before the card list.
		tapPay(scanToTheForm(qr), "", "");
		return host.waitFor(CardPaymentScreen.class);
	}

	/** Scans the bill from the main menu (no reference): its form. */
	private InvoiceForm scanToTheForm(String qr) throws Exception {
		scanFromMenu(qr);
		host.waitFor(InputScreen.class);
		host.press(1);
		return host.waitFor(InvoiceForm.class);
	}

	/** The user's remark and coupon typed in, then Pay tapped. */
	private void tapPay(InvoiceForm form, String remark, String coupon) throws Exception {
		// Both fields are always typed, even with empty text, so earlier input is replaced.
		host.type("notes2Field", remark);
		host.type("couponField", coupon);
		hu.calneno.ui.IconButton pay = (hu.calneno.ui.IconButton) field(form, "payButton");
		// Only an ACTION_DOWN is delivered, straight to the button's onTouch with its own view.
		pay.onTouch(pay.getView(), android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private void scanFromMenu(String content) throws Exception {
		showToCamera(content);
		host.tap((SelectionMenu) MainScreen.getInstance().getScreen(), (Item) field(MainScreen.getInstance(), "digiCsekkItem"));
		// Must follow the tap that starts the scanner, or camera finds no started activity to
		// answer.
		camera();
	}

	/** The image the camera will see: the QR code of content, or a blank page. */
	private static void showToCamera(String content) throws Exception {
		// A 240 by 240 white image; with null content it stays blank, which the scanner cannot
		// read.
		Bitmap image = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xFFFFFFFF);
		if (content != null) {
			// Stride 240 matches the width, so the pixel array fills the whole image row by row.
			image.setPixels(qrPixels(content), 0, 240, 0, 0, 240, 240);
		}
		CaptureActivity.showToCamera(image);
	}

	/** The scanner the app asked for runs, and its result comes back to the app. */
	private void camera() {
		// Takes the app's next startActivityForResult. It builds CaptureActivity with that intent,
		// runs setup, and hands its result code and intent back through receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(host.controller.get()).getNextStartedActivityForResult();
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
		shadowOf(host.controller.get()).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	/** Settings, then the cards list. */
	private AliasListScreen openCards() throws Exception {
		host.tap((SelectionMenu) MainScreen.getInstance().getScreen(), (Item) field(MainScreen.getInstance(), "statusItem"));
		host.waitFor(hu.calneno.consent2.MainScreen.class);
		// LegalMenu's instance sits in a static INSTANCE field, reached by reflection; its
		// privacyRow opens the card list.
		Field legal = Class.forName("hu.calneno.consent2.LegalMenu").getDeclaredField("INSTANCE");
		legal.setAccessible(true);
		hu.calneno.consent2.ItemPanel panel = (hu.calneno.consent2.ItemPanel) legal.get(null);
		panel.onItemSelected((hu.calneno.consent2.ListItem) field(panel, "privacyRow"));
		return host.waitFor(AliasListScreen.class);
	}

	private static int[] qrPixels(String content) throws Exception {
		// Pixel i maps to column i % 240 and row i / 240; for example i = 241 is (1, 1). Set
		// modules become opaque black, all others opaque white.
		BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
		int[] pixels = new int[240 * 240];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = m.get(i % 240, i / 240) ? 0xFF000000 : 0xFFFFFFFF;
		}
		return pixels;
	}
}
