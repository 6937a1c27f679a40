/*
 * Each public method maps one numbered server operation to a call of xml with a root tag, a
 * space-separated list of element names and the values in the same order. The shared HEAD and
 * DEVICE lists keep the common fields at fixed places around the operation's own fields. xml
 * writes each non-null value as an escaped element, or as raw text where its name is "*", so
 * element order always follows the name list. The payment request (op 3) and the SOAP transaction
 * request (op 15) have their own name lists, and op 15 wraps its request in an envelope with the
 * Base64 session key.
 */
package hu.calneno.payment;

/**
 * Builds the XML request of each RequestQueue operation: root "&lt;name&gt;REQ" (the server
 * answers "&lt;name&gt;REP"), one element per value in the order passed; a null value is left out.
 * The common values are v protocol version, u UserID, b BankID, k ApplicationKey, then the
 * device's d id, m model, o OS build, a app version and l language.
 */
public final class LabelView {

    private static final LabelView INSTANCE = new LabelView();
    /**
     * HEAD ends with a space and DEVICE starts with one, so HEAD + own names + DEVICE splits into
     * single names; a missing space would merge two names, and a doubled one would make an empty
     * name, shifting every later value onto the wrong element.
     */
    private static final String HEAD = "ProtocolVersion UserID BankID ApplicationKey ";
    private static final String DEVICE = " DeviceId DeviceModel MobileSysVersion AppVersion Language";
    /**
     * DEVICE is trimmed because HEAD already ends with a space; untrimmed, split(" ") would see an
     * empty name between them.
     */
    private static final String COMMON = HEAD + DEVICE.trim();

    private LabelView() {
    }

    public static LabelView getInstance() {
        return INSTANCE;
    }

    // op 1
    public String buildSmsRequest(String v, String u, String b, String k, String pin, String newPin, String keyName,
            String d, String m, String o, String a, String l) {
        // Values follow the name list: v u b k, then PIN NewPIN KeyName, then d m o a l, which
        // gives 12 names for 12 values.
        return xml("DC_CHANGEPINREQ", HEAD + "PIN NewPIN KeyName" + DEVICE, v, u, b, k, pin, newPin, keyName, d, m, o, a, l);
    }

    // ops 2 and 5
    public String buildActivationRequest(String v, String u, String b, String k, String type, String maxResults,
            String d, String m, String o, String a, String l) {
        // Both list operations share this root and layout and differ only in the values the caller
        // passes.
        return xml("DC_TRANSACTIONLISTREQ", HEAD + "Type MaxResults" + DEVICE, v, u, b, k, type, maxResults, d, m, o, a, l);
    }

    // op 3, posted to the payment processor
    public String buildPaymentRequest(String v, String firstName, String cuid, String countryCode, String nonce,
            String requestTime, String currency, String amount, String amountFraction, String address, String email,
            String country, String city, String u, String authNonce, String authNonceKeyName, String customerId,
            String coupon, String cardKeyName, String extraData, String lastName, String cardKey, String alias,
            String state, String zip, String externalReference, String cvc2, String apiVersion) {
        // This request has no BankID, ApplicationKey or device fields; its 28 names pair with the
        // 28 parameters in order, so a new parameter needs a name at the same position.
        return xml("REQMMX", "ProtocolVersion FirstName CUID CountryCode Nonce RequestTime Currency Amount AmountFraction"
                + " Address Email Country City UserID AuthNonce AuthNonceKeyName CustomerID Coupon CardKeyName ExtraData"
                + " LastName CardKey Alias State Zip ExternalReference CVC2 ApiVersion",
                v, firstName, cuid, countryCode, nonce, requestTime, currency, amount, amountFraction, address, email,
                country, city, u, authNonce, authNonceKeyName, customerId, coupon, cardKeyName, extraData, lastName,
                cardKey, alias, state, zip, externalReference, cvc2, apiVersion);
    }

    // op 4
    public String buildPasswordResetRequest(String v, String u, String b, String k, String transactionId,
            String paymentKey, String keyName, String d, String m, String o, String a, String l) {
        // Same shape as op 1: HEAD, three operation fields, then DEVICE.
        return xml("DC_TRANSACTIONSTATUSREQ", HEAD + "TransactionID PaymentKey KeyName" + DEVICE,
                v, u, b, k, transactionId, paymentKey, keyName, d, m, o, a, l);
    }

    // op 6
    public String buildLoginRequest(String v, String u, String b, String k, String d, String m, String o, String a,
            String l) {
        // Login carries only the common fields, so COMMON is its whole name list.
        return xml("DC_LOGINREQ", COMMON, v, u, b, k, d, m, o, a, l);
    }

    // op 7
    public String buildQrCodeRequest(String v, String u, String b, String k, String mode, String qr,
            String reference, String d, String m, String o, String a, String l) {
        return xml("DC_QRCODEREQ", HEAD + "Mode QR Reference" + DEVICE, v, u, b, k, mode, qr, reference, d, m, o, a, l);
    }

    // op 8
    public String buildInfoRequest(String v, String u, String b, String k, String type, String d, String m, String o,
            String a, String l) {
        return xml("DC_INFOREQ", HEAD + "Type" + DEVICE, v, u, b, k, type, d, m, o, a, l);
    }

    // op 9
    public String buildDeviceRegistrationRequest(String v, String u, String b, String k, String activationCode,
            String pin, String keyName, String osVersion, String timeStamp, String d, String m, String o, String a,
            String l) {
        // Five operation fields sit between HEAD and DEVICE; osVersion is written as its own
        // OsVersion element, separate from o, which goes to MobileSysVersion.
        return xml("DC_REGISTRATIONREQ", HEAD + "ActivationCode PIN KeyName OsVersion TimeStamp" + DEVICE,
                v, u, b, k, activationCode, pin, keyName, osVersion, timeStamp, d, m, o, a, l);
    }

    // op 11
    public String buildChangeLanguageRequest(String v, String u, String b, String k, String d, String m, String o,
            String a, String l) {
        return xml("DC_CHANGELANGUAGEREQ", COMMON, v, u, b, k, d, m, o, a, l);
    }

    // op 13
    public String buildPushRequest(String v, String u, String b, String k, String timeStamp, String d, String m,
            String o, String eulaType, String a, String l) {
        // EulaType sits between MobileSysVersion and AppVersion, so the device names are spelled
        // out here instead of using DEVICE, and eulaType is passed in that same slot.
        return xml("DC_EULAACCEPTREQ", HEAD + "TimeStamp DeviceId DeviceModel MobileSysVersion EulaType AppVersion Language",
                v, u, b, k, timeStamp, d, m, o, eulaType, a, l);
    }

    // op 14; the user name and password come as ready elements (or "")
    public String buildServiceCredentialsRequest(String v, String u, String b, String k, String service,
            String action, String d, String m, String o, String a, String l, String userNameElement,
            String passwordElement, String flag) {
        // The two "*" names take userNameElement and passwordElement raw and unescaped; an empty
        // string writes nothing and a null is skipped, so either leaves that element out, while
        // ServiceFlag still follows as an ordinary element.
        return xml("DC_SETSERVICEREQ", HEAD + "ServiceName ServiceAction" + DEVICE + " * * ServiceFlag",
                v, u, b, k, service, action, d, m, o, a, l, userNameElement, passwordElement, flag);
    }

    // op 15: a SOAP call whose message carries the request and its session key
    public String buildTransactionRequest(String channel, String timeStamp, String merchantId, String moduleId,
            String u, String k, String invoiceId, String issuerId, String issueDate, String payDate,
            String expirationDate, String amount, String currency, String fixedValue, String payerName, String status,
            String seqNo, String seqCount, String notes, String notes2, String notes3, String sourceId,
            String payerId, byte[] sessionKey) {
        // The inner request carries no ProtocolVersion or device fields; its 23 names match the 23
        // values up to payerId, and sessionKey stays out of this list.
        String request = xml("WS01TRANSREQ", "Channel TimeStamp MerchantId MerchantModuleId UserID ApplicationKey"
                + " InvoiceId IssuerId IssueDate PayDate ExpirationDate PaymentAmount CurrencyCode FixedValue PayerName"
                + " Status SeqNo SeqCount Notes Notes2 Notes3 SourceId PayerId",
                channel, timeStamp, merchantId, moduleId, u, k, invoiceId, issuerId, issueDate, payDate, expirationDate,
                amount, currency, fixedValue, payerName, status, seqNo, seqCount, notes, notes2, notes3, sourceId, payerId);
        // arg0 is an ordinary element, so the whole inner request is escaped into it:
        // "<WS01TRANSREQ>" arrives as "&lt;WS01TRANSREQ&gt;", which an XML reader gives back as
        // text; arg1 holds the session key as Base64, and the envelope uses the SOAP 1.2
        // namespace.
        return "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:ns2=\"http://dcx.example/\">"
                + "<env:Body>" + xml("ns2:sendMessage", "arg0 arg1", encryptRequest(request, sessionKey),
                        new String(hu.calneno.util.Crypto.getInstance().base64Encode(sessionKey)))
                + "</env:Body></env:Envelope>";
    }

    // op 16
    public String buildCustomerDataRequest(String v, String u, String guid, String d, String m, String o, String a,
            String l, String sms) {
        // Ops 16 and 17 identify the user by GUID and omit BankID and ApplicationKey, so HEAD is
        // not used; DEVICE's leading space separates it from GUID.
        return xml("DC_ACTIVATIONREQ", "ProtocolVersion UserID GUID" + DEVICE + " SMS", v, u, guid, d, m, o, a, l, sms);
    }

    // op 17
    public String buildCustomerDataShortRequest(String v, String u, String guid, String d, String m, String o,
            String a, String l, String forceNew) {
        // Same layout as op 16, with ForceNew in place of SMS at the end.
        return xml("DC_REACTIVATIONREQ", "ProtocolVersion UserID GUID" + DEVICE + " ForceNew",
                v, u, guid, d, m, o, a, l, forceNew);
    }

    // op 18
    public String buildActivatePushRequest(String v, String u, String b, String k, String notifyInterval, String d,
            String m, String o, String a, String l) {
        return xml("DC_NOTIFYINTERVALREQ", HEAD + "NotifyInterval" + DEVICE, v, u, b, k, notifyInterval, d, m, o, a, l);
    }

    // op 19
    public String buildTogglePushRequest(String v, String u, String b, String k, String d, String m, String o,
            String a, String l, String registrationId) {
        // COMMON has no trailing space, so each extra name is appended with a leading one.
        return xml("DC_TOGGLEPUSHREQ", COMMON + " RegistrationId", v, u, b, k, d, m, o, a, l, registrationId);
    }

    // op 20
    public String buildCheckCouponRequest(String v, String u, String b, String k, String transactionId,
            String coupon, String d, String m, String o, String a, String l) {
        return xml("DC_CHECKCOUPONREQ", HEAD + "TransactionID Coupon" + DEVICE, v, u, b, k, transactionId, coupon,
                d, m, o, a, l);
    }

    // op 21
    public String buildTopupProductsRequest(String v, String u, String b, String k, String d, String m, String o,
            String a, String l) {
        return xml("DC_GETTOPUPPRODUCTSREQ", COMMON, v, u, b, k, d, m, o, a, l);
    }

    // op 22
    public String buildCheckTopupRequest(String v, String u, String b, String k, String provId, String provName,
            String prodId, String prodName, String amount, String phoneNo, String d, String m, String o, String a,
            String l) {
        return xml("DC_CHECKTOPUPREQ", HEAD + "TopupProvId TopupProvName TopupProdId TopupProdName Amount TopupPhoneNo"
                + DEVICE, v, u, b, k, provId, provName, prodId, prodName, amount, phoneNo, d, m, o, a, l);
    }

    // error reports
    public String buildErrorReportRequest(String v, String u, String b, String k, String report, String d, String m,
            String o, String a, String l) {
        return xml("DC_ERRORREPORTREQ", HEAD + "Report" + DEVICE, v, u, b, k, report, d, m, o, a, l);
    }

    // op 24
    public String buildChangeAccountRequest(String v, String u, String b, String k, String status,
            String transactionId, String payerName, String d, String m, String o, String a, String l) {
        return xml("DC_TRANSACTIONREQ", HEAD + "Status TransactionID PayerName" + DEVICE,
                v, u, b, k, status, transactionId, payerName, d, m, o, a, l);
    }

    // op 25
    public String buildAccountStatusRequest(String v, String u, String b, String k, String transactionId,
            String notes, String payDate, String d, String m, String o, String a, String l) {
        return xml("DC_MODIFYTRANSACTIONREQ", HEAD + "TransactionID Notes PayDate" + DEVICE,
                v, u, b, k, transactionId, notes, payDate, d, m, o, a, l);
    }

    // op 26
    public String buildAccountInfoRequest(String v, String u, String b, String k, String transactionId,
            String settings, String d, String m, String o, String a, String l, String email) {
        // Email follows the device fields, so the caller passes email last, after l.
        return xml("DC_NOTIFYMAILREQ", HEAD + "TransactionID Settings" + DEVICE + " Email",
                v, u, b, k, transactionId, settings, d, m, o, a, l, email);
    }

    // op 27
    public String buildCardInfoRequest(String v, String u, String b, String k, String transactionId, String d,
            String m, String o, String a, String l) {
        return xml("DC_RECURRINGREQ", HEAD + "TransactionID" + DEVICE, v, u, b, k, transactionId, d, m, o, a, l);
    }

    // op 28
    public String buildCardActionRequest(String v, String u, String b, String k, String d, String m, String o,
            String a, String l, String email) {
        return xml("DC_SENDEULAREQ", COMMON + " Email", v, u, b, k, d, m, o, a, l, email);
    }

    // op 29
    public String buildMarketingConsentRequest(String v, String u, String b, String k, String d, String m, String o,
            String a, String l, String email, String functions) {
        return xml("DC_PFMREGISTERREQ", COMMON + " Email CsekkoloFunctionsOn", v, u, b, k, d, m, o, a, l, email,
                functions);
    }

    // op 30
    public String buildEulaRequest(String v, String u, String b, String k, String d, String m, String o, String a,
            String l, String email) {
        return xml("DC_PFMDISABLEREQ", COMMON + " Email", v, u, b, k, d, m, o, a, l, email);
    }

    // op 31
    public String buildServicesRequest(String v, String u, String b, String k, String d, String m, String o,
            String a, String l, String functions) {
        return xml("DC_PFMCHANGEREQ", COMMON + " CsekkoloFunctionsOn", v, u, b, k, d, m, o, a, l, functions);
    }

    // op 32
    public String buildPushSettingRequest(String v, String u, String b, String k, String d, String m, String o,
            String a, String l, String osVersion) {
        return xml("DC_OSVERSIONREQ", COMMON + " OsVersion", v, u, b, k, d, m, o, a, l, osVersion);
    }

    // op 33
    public String buildServiceActivationRequest(String v, String u, String b, String k, String d, String m,
            String o, String a, String l, String accepted, String timeStamp) {
        return xml("DC_MARKETINGCONSENTREQ", COMMON + " MarketingConsentAccepted TimeStamp",
                v, u, b, k, d, m, o, a, l, accepted, timeStamp);
    }

    /**
     * The body Font posts: the request as built. The server answers in plain XML, which Font
     * accepts; sessionKey stays with Font for a reply encrypted under it.
     */
    public String encryptRequest(String docContent, byte[] sessionKey) {
        return docContent;
    }

    // names: space-separated element names, one per value; "*" writes a value that is already XML
    static String xml(String root, String names, String... values) {
        // Names are matched to values by position; there must be at least as many names as values,
        // or name[i] throws ArrayIndexOutOfBoundsException, and extra names are ignored.
        String[] name = names.split(" ");
        StringBuilder out = new StringBuilder("<").append(root).append('>');
        for (int i = 0; i < values.length; i++) {
            // A null value drops both its tags but still uses up its name, so later values keep
            // their own elements: xml("R", "A B", null, "x") gives "<R><B>x</B></R>".
            if (values[i] == null) {
                continue;
            }
            // A "*" value is appended as is, so it must already be well-formed XML.
            if (name[i].equals("*")) {
                out.append(values[i]);
            } else {
                // & is replaced first so that the & added by &lt; and &gt; is not escaped again:
                // "a<b&c" becomes "a&lt;b&amp;c".
                out.append('<').append(name[i]).append('>')
                        .append(values[i].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                        .append("</").append(name[i]).append('>');
            }
        }
        // The root is always written, so all-null values still give "<R></R>".
        return out.append("</").append(root).append('>').toString();
    }
}
