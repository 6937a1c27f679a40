/*
 * Base for payment request handlers that share one request id, invoice id and issuer id per run.
 * start records the request id and clears both ids, and subclasses then fill the ids while sending
 * and handling their own request. buildStatusMessage reports the ids with a status code derived
 * from the given status. showMessages shows text lines with this object as listener, and callBack
 * ends the application with a false result.
 */
package hu.calneno.payment2;

import hu.calneno.payment.CsekkApplication;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.StatusMessageBuilder;
import hu.calneno.payment.Strings;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;

public abstract class AbstractPayment implements CallBack, ResultListener
{
	private static final LogTag tag = CheckBase.createTag(AbstractPayment.class, -1162408217);

	protected AbstractPayment()
	{
	}

	private String requestId;
	protected final String getRequestId()
	{
		return requestId;
	}

	/**
	 * Subclasses call this first, so ids left over from an earlier run are cleared before they set
	 * new ones.
	 */
	public void start(final String requestId)
	{
		this.requestId = requestId;
		setInvoiceId("");
		setIssuerId("");
	}

	protected abstract String getRequestCode();

	public final boolean containsRequestCode(final String xml)
	{
		// Searches the raw text anywhere for the code plus "REQ"; for a simple payment that is
		// "ICSL_SIMPLEPAYMENTREQ".
		return xml.indexOf(getRequestCode() + "REQ") >= 0;
	}

	public final boolean isRequestMessage(final XmlDocumentParser doc)
	{
		// Unlike containsRequestCode, the parsed root element's name must match exactly.
		return doc.getRoot().getName().equals(getRequestCode() + "REQ");
	}

	private String invoiceId = "";
	protected final void setInvoiceId(final String invoiceId)
	{
		this.invoiceId = invoiceId;
	}

	private String issuerId = "";
	protected final void setIssuerId(final String issuerId)
	{
		this.issuerId = issuerId;
	}

	public final String buildStatusMessage(final String message, final int status)
	{
		// Any status other than -1 (PAID) or Integer.MAX_VALUE (UNKNOWN) reports CANCELLED with an
		// empty message.
		String statusCode = "CANCELLED";
		String statusMessage = "";
		if (status == -1) {
			statusCode = "PAID";
			statusMessage = Strings.getString(45);
		} else if (status == Integer.MAX_VALUE) {
			statusCode = "UNKNOWN";
			statusMessage = Strings.getString(54);
		}
		return StatusMessageBuilder.getInstance().build(getRequestCode(), issuerId, invoiceId, statusCode,
				statusMessage);
	}

	public abstract void onResult(int tag, Object param);

	protected final void showMessages(final String message)
	{
		// Display the message lines.
		final String[] lines = StringUtils.split(message, "\n", true);
		// Passing this as listener sends the list's answer to callBack below.
		ScreenManager.getInstance().showList(43, lines, this);
	}

	public final void callBack(final Object target, final Object param)
	{
		// Both arguments are ignored: any answer to a message list ends the application with
		// result false.
		CsekkApplication.getInstance().finishWithResult(false);
	}
}
