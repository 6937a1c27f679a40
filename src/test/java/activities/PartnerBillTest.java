/*
 * Starts MainActivity the way a partner app does, with bill_xml, bill_code or lang extras, and
 * checks the result code and result_xml extra left when the activity finishes. partnerStart first
 * goes through setup on a phone with no user: a message, pointing at host.server, an SMS, the EULA
 * page, and PIN registration with 1234. After that the bill's InvoiceForm appears. payByCard pays
 * with the first card and waits for the finish, while press(2) backs out and gives a CANCELLED
 * result. Server-side effects are read from host.server.invoices and requests.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import hu.calneno.payment.CardPaymentScreen;
import hu.calneno.payment.HtmlPage;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.PinPromptScreen;
import hu.calneno.payment.RegistrationScreen;
import hu.calneno.session.Database;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.Item;
import hu.calneno.ui.ItemList;
import hu.calneno.ui.MessageBox;

/** A bill handed in by a partner app through MainActivity's extras, paid or not, and the result handed back. */
@RunWith(RobolectricTestRunner.class)
public class PartnerBillTest {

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
	public void invoiceBillIsPaidByCardAndReportedPaid() throws Exception {
		// After the card payment, the result XML must be an invoice-payment reply naming INV-42
		// with status PAID, and the server's first invoice must be PAID.
		partnerStart(new Intent().putExtra("bill_xml", "<ICSL_INVOICEPAYMENTREQ><InvoiceId>INV-42</InvoiceId>"
				+ "<IssuerId>ISS1</IssuerId><PaymentAmount>1500</PaymentAmount><CurrencyCode>HUF</CurrencyCode>"
				+ "</ICSL_INVOICEPAYMENTREQ>"));
		host.waitFor(InvoiceForm.class);
		ShadowActivity result = payByCard();
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		String xml = result.getResultIntent().getStringExtra("result_xml");
		assertTrue(xml, xml.startsWith("<ICSL_INVOICEPAYMENTREP>") && xml.contains("INV-42")
				&& xml.contains("<StatusCode>PAID</StatusCode>"));
		assertEquals("PAID", host.server.invoices.get(0).get("Type"));
	}

	@Test
	public void simpleBillShowsItsTransactionAndBackingOutReportsItCancelled() throws Exception {
		// The server holds T9 with InvoiceId SIMPLE-7, and the simple bill refers only to
		// TransactionId T9.
		host.server.invoices.add(invoice("TransactionID", "T9", "InvoiceId", "SIMPLE-7"));
		partnerStart(new Intent().putExtra("bill_xml", "<ICSL_SIMPLEPAYMENTREQ><TransactionId>T9</TransactionId></ICSL_SIMPLEPAYMENTREQ>"));
		// no BankID in the bill: the form takes the user's
		assertEquals(Database.getInstance().getSettings().getBankId(null), AppHost.field(host.waitFor(InvoiceForm.class), "bankId"));
		host.press(2);
		assertTrue(host.controller.get().isFinishing());
		// Code 0 is RESULT_CANCELED. The expected XML carries SIMPLE-7 in IssuerId and T9 in
		// InvoiceId, with an empty StatusMessage.
		assertEquals(0, shadowOf(host.controller.get()).getResultCode());
		assertEquals("<ICSL_SIMPLEPAYMENTREP><IssuerId>SIMPLE-7</IssuerId><InvoiceId>T9</InvoiceId><StatusCode>CANCELLED"
				+ "</StatusCode><StatusMessage></StatusMessage></ICSL_SIMPLEPAYMENTREP>",
				shadowOf(host.controller.get()).getResultIntent().getStringExtra("result_xml"));
	}

	@Test
	public void malformedBillIsNotSentAndItsResultSaysCancelled() throws Exception {
		// The extra is not XML, yet the form still opens; backing out sends no WS01TRANSREQ and
		// reports CANCELLED.
		partnerStart(new Intent().putExtra("bill_xml", "ICSL_INVOICEPAYMENTREQ InvoiceId=INV-1"));
		host.waitFor(InvoiceForm.class);
		host.press(2);
		assertTrue(!host.server.requests.contains("WS01TRANSREQ"));
		assertEquals(0, shadowOf(host.controller.get()).getResultCode());
		String xml = shadowOf(host.controller.get()).getResultIntent().getStringExtra("result_xml");
		assertTrue(xml, xml.contains("<StatusCode>CANCELLED</StatusCode>"));
	}

	@Test
	public void billCodeBringsTheServersBillToPay() throws Exception {
		// The bill_code HCT1T5 matches this invoice's QR field.
		host.server.invoices.add(invoice("TransactionID", "T5", "InvoiceId", "QR-5", "QR", "HCT1T5", "Status", "NEW"));
		partnerStart(new Intent().putExtra("bill_code", "HCT1T5"));
		host.waitFor(InvoiceForm.class);
		ShadowActivity result = payByCard();
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// A bill_code start ends RESULT_OK but sets no result_xml extra.
		assertNull(result.getResultIntent().getStringExtra("result_xml"));
		assertEquals("PAID", host.server.invoices.get(0).get("Type"));
	}

	@Test
	public void langExtraChoosesTheLanguage() throws Exception {
		// With lang 1 and no setup done, the first MessageBox must start with the Hungarian
		// activation-code text.
		host.start(new Intent().putExtra("bill_code", "HCT1T5").putExtra("lang", 1));
		assertTrue(host.text(host.waitFor(MessageBox.class)).startsWith("Aktiváló kód:"));
	}

	private static Map<String, String> invoice(String... pairs) {
		Map<String, String> inv = new HashMap<>();
		// Pairs are read two at a time as key and value; an odd count such as ("A", "1", "B")
		// reads pairs[3] and throws. The defaults are put afterwards, so they override any passed
		// key of the same name, and Type ends PENDING.
		for (int i = 0; i < pairs.length; i += 2) {
			inv.put(pairs[i], pairs[i + 1]);
		}
		inv.put("Osszeg", "990");
		inv.put("Currency", "HUF");
		inv.put("Szamlakibocsato", "Issuer");
		inv.put("UserID", "DC100001");
		inv.put("Type", "PENDING");
		return inv;
	}

	/** The form's pay button touched, the demo card chosen, its PIN typed, the payment's result confirmed. */
	private ShadowActivity payByCard() throws Exception {
		// The pay button is pressed through onTouch with a null view and a synthetic ACTION_DOWN
		// at 0,0.
		Field f = InvoiceForm.class.getDeclaredField("payButton");
		f.setAccessible(true);
		((IconButton) f.get(host.screen())).onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		CardPaymentScreen cards = host.waitFor(CardPaymentScreen.class);
		// getItem of ItemList is not public, so it is invoked reflectively for card 0, which is
		// then passed to onItemHide as a tap would be.
		Method item = ItemList.class.getDeclaredMethod("getItem", int.class);
		item.setAccessible(true);
		cards.onItemHide((Item) item.invoke(cards, 0));
		host.waitFor(PinPromptScreen.class);
		host.type("pinField", "1234");
		host.press(1);
		host.waitFor(MessageBox.class);
		host.press(1);
		// The wait lasts until the activity finishes, so the returned shadow holds the final
		// result code and intent.
		host.waitUntil(() -> host.controller.get().isFinishing());
		return shadowOf(host.controller.get());
	}

	/** A partner start on a phone with no user: the SMS activation, the EULA, and test mode's PIN-only registration. */
	private void partnerStart(Intent intent) throws Exception {
		host.start(intent);
		host.waitFor(MessageBox.class);
		// The server address is set while the first message is up, before it is dismissed, so the
		// activation that follows talks to host.server.
		host.pointAtServer();
		host.press(1);
		host.deliverSms();
		host.waitFor(HtmlPage.class);
		host.press(72);
		host.waitFor(RegistrationScreen.class);
		host.type("codeField", "1234");
		host.type("confirmField", "1234");
		host.press(1);
	}
}
