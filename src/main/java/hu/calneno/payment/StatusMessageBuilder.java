package hu.calneno.payment;

/**
 * Builds the result XML handed back to the calling app: the reply to the request kind the bill
 * came with (root "&lt;code&gt;REP") naming the issuer, the invoice and its payment status.
 */
public final class StatusMessageBuilder {

    private static final StatusMessageBuilder INSTANCE = new StatusMessageBuilder();

    private StatusMessageBuilder() {
    }

    public static StatusMessageBuilder getInstance() {
        return INSTANCE;
    }

    public String build(String requestCode, String issuerId, String invoiceId, String statusCode,
            String statusMessage) {
        return LabelView.xml(requestCode + "REP", "IssuerId InvoiceId StatusCode StatusMessage", issuerId, invoiceId,
                statusCode, statusMessage);
    }
}
