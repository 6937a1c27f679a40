/*
 * Sends a simple payment request for the transaction id stored under the request id. On a
 * successful transaction reply it shows the invoice built from the reply's Transaction node. start
 * shows the wait screen and enqueues a three-value request (PENDING, the transaction id and the
 * payer name) with this object as listener. onResult shows a plain text result as lines, or reads
 * StatusCode and StatusMessage from an XML reply.
 */
package hu.calneno.payment2;

import hu.calneno.config.SessionProxy;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.WaitScreen;
import hu.calneno.session.Database;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

/**
 * Handles the simple payment request.
 */
public final class SimplePayment extends AbstractPayment implements CallBack, ResultListener
{
	private static final LogTag tag = CheckBase.createTag(SimplePayment.class, -929393351);

	private static final SimplePayment instance = new SimplePayment();
	public static final SimplePayment getInstance()
	{
		return instance;
	}
	
	private SimplePayment()
	{}

	protected String getRequestCode()
	{
		return "ICSL_SIMPLEPAYMENT";
	}

	public void start(final String requestId)
	{
		super.start(requestId);

		ScreenManager.getInstance().show(WaitScreen.getInstance());

		// Queue the request.
		String transactionId = DataReader.getInstance().getString(requestId, "TransactionId");
		// The transaction id serves as the invoice id that buildStatusMessage reports.
		setInvoiceId(transactionId);
		
		String payerName = Database.getInstance().getSettings().getPhoneNo(
				SessionProxy.getInstance().getPhoneNumber());
		// A missing phone entry becomes an empty string, so the request never carries null.
		if (payerName == null)
			payerName = "";
		
		final String[] reqParams = { "PENDING",
				transactionId, // TransactionId
				payerName
		};
		final Font queue = Font.getInstance();
		queue.enqueue(24, reqParams, this);
	}

	/**
	 * Process result according to the type of result.
	 * 
	 * @see hu.calneno.payment.ResultListener#onResult(int, java.lang.Object)
	 */
	public void onResult(int tag, Object result)
	{
		// Results that are neither a String nor a parsed XML document are ignored and leave the
		// wait screen as it is.
		if (result instanceof String) {
			showMessages((String)result);
		} else if (result instanceof XmlDocumentParser) {
			final XmlNode root = ((XmlDocumentParser)result).getRoot();
			final DataReader data = DataReader.getInstance();
			String statusCode = data.getString(root, "StatusCode");
			String statusMessage = data.getString(root, "StatusMessage");
			// When the reply has no message, the text shown starts with the status code so the
			// user still sees it.
			if (StringUtils.isBlank(statusMessage)) {
				statusMessage = "StatusCode: " + statusCode + "\n" +
						"StatusMessage: " + statusMessage;
			}
			// The reply succeeds only if both the root is DC_TRANSACTIONREP and the code is "0";
			// otherwise the message is shown.
			if (root.getName().equals("DC_TRANSACTIONREP") && statusCode.equals("0")) {
				XmlNode transactionNode = XmlDocumentParser.findChild(root, "Transaction");
				// The Transaction node's InvoiceId becomes the issuer id for later status
				// messages.
				setIssuerId(data.getString(transactionNode, "InvoiceId"));
				// Resolve the invoice and show it.
				String res = transactionNode.toString();
				ScreenManager.getInstance().show(InvoiceForm.getInstance().resolvePayment(res));
			} else {
				showMessages(statusMessage);
			}
		}
	}
}
