package paymentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * STAND-IN for the payment app's backend (the billing service), for tests and local runs. Plain, in-memory
 * HTTPS on localhost (its certificate: localhost.p12 beside this file, self-signed for localhost and 127.0.0.1,
 * password changeit, read relative to the project root; the tests' JVM trusts it), answering the paths the request
 * queue (payment/Font) posts to:
 *   /MobilHttpProcessor/mobilHttpProcessor  DC_<name>REQ -> DC_<name>REP
 *   /semops-dmz/in/http-customer            card payment REQMMX -> ACKREPMMX
 *   /DCX/DCX?wsdl                           SOAP 1.2 ns2:sendMessage/arg0 carrying WS01TRANSREQ; reply in .../return
 * Each reply is computed from the parsed request (a switch on its root name) and the maps below.
 * Replies are plain XML, which the app accepts. PINs come RSA-encrypted under the app's fixed public keys, which
 * nothing here can decrypt: they are stored as received. The app reads the DCX reply only AES-decrypted under a
 * per-request key, which its SOAP message carries in arg1.
 * The app finds it through its Settings url: "localhost:" + getPort().
 * Run alone: java paymentserver.PaymentServer [port]
 */
public class PaymentServer {

    private static final Pattern ACTIVATION_SMS = Pattern.compile("(\\w*?)ACT(PROD|DEV|DEMO)-(\\w+)$");

    /** UserID -> the user's fields, named as in the protocol (BankID, PhoneNo, ApplicationKey, GUID, PIN...). */
    public final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    /** GUID of an activation SMS received -> the UserID it activated ("" until polled). */
    public final Map<String, String> activations = new ConcurrentHashMap<>();
    /** guid -> the customer code the SMS began with (the app keeps only users whose id starts with it) */
    private final Map<String, String> customers = new ConcurrentHashMap<>();
    /** the root of every request, in order */
    public final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** the invoices held: each its Transaction fields plus UserID and Type (PENDING or PAID) */
    public final java.util.List<Map<String, String>> invoices = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** server-wide values: the EULA version and text, the help text */
    public final Map<String, String> texts = new ConcurrentHashMap<>();

    private final int port;
    private HttpsServer server;

    public PaymentServer(int port) {
        this.port = port;
        texts.put("EulaLastVersion", "001");
        texts.put("EULA", "Terms of use of the payment service (stand-in), version 001.");
        texts.put("HELP", "Help: scan a bill's QR code to pay it.");
        texts.put("REC_EULA", "Terms of recurring payment (stand-in): the bill is paid automatically within your limits.");
        texts.put("CSEKKOLO_EULA", "Terms of the finance assistant (stand-in).");
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        PaymentServer s = new PaymentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println("payment server stand-in on https://localhost:" + s.getPort());
    }

    public void start() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/payment-server/paymentserver/localhost.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", this::exchange);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The activation SMS the app sent (its text, "<customer>ACT{PROD,DEV,DEMO}-<guid>") reaches the server. */
    public void receiveSms(String text) {
        Matcher m = ACTIVATION_SMS.matcher(text.trim());
        if (m.find()) {
            activations.putIfAbsent(m.group(3), "");
            customers.put(m.group(3), m.group(1));
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        InputStream is = ex.getRequestBody();
        for (int n; (n = is.read()) >= 0; ) {
            in.write(n);
        }
        String reply = handle(ex.getRequestURI().getPath(), new String(in.toByteArray(), StandardCharsets.UTF_8));
        byte[] out = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The reply to a request body posted to path, or null for an unknown path. */
    public String handle(String path, String body) {
        if (path.equals("/MobilHttpProcessor/mobilHttpProcessor") || path.equals("/semops-dmz/in/http-customer")) {
            return reply(parse(body));
        }
        if (path.equals("/DCX/DCX")) {
            String inner = text(parse(body), "arg0");
            return "<env:Envelope xmlns:env=\"http://www.w3.org/2003/05/soap-envelope\"><env:Body>"
                    + "<ns2:sendMessageResponse xmlns:ns2=\"http://dcx.example/\"><return>"
                    + Base64.getEncoder().encodeToString(aes(reply(parse(inner)), text(parse(body), "arg1")))
                    + "</return></ns2:sendMessageResponse></env:Body></env:Envelope>";
        }
        return null;
    }

    private String reply(Element req) {
        String op = req.getTagName();
        requests.add(op);
        String rep = op.startsWith("REQ") ? "ACKREP" + op.substring(3) : op.replaceFirst("REQ$", "REP");
        switch (op) {
            case "DC_ACTIVATIONREQ":
            case "DC_REACTIVATIONREQ":
                return activate(req, rep);
            case "REQMMX":
                return pay(req, rep);
            default:
                break;
        }
        Map<String, String> user = users.get(String.valueOf(text(req, "UserID")));
        if (user == null || !user.get("ApplicationKey").equals(text(req, "ApplicationKey"))) {
            return xml(rep, "StatusCode", "401", "StatusMessage", "Unknown user or wrong application key.");
        }
        switch (op) {
            case "DC_INFOREQ": {
                String type = text(req, "Type");
                return xml(rep, "StatusCode", "0", "StatusMessage", "",
                        "Text", "ISSUERS".equals(type) ? issuers() : texts.getOrDefault(type, texts.get("EULA")),
                        "EulaLastVersion", texts.get("EulaLastVersion"),
                        "EulaAcceptedVersion", user.getOrDefault("EulaAcceptedVersion", "000"));
            }
            case "DC_REGISTRATIONREQ":
                copy(req, user, "ActivationCode", "PIN", "KeyName", "OsVersion");
                user.put("EulaAcceptedVersion", texts.get("EulaLastVersion"));
                return xml(rep, "StatusCode", "0", "StatusMessage", "", "UsedServices", user.get("UsedServices"),
                        "ActiveServices", user.get("ActiveServices"), "PrimaryServices", user.get("PrimaryServices"));
            case "DC_LOGINREQ":
                if (!user.containsKey("PIN")) {
                    return xml(rep, "StatusCode", "1", "StatusMessage", "This phone is not registered yet.");
                }
                return xml(rep, "StatusCode", "0", "StatusMessage", "",
                        "EulaLastVersion", texts.get("EulaLastVersion"),
                        "EulaAcceptedVersion", user.get("EulaAcceptedVersion"), "EulaURL", texts.get("EULA"), // the page, or its link
                        "ActiveServices", user.get("ActiveServices"), "UsedServices", user.get("UsedServices"),
                        "PrimaryServices", user.get("PrimaryServices"),
                        "Parameters", xml("", "TemplateAllowed", "true", "NotifyInterval", user.get("NotifyInterval")),
                        "MarketingConsentAccepted", user.get("MarketingConsentAccepted"),
                        "CsekkoloFunctionsOn", user.get("CsekkoloFunctionsOn"), "GetCsekkoloEULA", String.valueOf(
                                !user.getOrDefault("CsekkoloFunctionsOn", "").isEmpty() && "false".equals(user.get("CsekkoloEulaAccepted"))));
            case "DC_TRANSACTIONLISTREQ": {
                StringBuilder list = new StringBuilder();
                int max = Integer.parseInt(text(req, "MaxResults"));
                for (Map<String, String> inv : invoices) {
                    if (max > 0 && inv.get("UserID").equals(text(req, "UserID")) && listed(inv, text(req, "Type"))) {
                        max--;
                        list.append(xml("Transaction", fields(inv)));
                    }
                }
                return "<" + rep + "><StatusCode>0</StatusCode><TransactionList>" + list + "</TransactionList></" + rep + ">";
            }
            case "DC_NOTIFYMAILREQ":
                copy(req, user, "Email");
                return xml(rep, "StatusCode", "0", "StatusMessage", "The payment notice goes to " + user.get("Email") + ".");
            case "DC_NOTIFYINTERVALREQ": // op 18: the login's Parameters/NotifyInterval gives it back
                copy(req, user, "NotifyInterval");
                return xml(rep, "StatusCode", "0", "StatusMessage", "");
            case "DC_CHANGEPINREQ":
                copy(req, user, "NewPIN");
                return xml(rep, "StatusCode", "0", "StatusMessage", "The PIN has been changed.");
            case "WS01TRANSREQ": { // op 15: a partner's invoice handed in is held, pending, under a new transaction id
                Map<String, String> inv = new ConcurrentHashMap<>();
                String id = "T" + (700000 + invoices.size());
                for (String n : new String[]{"InvoiceId", "IssuerId", "PaymentAmount", "CurrencyCode", "Notes"}) {
                    inv.put(n, String.valueOf(text(req, n)));
                }
                inv.put("TransactionID", id);
                inv.put("Szamlakibocsato", "Issuer " + text(req, "IssuerId"));
                inv.put("UserID", text(req, "UserID"));
                inv.put("Type", "PENDING");
                invoices.add(inv);
                return xml(rep, "StatusCode", "0", "StatusMessage", "", "TransactionId", id,
                        "IssuerName", inv.get("Szamlakibocsato"));
            }
            case "DC_TRANSACTIONREQ": { // op 24: a held transaction by its id
                Map<String, String> inv = invoice("TransactionID", text(req, "TransactionID"));
                return inv == null ? xml(rep, "StatusCode", "2", "StatusMessage", "No such transaction.")
                        : xml(rep, "StatusCode", "0").replace("</" + rep, xml("Transaction", fields(inv)) + "</" + rep);
            }
            case "DC_QRCODEREQ": {
                Map<String, String> inv = invoice("QR", text(req, "QR"));
                if (inv == null) {
                    return xml(rep, "StatusCode", "2", "StatusMessage", "Unknown QR code: no such bill.");
                }
                return xml(rep, "StatusCode", "0", "StatusMessage", inv.get("Type").equals("PAID") ? "This bill is paid." : "",
                        "BankID", user.get("BankID")).replace("</" + rep, xml("Csekk", fields(inv)) + "</" + rep);
            }
            case "DC_TRANSACTIONSTATUSREQ": {
                Map<String, String> inv = invoice("TransactionID", text(req, "TransactionID"));
                return inv == null ? xml(rep, "StatusCode", "2", "StatusMessage", "No such transaction.")
                        : xml(rep, "StatusCode", "0", "StatusMessage", inv.get("Type").equals("PAID") ? "Paid." : "Not paid yet.");
            }
            case "DC_TOGGLEPUSHREQ":
                return togglePush(req, user, rep);
            case "DC_ERRORREPORTREQ":
                return errorReport(req, rep);
            case "DC_GETTOPUPPRODUCTSREQ":
                return topupProducts(rep);
            case "DC_CHECKTOPUPREQ":
                return checkTopup(req, rep);
            case "DC_OSVERSIONREQ":
            case "DC_CHANGELANGUAGEREQ":
                copy(req, user, "OsVersion", "Language");
                return xml(rep, "StatusCode", "0", "StatusMessage", "");
            case "DC_CHECKCOUPONREQ":
                return checkCoupon(req, rep);
            case "DC_MODIFYTRANSACTIONREQ":
                return modifyTransaction(req, rep);
            case "DC_EULAACCEPTREQ":
            case "DC_SENDEULAREQ":
                return eula(req, user, rep);
            case "DC_SETSERVICEREQ":
                return setService(req, user, rep);
            case "DC_RECURRINGREQ":
                return stopRecurring(req, user, rep);
            case "DC_PFMREGISTERREQ":
            case "DC_PFMCHANGEREQ":
            case "DC_PFMDISABLEREQ":
            case "DC_MARKETINGCONSENTREQ":
                return consent(req, user, rep);
            default:
                return xml(rep, "StatusCode", "99", "StatusMessage", "Not handled by the stand-in: " + op);
        }
    }

    // ops 16/17: polled with the guid of the activation SMS; the first answer after the SMS creates the user
    private String activate(Element req, String rep) {
        String guid = text(req, "GUID");
        if (text(req, "SMS") != null) {
            receiveSms(text(req, "SMS"));
        }
        String userId = guid == null ? null : activations.get(guid);
        if (userId == null) {
            return xml(rep, "StatusCode", "160", "StatusMessage", "The activation SMS has not arrived yet.");
        }
        Map<String, String> user = users.get(userId);
        if (user == null) {
            int n = users.size() + 1;
            userId = customers.getOrDefault(guid, "") + (100000 + n);
            user = new ConcurrentHashMap<>();
            user.put("BankID", "B" + userId);
            user.put("PhoneNo", String.format("+3620555%04d", n));
            user.put("GUID", guid);
            user.put("ActiveServices", "DIJNET,DIGICSEKK,DIGIBILL,DIGIMOBIL");
            user.put("UsedServices", "DIGICSEKK,DIGIBILL");
            user.put("PrimaryServices", "DIGICSEKK");
            user.put("NotifyInterval", "0");
            user.put("MarketingConsentAccepted", "false");
            user.put("CsekkoloFunctionsOn", "");
            users.put(userId, user);
            activations.put(guid, userId);
        }
        if (!user.containsKey("ApplicationKey") || "true".equals(text(req, "ForceNew"))) {
            user.put("ApplicationKey", UUID.randomUUID().toString().replace("-", ""));
        }
        return xml(rep, "StatusCode", "0", "StatusMessage", rep.equals("DC_REACTIVATIONREP") ? "The phone is activated." : "",
                "UserID", userId, "BankID", user.get("BankID"), "PhoneNo", user.get("PhoneNo"),
                "ApplicationKey", user.get("ApplicationKey"));
    }

    // the DCX reply as the app reads it: AES-256-CBC (zero IV, ISO 10126 padding) under the request's session key
    // (arg1), after one block it skips
    private static byte[] aes(String xml, String key) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/ISO10126Padding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(Base64.getDecoder().decode(key), "AES"),
                    new javax.crypto.spec.IvParameterSpec(new byte[16]));
            return c.doFinal(("0123456789abcdef" + xml).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Issues a pending bill of issuer to the user; returns the content of its QR code. */
    public String issueInvoice(String userId, String issuer, String amount) {
        Map<String, String> inv = new ConcurrentHashMap<>();
        String id = String.valueOf(700000 + invoices.size());
        String[] f = {"TransactionID", id, "InvoiceId", "INV" + id, "Szamlakibocsato", issuer, "IssuerID", issuer,
                "Osszeg", amount, "Currency", "HUF", "MerchantId", "M1", "Status", "NEW", "UserID", userId,
                "Type", "PENDING", "QR", "BILL" + id + issuer.toUpperCase().replaceAll("[^A-Z0-9]", "")};
        for (int i = 0; i < f.length; i += 2) {
            inv.put(f[i], f[i + 1]);
        }
        invoices.add(inv);
        return inv.get("QR");
    }

    // op 8, type ISSUERS: the issuers of the bills held, one a line
    private String issuers() {
        return invoices.stream().map(i -> i.get("Szamlakibocsato")).distinct().collect(java.util.stream.Collectors.joining("\n"));
    }

    /** the card issuer's key (AES-128), the same as the app's in PCardQrCodec: made for this project */
    private static final String CARD_QR_KEY = "4ce6664809f38681dab7cfccd5e527a9";

    /** A card QR as the card issuer gives it: "PCARD:V2.0:" + the hex of "Y|N:number:expiry:cvv", padded with spaces
     * to a whole block and AES-encrypted (ECB, no padding) under the issuer's key. */
    public String issueCardQr(boolean authenticated, String number, String expiry, String cvv) {
        StringBuilder plain = new StringBuilder((authenticated ? "Y" : "N") + ":" + number + ":" + expiry + ":" + cvv);
        while (plain.length() % 16 != 0) {
            plain.append(' ');
        }
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/NoPadding");
            c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(java.util.HexFormat.of().parseHex(CARD_QR_KEY), "AES"));
            return "PCARD:V2.0:" + java.util.HexFormat.of().withUpperCase().formatHex(c.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** TransactionID -> the refusal code the card processor gives its next payment (e.g. EBADPW, a wrong PIN). */
    public final Map<String, String> paymentRefusals = new ConcurrentHashMap<>();

    // op 3: the card processor; the PIN arrives RSA-encrypted (AuthNonce), which nothing here can check
    private String pay(Element req, String rep) {
        Map<String, String> inv = invoice("TransactionID", text(req, "CUID"));
        String refusal = inv == null ? "ENOTRAN" : paymentRefusals.remove(inv.get("TransactionID"));
        if (refusal == null && !inv.get("Type").equals("PAID") && text(req, "AuthNonce") != null) {
            inv.put("Type", "PAID");
            inv.put("Status", "PAID");
            inv.put("IsRecurringOn", String.valueOf("true".equals(text(req, "State")))); // the form's recurring choice
            return xml(rep).replace("</", xml("ResponseDetails", "ResponseCode", "ACCEPTED", "StateCode", "TRANPAID",
                    "ResponseMessage", "Payment accepted.", "ResponseDescription", "", "MerchantInformation", "") + "</");
        }
        return xml(rep).replace("</", xml("ResponseDetails", "ResponseCode", "REJECTD", "StateCode", "REJECTD",
                "ResponseMessage", "EBADPW".equals(refusal) ? "Wrong PIN." : "Payment refused.",
                "ResponseDescription", refusal == null ? "EPAID" : refusal, "MerchantInformation", "") + "</");
    }

    private Map<String, String> invoice(String key, String value) {
        return invoices.stream().filter(i -> String.valueOf(i.get(key)).equals(value)).findFirst().orElse(null);
    }

    private static String[] fields(Map<String, String> inv) {
        return inv.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray(String[]::new);
    }

    private static void copy(Element req, Map<String, String> user, String... names) {
        for (String name : names) {
            if (text(req, name) != null) {
                user.put(name, text(req, name));
            }
        }
    }

    /** The document's root element (JDK DOM, prefixes kept in the names). */
    public static Element parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("not XML: " + xml, e);
        }
    }

    /** The text of the first element named name under e, or null. */
    public static String text(Element e, String name) {
        NodeList l = e.getElementsByTagName(name);
        return l.getLength() == 0 ? null : l.item(0).getTextContent();
    }

    // <root> then one element per name/value pair (a null value is left out; "Parameters" holds ready XML)
    private static String xml(String root, String... pairs) {
        StringBuilder b = new StringBuilder(root.isEmpty() ? "" : "<" + root + ">");
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                String v = pairs[i].equals("Parameters") ? pairs[i + 1]
                        : pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                b.append('<').append(pairs[i]).append('>').append(v).append("</").append(pairs[i]).append('>');
            }
        }
        return b.append(root.isEmpty() ? "" : "</" + root + ">").toString();
    }

    /** The error reports received (DC_ERRORREPORTREQ: the errors the app logged), in order. */
    public final java.util.List<String> errorReports = new java.util.concurrent.CopyOnWriteArrayList<>();

    // op 19: the device's push registration id is kept for the user; an empty one switches push off
    private String togglePush(Element req, Map<String, String> user, String rep) {
        copy(req, user, "RegistrationId");
        return xml(rep, "StatusCode", "0", "StatusMessage", "");
    }

    private String errorReport(Element req, String rep) {
        errorReports.add(text(req, "Report"));
        return xml(rep, "StatusCode", "0", "StatusMessage", "");
    }

    /** top-up offers: providers (Id, Name, MobileServiceProvider, ElohivoSzamok: their mobile prefixes) and their
     * products (Id, Name, ProviderId, Value, and ValueMin..ValueMax: the amounts the provider takes) */
    public final java.util.List<Map<String, String>> topupProviders = new java.util.concurrent.CopyOnWriteArrayList<>(
            java.util.List.of(map("Id", "1", "Name", "Telecom", "MobileServiceProvider", "true", "ElohivoSzamok", "20,30,70")));
    public final java.util.List<Map<String, String>> topupProducts = new java.util.concurrent.CopyOnWriteArrayList<>(
            java.util.List.of(map("Id", "11", "Name", "Telecom 2000", "ProviderId", "1", "Value", "2000", "ValueMin", "1000", "ValueMax", "20000"),
                    map("Id", "12", "Name", "Telecom 5000", "ProviderId", "1", "Value", "5000", "ValueMin", "1000", "ValueMax", "20000")));

    // op 21: the providers and their products
    private String topupProducts(String rep) {
        StringBuilder providers = new StringBuilder();
        StringBuilder products = new StringBuilder();
        topupProviders.forEach(p -> providers.append(xml("Provider", fields(p))));
        topupProducts.forEach(p -> products.append(xml("Product", fields(p))));
        return xml(rep, "StatusCode", "0", "StatusMessage", "").replace("</" + rep,
                "<ProviderList>" + providers + "</ProviderList><ProductList>" + products + "</ProductList></" + rep);
    }

    // op 22: the amount must lie in the product's range and the number be 36, one of the provider's prefixes and
    // 7 digits; a top-up so checked is held unpaid (Type TOPUP) under a new transaction id, which op 3 pays
    private String checkTopup(Element req, String rep) {
        Map<String, String> product = topupProducts.stream().filter(p -> p.get("Id").equals(text(req, "TopupProdId"))
                && p.get("ProviderId").equals(text(req, "TopupProvId"))).findFirst().orElse(null);
        Map<String, String> provider = topupProviders.stream().filter(p -> p.get("Id").equals(text(req, "TopupProvId")))
                .findFirst().orElse(null);
        if (product == null || provider == null) {
            return xml(rep, "StatusCode", "2", "StatusMessage", "No such top-up product.");
        }
        String amount = String.valueOf(text(req, "Amount"));
        if (!amount.matches("\\d{1,9}") || Long.parseLong(amount) < Long.parseLong(product.get("ValueMin"))
                || Long.parseLong(amount) > Long.parseLong(product.get("ValueMax"))) {
            return xml(rep, "StatusCode", "3", "StatusMessage", product.get("Name") + " takes " + product.get("ValueMin")
                    + " to " + product.get("ValueMax") + " HUF.");
        }
        String phone = String.valueOf(text(req, "TopupPhoneNo"));
        if (!phone.matches("36(" + provider.get("ElohivoSzamok").replace(',', '|') + ")\\d{7}")) {
            return xml(rep, "StatusCode", "4", "StatusMessage", phone + " is not a " + provider.get("Name") + " number.");
        }
        Map<String, String> inv = map("TransactionID", "M" + (700000 + invoices.size()), "TranType", "MTOP",
                "Szamlakibocsato", provider.get("Name"), "Osszeg", amount, "Currency", "HUF", "MerchantId", "M1",
                "TopupProvId", provider.get("Id"), "TopupProvName", provider.get("Name"), "TopupProdId", product.get("Id"),
                "TopupProdName", product.get("Name"), "TopupPhoneNo", phone, "Status", "NEW",
                "UserID", text(req, "UserID"), "Type", "TOPUP");
        inv.put("InvoiceId", inv.get("TransactionID"));
        invoices.add(inv);
        return xml(rep, "StatusCode", "0", "StatusMessage", "").replace("</" + rep, xml("Transaction", fields(inv)) + "</" + rep);
    }

    private static Map<String, String> map(String... pairs) {
        Map<String, String> m = new ConcurrentHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** Coupon code -> ISSUED, or USED once a check accepted it. */
    public final Map<String, String> coupons = new ConcurrentHashMap<>();

    /** Issues a coupon code; returns it. */
    public String issueCoupon() {
        String code = "CPN" + (1000 + coupons.size());
        coupons.put(code, "ISSUED");
        return code;
    }

    // op 20: an issued coupon is accepted once, for the transaction it is checked with
    private String checkCoupon(Element req, String rep) {
        String code = String.valueOf(text(req, "Coupon"));
        Map<String, String> inv = invoice("TransactionID", text(req, "TransactionID"));
        if (inv == null || !coupons.replace(code, "ISSUED", "USED")) {
            return xml(rep, "StatusCode", "3", "StatusMessage", "This coupon is not valid.");
        }
        inv.put("Coupon", code);
        return xml(rep, "StatusCode", "0", "StatusMessage", "Coupon " + code + " accepted.");
    }

    // op 25: the user's remark and pay date are kept on the held transaction
    private String modifyTransaction(Element req, String rep) {
        Map<String, String> inv = invoice("TransactionID", text(req, "TransactionID"));
        if (inv == null) {
            return xml(rep, "StatusCode", "2", "StatusMessage", "No such transaction.");
        }
        inv.put("Notes2", String.valueOf(text(req, "Notes")));
        if (text(req, "PayDate") != null && !text(req, "PayDate").isEmpty()) {
            inv.put("FizetesHatarideje", text(req, "PayDate"));
        }
        return xml(rep, "StatusCode", "0", "StatusMessage", "");
    }

    /** the e-bill provider's (DIJNET) accounts: user name -> password */
    public final Map<String, String> providerAccounts = new ConcurrentHashMap<>();

    // a list type: PENDING or PAID, or RECURRING_ON_PAID (paid bills whose recurring payment is on)
    private static boolean listed(Map<String, String> inv, String type) {
        return type.equals("RECURRING_ON_PAID") ? inv.get("Type").equals("PAID") && "true".equals(inv.get("IsRecurringOn"))
                : inv.get("Type").equals(type);
    }

    // op 13: the EULA (EulaType "") or the finance assistant's terms accepted; op 28: the terms mailed to Email
    private String eula(Element req, Map<String, String> user, String rep) {
        if (rep.equals("DC_SENDEULAREP")) {
            copy(req, user, "Email");
            return xml(rep, "StatusCode", "0", "StatusMessage", "The terms were sent to " + user.get("Email") + ".");
        }
        if ("CSEKKOLO_EULA".equals(text(req, "EulaType"))) {
            user.put("CsekkoloEulaAccepted", "true");
        } else {
            user.put("EulaAcceptedVersion", texts.get("EulaLastVersion"));
        }
        return xml(rep, "StatusCode", "0", "StatusMessage", "");
    }

    // op 14: a service switched on or off (the user's UsedServices; on, only one of its ActiveServices); the e-bill
    // provider's needs its user name and password, and asks (status 2) whether the bills already there come too
    // (ServiceFlag ALL_INVOICES)
    private String setService(Element req, Map<String, String> user, String rep) {
        String service = text(req, "ServiceName");
        boolean on = "ACTIVATE".equals(text(req, "ServiceAction"));
        if (on && !java.util.Arrays.asList(user.get("ActiveServices").split(",")).contains(service)) {
            return xml(rep, "StatusCode", "1", "StatusMessage", "This service is not offered to you.");
        }
        if (service.equals("DIJNET") && on) {
            String password = providerAccounts.get(String.valueOf(text(req, "ServiceUserName")));
            if (password == null || !password.equals(text(req, "ServicePassword"))) {
                return xml(rep, "StatusCode", "1", "StatusMessage", "Wrong user name or password at the e-bill provider.");
            }
            if (!"ALL_INVOICES".equals(text(req, "ServiceFlag"))) {
                return xml(rep, "StatusCode", "2", "StatusMessage", "Do you want your earlier e-bills too?");
            }
        }
        java.util.List<String> used = new java.util.ArrayList<>(java.util.Arrays.asList(user.getOrDefault("UsedServices", "").split(",")));
        used.remove(service);
        used.remove("");
        if (on) {
            used.add(service);
        }
        user.put("UsedServices", String.join(",", used));
        return xml(rep, "StatusCode", "0", "StatusMessage", service + (on ? " is switched on." : " is switched off."));
    }

    // op 27: the recurring payment of a paid bill stopped
    private String stopRecurring(Element req, Map<String, String> user, String rep) {
        Map<String, String> inv = invoice("TransactionID", text(req, "TransactionID"));
        if (inv == null || !inv.get("UserID").equals(text(req, "UserID")) || !"true".equals(inv.get("IsRecurringOn"))) {
            return xml(rep, "StatusCode", "2", "StatusMessage", "No recurring payment on this bill.");
        }
        inv.put("IsRecurringOn", "false");
        return xml(rep, "StatusCode", "0", "StatusMessage", "The recurring payment is stopped.");
    }

    // (the login asks for the finance terms again while functions are on and new terms wait: CsekkoloEulaAccepted false)
    // ops 29-31: the finance assistant's functions registered, changed, disabled; op 33: the marketing consent
    private String consent(Element req, Map<String, String> user, String rep) {
        copy(req, user, "Email", "CsekkoloFunctionsOn", "MarketingConsentAccepted");
        if (rep.equals("DC_PFMDISABLEREP")) {
            user.put("CsekkoloFunctionsOn", "");
        } else if (rep.equals("DC_PFMREGISTERREP")) {
            user.put("CsekkoloEulaAccepted", "true"); // registered after the terms are accepted
        }
        return xml(rep, "StatusCode", "0", "StatusMessage", rep.equals("DC_PFMDISABLEREP") ? "The finance assistant is off."
                : rep.equals("DC_MARKETINGCONSENTREP") ? "" : "The finance settings are saved.",
                "MarketingConsentAccepted", user.get("MarketingConsentAccepted"));
    }
}
