/*
 * Sends an invoice payment request built from the data stored under the request id and opens the
 * resolved invoice when the reply succeeds. start shows the wait screen, reads the invoice fields
 * and enqueues a WS_TRANSACTION request with this object as listener. onResult then gets either a
 * message string or a four-part array of status code, message, invoice id and issuer id.
 */
package hu.calneno.payment2;

import hu.calneno.config.SessionProxy;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.Font;
import hu.calneno.payment.WaitScreen;
import hu.calneno.session.Database;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Clock;
import hu.calneno.util.DateUtils;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.DataReader;

public final class InvoicePayment extends AbstractPayment implements CallBack
{
	private static final LogTag tag = CheckBase.createTag(InvoicePayment.class, -1504768204);

	private static final InvoicePayment instance = new InvoicePayment();
	public static final InvoicePayment getInstance()
	{
		return instance;
	}
	
	private InvoicePayment()
	{}
	
	protected String getRequestCode()
	{
		return "ICSL_INVOICEPAYMENT";
	}

	public void start(final String requestId)
	{
		// Clears the inherited ids before this method sets its own.
		super.start(requestId);
		
		ScreenManager.getInstance().show(WaitScreen.getInstance());

		// Queue the payment request.
		String invoiceId = DataReader.getInstance().getString(requestId, "InvoiceId");
		setIssuerId(invoiceId);
		
		String issuerId = DataReader.getInstance().getString(requestId, "IssuerId");
		// The three dates have their dots removed by DateUtils.stripDots before sending.
		String issueDate = DateUtils.stripDots(DataReader.getInstance().getString(requestId, "IssueDate"));
		String payDate = DateUtils.stripDots(DataReader.getInstance().getString(requestId, "PayDate"));
		String expirationDate = DateUtils.stripDots(DataReader.getInstance().getString(requestId, "ExpirationDate"));
		String paymentAmount = DataReader.getInstance().getString(requestId, "PaymentAmount");
		String currencyCode = DataReader.getInstance().getString(requestId, "CurrencyCode");
		String payerId = DataReader.getInstance().getString(requestId, "PayerId");
		String payerName = Database.getInstance().getSettings().getPhoneNo(
				SessionProxy.getInstance().getPhoneNumber());
		// A missing phone entry becomes an empty string, so the request never carries null for the
		// payer name.
		if (payerName == null)
			payerName = "";
		String customerMessage1 = DataReader.getInstance().getString(requestId, "Notes");
		String customerMessage2 = DataReader.getInstance().getString(requestId, "Notes2");
		String customerMessage3 = DataReader.getInstance().getString(requestId, "Notes3");

		// Values are positional, so their order must match what the queue builds for
		// WS_TRANSACTION; the first is the current time formatted as a timestamp.
		final String[] reqParams = { DateUtils.formatTimestamp(Clock.currentTimeMillis(), false), // TimeStamp 
				invoiceId, // InvoiceId
				issuerId, // IssuerId
				issueDate, // IssueDate
				payDate, // PayDate
				expirationDate, // ExpirationDate
				paymentAmount, // PaymentAmount
				currencyCode, // CurrencyCode
				payerName, // PayerName
				customerMessage1, // Notes1
				customerMessage2, // Notes2
				customerMessage3, // Notes3
				"DIGICSEKK",
				"0001",
				"false",
				"",
				payerId
		};
		final Font queue = Font.getInstance();
		// The request runs later through the queue, and its outcome arrives in onResult.
		queue.enqueue(Font.WS_TRANSACTION, reqParams, this);
	}

	public void onResult(final int tag, final Object param)
	{
		String statusCode = null;
		// A plain string is shown as lines and statusCode stays null.
		if (param instanceof String)
			showMessages((String)param);
		else {
			// The array is read as code, message, invoice id and issuer id, so at least four
			// elements are expected.
			String[] parts = (String[])param;
			statusCode = parts[0];
			String statusMessage = parts[1];
			String invoiceId = parts[2];
			String issuerId = parts[3];

			// Kept so a later buildStatusMessage reports the reply's invoice id.
			setInvoiceId(invoiceId);

			// Only code "0" counts as success; every other code shows the reply message.
			if (statusCode.equals("0")) {
				// Replace <InvoiceId></InvoiceId> with values.
				String findString = "<InvoiceId>"
						+ DataReader.getInstance().getString(this.getRequestId(), "InvoiceId") + "</InvoiceId>";
				String replaceString = "<InvoiceId>" + invoiceId + "</InvoiceId><Szamlakibocsato>" + issuerId
						+ "</Szamlakibocsato>";
				String res = StringUtils.replaceAll(getRequestId(), findString, replaceString);

				// Resolve the invoice and show it.
				ScreenManager.getInstance().show(InvoiceForm.getInstance().resolvePayment(res));
			} else {
				showMessages(statusMessage);
			}
		}
	}
}
