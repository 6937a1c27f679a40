/*
 * Runs the app's server operations one at a time on a background thread and delivers each result
 * to a listener on the UI thread. Callers pass enqueue an operation code, its request data
 * (usually a String array whose layout depends on the code) and a listener. A single worker takes
 * requests in arrival order, and processRequest builds an XML request with LabelView, sends it
 * through sendRequest (fresh session key, encrypted body, retries for some codes, decryption in
 * parseResponse) and turns the reply into a result object. The requests queue and workerThread are
 * shared with enqueue under the instance lock, while lastResponseBytes and pendingResponse carry
 * the latest reply bytes to the result-building code. Clock is switched off by enqueue and back on
 * when a request finishes, and sendErrorReport posts to the same endpoint directly on the caller's
 * thread.
 */
package hu.calneno.payment;

import com.google.a.e;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.config.SessionProxy;
import hu.calneno.consent2.SubscriptionMenu;
import hu.calneno.session.Database;
import hu.calneno.session.SettingsTable;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Clock;
import hu.calneno.util.Crypto;
import hu.calneno.util.DateUtils;
import hu.calneno.util.LogTag;
import hu.calneno.util.MathUtils;
import hu.calneno.util.NetworkIo;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

import java.util.Vector;

public final class Font implements Runnable {

    /**
     * Operation codes 29 to 33 continue the numbering of the dispatch codes declared further down,
     * and each has its own case in processRequest.
     */
    public static final int MARKETING_CONSENT = 29;
    public static final int SET_EULA = 30;
    public static final int SET_SERVICES = 31;
    public static final int SET_PUSH = 32;
    public static final int ACTIVATE_SERVICE = 33;

    /**
     * processRequest has no case for -1, so this code reaches the default branch and no callback
     * is sent (unless the user-id check has already answered with an error).
     */
    public static final int UNKNOWN_OP = -1;

    /**
     * This block's values overlap the dispatch codes below, for example REGISTRATION and
     * REQUEST_SMS are both 1, and CHANGE_LANGUAGE and CHANGE_LANG are both 11. processRequest
     * switches only on the number, so a code from this block runs whichever case carries the same
     * value, and 0 falls to the default branch.
     */
    public static final int GET_INFO = 0;
    public static final int REGISTRATION = 1;
    public static final int LOGIN = 2;
    public static final int CUSTOMER_DATA = 3;
    public static final int PASSWORD_RESET = 4;
    public static final int SEND_CODE = 5;
    public static final int LOGIN_STATUS = 6;
    public static final int SUBMIT_FORM = 7;
    public static final int CHANGE_LANGUAGE_REQ = 9;
    public static final int SET_PAYMENT = 10;
    public static final int CHANGE_LANGUAGE = 11;
    public static final int ONBOARDING = 12;

    /**
     * Passed as the first argument to nearly every LabelView request builder. WS_TRANSACTION
     * passes "MOBILE" in that position instead.
     */
    private static final String PROTOCOL_VERSION = "DC03";
    /**
     * A StatusCode equal to this makes isUnauthorized report the reply as unauthorized, while
     * sendErrorReport counts it as an accepted report.
     */
    private static final String STATUS_UNAUTHORIZED = "401";

    /**
     * These are the codes processRequest's switch dispatches on, and each expects its own request
     * object layout, described at its case.
     */
    public static final int REQUEST_SMS = 1;
    public static final int CHECK_ACTIVATION = 2;
    public static final int PAYMENT = 3;
    public static final int ACTIVATE = 4;
    public static final int CONFIRM = 5;
    public static final int LOGIN_CHECK = 6;
    public static final int QR_CODE = 7;
    public static final int GET_INFO2 = 8;
    public static final int REGISTER_DEVICE = 9;

    public static final int CHANGE_LANG = 11;

    public static final int PUSH = 13;

    public static final int SERVICE_CREDENTIALS = 14;
    public static final int WS_TRANSACTION = 15;

    public static final int CUSTOMER_DATA_FULL = 16;
    public static final int CUSTOMER_DATA_SHORT = 17;

    public static final int ACTIVATE_PUSH = 18;
    public static final int TOGGLE_PUSH = 19;
    public static final int CHECK_COUPON = 20;
    public static final int TOPUP_PRODUCTS = 21;
    public static final int CHECK_TOPUP = 22;

    public static final int ERROR_REPORT = 23;
    public static final int CHANGE_ACCOUNT = 24;
    public static final int ACCOUNT_STATUS = 25;

    public static final int ACCOUNT_INFO = 26;
    public static final int CARD_INFO = 27;
    public static final int CARD_ACTION = 28;

    /**
     * Log tag shared by every warning and error logged from this class.
     */
    static final LogTag LOG_TAG = CheckBase.createTag(Font.class, 1108350040);
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share one queue and one worker.
     */
    private static final Font INSTANCE = new Font();
    // operations whose request is repeated when the server sends no answer
    private static final int[] RETRY_OPERATIONS = new int[]{
            CHECK_ACTIVATION,
            CONFIRM,
            GET_INFO2};
    /**
     * Sixteen lowercase hex characters, indexed at random by randomHexString.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    /**
     * FIFO queue of pending work. The head stays in the list while it is processed and is removed
     * only afterwards, so the list is non-empty for as long as the worker is busy.
     */
    private final Vector<PendingRequest> requests = new Vector<>();
    /**
     * resolveHost passes the profile name to this object's method and uses the result as the host
     * when no URL is stored in settings.
     */
    private final e urlProvider = new e(
            "OaPs2Tq/eukL8Hg4ZqPoYfeFXTJAyZ14EXULWgL2VOlytNFcPZvj1CvShi/5/nDzdPdvMyP3lIjkenNQI4Q54e/HUegQ0DyOY0LxBeb16EgGT0ZF+WXiHfe5we1T7s7McxT3RL14RR+oU3C2n6Ch/1y1YLMQAVpjz1AIKNhmAfYy68WCmkKmK+jh8Vq9SSxiuJo6C5j09Z62Y6zQtaG7+GDieV/eSkB0XIVdSbH4RG0WDkw/oK8YAImWGUXDtAXiXKSpT/TvUsw0IeyEZErBtVOiyAK71cb7gV0OU96OxQ1hZMKyxBrIW6DqHDIAGgAmR1yMLtRz6qlhhngXsDsPSUCd0H/ETsPrMUsYvsGDPRRXNxE9rXHzVicb0hb/1P5UtLdtnvVAObbF87RYXg==");
    /**
     * Non-null from the moment enqueue starts a worker until that worker finds the queue empty.
     * Reads and writes in enqueue, hasRequests and the end of run happen under the instance lock.
     */
    private Thread workerThread;
    /**
     * Raw reply of the current request, reset by sendRequest and replaced with the decrypted
     * plaintext by parseResponse when the reply was encrypted. Several cases pass it to
     * DataReader.defaultMessage when the reply root is not the expected element.
     */
    private byte[] lastResponseBytes;
    /**
     * Set only after a successful CHECK_ACTIVATION or CONFIRM, and cleared at the start of every
     * processRequest, so it never carries bytes across requests. Read once through
     * takeResponseBytes.
     */
    private byte[] pendingResponse;

    private Font() {
    }

    /**
     * Returns the single shared instance, and every caller goes through it because the constructor
     * is private.
     */
    public static final Font getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with hasRequests, so a request is either seen by the running worker before it
     * ends or triggers a new worker here. No request is left queued without a worker.
     */
    public synchronized void enqueue(int operation, Object request, ResultListener listener) {
        // Clock stays disabled until processRequest's finally re-enables it after a request is
        // handled.
        Clock.getInstance().setEnabled(false);
        requests.add(new PendingRequest(this, operation, request, listener));
        // Starts at most one worker. Later calls while one is alive only append to the queue.
        if (workerThread == null) {
            workerThread = new Thread(this);
            workerThread.start();
        }
    }

    /**
     * Worker loop. It handles the queue head, removes it, and repeats until hasRequests reports
     * the queue empty, which also clears workerThread.
     */
    @Override
    public void run() {
        try {
            while (hasRequests()) {
                // Pauses about 0.1 s before each request, so a burst of enqueued requests is
                // spread out and a request added during the pause is still handled by this worker.
                Thread.sleep(99L);
                // The head is read but not removed, so hasRequests keeps reporting work while this
                // request runs and enqueue does not start a second worker.
                PendingRequest pending = requests.get(0);
                long t0 = System.currentTimeMillis();
                processRequest(pending);
                @SuppressWarnings("unused")
                long elapsedMs = System.currentTimeMillis() - t0;
                // Removal happens only after processRequest returns, including after it has
                // already posted its callback.
                requests.remove(pending);
            }
        } catch (final Throwable t) {
            // processRequest catches Exception itself, so this mainly sees InterruptedException
            // from the sleep or an Error. The loop then ends with any remaining requests still
            // queued, and the next enqueue starts a fresh worker that picks them up.
            CheckBase.errorWithCause(LOG_TAG, "Internal application error", t);
        } finally {
            synchronized (this) {
                // The field is cleared only if it still names this thread. hasRequests may already
                // have set it to null and enqueue may have started a new worker, and clearing
                // unconditionally would drop that reference and let enqueue start yet another
                // worker.
                if (workerThread == Thread.currentThread()) {
                    workerThread = null;
                }
            }
        }
    }

    // The emptiness check and the end of the worker are one step, so enqueue either sees the
    // request taken or starts a new worker.
    private synchronized boolean hasRequests() {
        // Clearing the field in the same locked step that finds the queue empty is what lets
        // enqueue start a new worker right after this one decides to stop.
        if (requests.isEmpty()) {
            workerThread = null;
        }
        return !requests.isEmpty();
    }

    /**
     * Unsynchronized read of workerThread. It is true from the first enqueue until the worker has
     * found the queue empty.
     */
    public boolean isRunning() {
        return workerThread != null;
    }

    /**
     * Blocks the calling thread, polling every 333 ms until workerThread is null. Callbacks posted
     * to the UI thread may still be pending when this returns.
     */
    public void waitUntilIdle() {
        while (workerThread != null) {
            Clock.sleep(333L);
        }
    }

    /**
     * The host is chosen in this order: a non-blank URL stored in settings, then a fixed
     * placeholder in sandbox mode, then a profile-based host. For example, with no stored URL,
     * SessionProxy reporting demo and the application reporting a dev profile, the profile is
     * "dev", because the application checks run last.
     */
    private String resolveHost() {
        String host = Database.getInstance().getSettings().getUrl(null);
        // A stored URL is used as-is and is expected to hold only the host part, because the
        // callers add the scheme and path around it.
        if (!StringUtils.isBlank(host)) return host;
        if (CsekkApplication.getInstance().isSandbox()) {
            // Sandbox mode still sends most operations to this host. Only PAYMENT, LOGIN_CHECK and
            // WS_TRANSACTION answer sandbox requests with built-in results without any network
            // call.
            host = "null.null";
        } else {
            // "mobil" is the profile when neither SessionProxy nor the application selects dev or
            // demo.
            String profile = "mobil";
            if (SessionProxy.getInstance().isDev()) {
                profile = "dev";
            } else if (SessionProxy.getInstance().isDemo()) {
                profile = "demo";
            }
            // These application-level checks come after the SessionProxy ones, so they override
            // them whenever either is true.
            if (CsekkApplication.getInstance().isDevProfile()) {
                profile = "dev";
            } else if (CsekkApplication.getInstance().isDemoProfile()) {
                profile = "demo";
            }
            host = urlProvider.a(profile);
        }
        return host;
    }

    private String getScheme() {
        return "https://";
    }

    /**
     * Host resolution runs on every call, so a URL changed in settings takes effect from the next
     * request.
     */
    private String getMobilUrl() {
        return getScheme() + resolveHost() + "/MobilHttpProcessor/mobilHttpProcessor";
    }

    private String getHttpCustomerUrl() {
        return getScheme() + resolveHost() + "/semops-dmz/in/http-customer";
    }

    private String getDcxUrl() {
        return getScheme() + resolveHost() + "/DCX/DCX?wsdl";
    }

    /**
     * With a null listener the result is dropped silently. Otherwise delivery is posted to the
     * activity's UI thread, so the worker continues with the next request before the listener
     * runs.
     */
    private void notifyCallback(final ResultListener listener, final int operation, final Object result) {
        if (listener != null) {
            // A new CallbackRunnable is created per result, so each posted delivery carries its
            // own listener, operation and result.
            UiThreadHelper.getInstance().getActivity().runOnUiThread(new CallbackRunnable(this, listener, operation, result));
        }
    }

    /**
     * Returns false for a null root or a missing StatusCode, since the empty default never equals
     * "401". When it returns true, the callers in processRequest skip notifyCallback, so the
     * listener gets no result and only the StringDispatchTask runs.
     */
    private boolean isUnauthorized(XmlNode root) {
        boolean unauth = false;
        if (root != null) {
            String statusCode = DataReader.getInstance().getString(root, "StatusCode", "");
            unauth = statusCode.equals(STATUS_UNAUTHORIZED);
            if (unauth) {
                final String statusMessage = DataReader.getInstance().getString(root, "StatusMessage", "");
                // The status message is handed to the UI thread as a separate task, independent of
                // the listener.
                UiThreadHelper.getInstance().getActivity().runOnUiThread(new StringDispatchTask(this, statusMessage));
            }
        }
        return unauth;
    }

    /**
     * The user id stored in settings, or null if none is stored. processRequest uses it as the
     * session value in every request and to decide whether a request may run at all.
     */
    private String readSessionValue() {
        return Database.getInstance().getSettings().getUserId((String) null);
    }

    /**
     * Handles one queued request on the worker thread: checks for a stored user id, collects the
     * credential and device fields, builds and sends the operation's XML, and posts one result.
     * Each case's early break after showServerError or a 401 leaves the listener without a
     * callback.
     */
    public void processRequest(PendingRequest request) {
        final int operation = request.requestType;
        final Object query = request.requestData;
        final ResultListener listener = request.listener;
        // Cleared first so takeResponseBytes cannot return bytes from an earlier activation after
        // a later request fails.
        pendingResponse = null;
        final SettingsTable settings = Database.getInstance().getSettings();
        if (settings.getRows().isEmpty()) {
            Database.getInstance().isOpen();
        }
        String session = readSessionValue();
        // Without a stored user id, every operation except the two customer-data lookups is
        // answered at once with message -1 and nothing is sent. The customer-data lookups do not
        // put the session value into their requests.
        if (StringUtils.isBlank(session) && operation != CUSTOMER_DATA_FULL && operation != CUSTOMER_DATA_SHORT) {
            notifyCallback(listener, operation, Strings.getMessage(-1));
            return;
        }
        // These credential and device fields are read once per request and reused by whichever
        // builder the case calls.
        String bankId = settings.getBankId(null);
        String password = settings.getPassword((String) null);
        String deviceId = SessionProxy.getInstance().getSafeDeviceId();
        String deviceModel = SessionProxy.getInstance().getDeviceModel();
        String mobileSysVersion = SessionProxy.getInstance().getBuildLabel();
        String appVersion = SessionProxy.getInstance().getVersion();
        String language = Strings.getLanguage();
        try {
            switch (operation) {
                // Expects a String array with at least three entries. The result is
                // Object[]{Integer status, String text}, with status -1 when there is no document,
                // no root, or a StatusCode that does not parse as a number.
                case REQUEST_SMS: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = parts[1];
                    String arg2 = parts[2];
                    String docContent = LabelView.getInstance().buildSmsRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            arg0,
                            arg1,
                            arg2,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    // In every case, a true result here means a server error description was
                    // already shown via ShowErrorTask, and the case ends without calling the
                    // listener.
                    if (showServerError(document)) {
                        break;
                    }
                    String message = Strings.getMessage(9);
                    int statusCode;
                    if (document == null) {
                        statusCode = -1;
                    } else {
                        XmlNode rootNode = document.getRoot();
                        if (rootNode != null) {
                            if (isUnauthorized(rootNode)) {
                                break;
                            }
                            // For example, StatusCode "7" gives 7, while a missing or non-numeric
                            // value gives -1.
                            statusCode = StringUtils.parseIntOrDefault(XmlDocumentParser.getString(rootNode, "StatusCode"), -1);
                            // showServerError has already stopped on an ERRORMSG reply that has a
                            // Description, so here the text normally comes from StatusMessage.
                            message = extractErrorMessage(rootNode);
                        } else {
                            statusCode = -1;
                        }
                    }
                    // Falls back to message 9 both when there is no document and when the reply
                    // has no usable text.
                    String text = message == null ? Strings.getMessage(9) : message;
                    notifyCallback(listener, operation, new Object[]{Integer.valueOf(statusCode), text});
                }
                break;
                // Both codes send the same activation request built from the first two entries of
                // a String array, and both are in RETRY_OPERATIONS, so an empty reply is retried.
                case CHECK_ACTIVATION:
                case CONFIRM: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = parts[1];
                    String docContent = LabelView.getInstance().buildActivationRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            arg0,
                            arg1,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    String simulated;
                    if (document == null) {
                        simulated = Strings.getMessage(4);
                        notifyCallback(listener, operation, simulated);
                        break;
                    }
                    // Any reply that is not a 401 counts as success, whatever its StatusCode. The
                    // listener receives "OK" and can then fetch the reply bytes through
                    // takeResponseBytes.
                    if (!isUnauthorized(document.getRoot())) {
                        simulated = "OK";
                        // After parseResponse this holds the decrypted plaintext when the server
                        // encrypted the reply, and the raw reply otherwise.
                        pendingResponse = lastResponseBytes;
                        notifyCallback(listener, operation, simulated);
                    }
                }
                break;
                // Expects a String array with 23 entries (indices 0 to 22). Entries are passed to
                // buildPaymentRequest in a different order from their array positions, so a change
                // to either side has to follow the argument list below.
                case PAYMENT: {
                    // In sandbox mode the caller waits about 3.3 s and receives a five-element
                    // array of nulls, which has the same length as the real result.
                    if (CsekkApplication.getInstance().isSandbox()) {
                        Thread.sleep(3333L);
                        notifyCallback(listener, operation, new String[5]);
                        break;
                    }
                    String[] parts = (String[]) query;
                    String countryInHu = parts[0];
                    // Maps the UI language to the code sent: "EN" becomes "US", "ZH" becomes "CN",
                    // and any other value, such as "HU", is sent unchanged.
                    String countryIdentifier = language.equals("EN") ? "US" : language.equals("ZH") ? "CN" : language;
                    String docType = parts[1];
                    String requestTime = DateUtils.formatTimestamp(System.currentTimeMillis(), true);
                    String responseMessage = parts[2];
                    String merchantInfo = parts[3];
                    String meat = parts[4];
                    String arg3 = parts[5];
                    String arg4 = parts[6];
                    String arg5 = parts[7];
                    String arg6 = parts[8];
                    String arg7 = parts[9];
                    String arg8 = parts[10];
                    String arg9 = parts[11];
                    String collectorCity = parts[12];
                    // In restricted mode the text from InvoiceForm replaces entry 12 of the
                    // request.
                    String notice = CsekkApplication.getInstance().isRestricted()
                            ? InvoiceForm.getInstance().getCustomerNoticeText() : collectorCity;
                    String balanceMessage = parts[13];
                    String dueDate = parts[14];
                    String dueTypeUname = parts[15];
                    String vpn = parts[16];
                    String vns = parts[17];
                    String vps = parts[18];
                    String vni = parts[19];
                    String vpi = parts[20];
                    String customerData = parts[21];
                    String paymentMode = parts[22];
                    // The session value is passed twice, in two separate argument positions of the
                    // payment request.
                    String docContent = LabelView.getInstance().buildPaymentRequest(
                            PROTOCOL_VERSION,
                            arg7,
                            countryInHu,
                            countryIdentifier,
                            docType,
                            requestTime,
                            arg4,
                            responseMessage,
                            arg3,
                            dueTypeUname,
                            arg8,
                            arg9,
                            notice,
                            session,
                            meat,
                            balanceMessage,
                            session,
                            merchantInfo,
                            dueDate,
                            arg5,
                            arg6,
                            vpn,
                            vns,
                            vps,
                            vni,
                            vpi,
                            customerData,
                            paymentMode);
                    String host = getHttpCustomerUrl();
                    XmlDocumentParser document;
                    // Restricted mode posts the unencrypted XML to a converter endpoint with no
                    // headers and parses the reply directly. This path skips sendRequest, its
                    // encryption, its retries and lastResponseBytes.
                    if (CsekkApplication.getInstance().isRestricted()) {
                        byte[] response = NetworkIo.httpPost("https://converter.example/ALUConverter/ALUServlet", docContent, (String[][]) null);
                        if (response == null) {
                            CheckBase.warning(LOG_TAG, "ALUConverter failed: null");
                        }
                        document = new XmlDocumentParser();
                        if (!document.parse(response)) {
                            CheckBase.warning(LOG_TAG, "ALUConverter failed: " + new String(response));
                            document = null;
                        }
                    } else {
                        // PAYMENT is not in RETRY_OPERATIONS, so sendRequest makes a single
                        // attempt here.
                        document = sendRequest(operation, host, docContent);
                    }
                    if (showServerError(document)) {
                        break;
                    }
                    // Message 50 is the default status. It is replaced by message 45 only on a
                    // confirmed paid transaction.
                    String ackStatus = Strings.getMessageText(50);
                    String ackCode = "";
                    String ackMessage = "";
                    String ackMerchantInfo;
                    String ackDescription;
                    if (document != null) {
                        XmlNode rootNode = document.getRoot();
                        ackCode = XmlDocumentParser.findValue(rootNode, new String[]{"ResponseDetails", "ResponseCode"});
                        ackMessage = XmlDocumentParser.findValue(rootNode, new String[]{"ResponseDetails", "ResponseMessage"});
                        ackDescription = XmlDocumentParser.findValue(rootNode, new String[]{"ResponseDetails", "ResponseDescription"});
                        ackMerchantInfo = XmlDocumentParser.findValue(rootNode, new String[]{"ResponseDetails", "MerchantInformation"});
                        // Success needs all three checks: the root is ACKREPMMX or ACKREPCBX,
                        // StateCode is "TRANPAID" and ResponseCode is "ACCEPTED". Any other
                        // combination keeps message 50 while still returning the server's code and
                        // message.
                        if ((rootNode.getName().equals("ACKREPMMX") || rootNode.getName().equals("ACKREPCBX"))
                                && XmlDocumentParser.findValue(rootNode, new String[]{"ResponseDetails", "StateCode"})
                                .equals("TRANPAID")
                                && ackCode.equals("ACCEPTED")) {
                            ackStatus = Strings.getMessageText(45);
                            if (ackMerchantInfo == null || ackMerchantInfo.trim().length() == 0) {
                                ackMerchantInfo = Strings.getMessageText(45);
                            }
                        }
                    } else {
                        // With no document the result is {message 50, "", "", "", message 50}, so
                        // the first and last entries match.
                        ackMerchantInfo = ackStatus;
                        ackDescription = "";
                    }
                    // The array order is status text, response code, response message,
                    // description, merchant information.
                    notifyCallback(listener, operation, new String[]{ackStatus, ackCode, ackMessage, ackDescription, ackMerchantInfo});
                }
                break;
                // Expects a String array with three entries. Entry 1 is passed through
                // Crypto.rsaDecryptToString with the key name from RsaKeyStore, and both the
                // resulting string and the key name go into the request.
                case ACTIVATE: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = parts[1];
                    String keyName = RsaKeyStore.getInstance().getPmpwKeyName();
                    String encrypted = Crypto.getInstance().rsaDecryptToString(arg1.getBytes(), keyName);
                    String arg2 = parts[2];
                    String docContent = LabelView.getInstance().buildPasswordResetRequest(
                            PROTOCOL_VERSION,
                            session,
                            arg2,
                            password,
                            arg0,
                            encrypted,
                            keyName,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    Object simulated = null;
                    // A missing document, or a document without a root, is answered with message 7
                    // as a plain string.
                    if (document == null) {
                        simulated = Strings.getMessage(7);
                        notifyCallback(listener, operation, simulated != null ? simulated : Strings.getMessage(7));
                        break;
                    }
                    XmlNode rootNode = document.getRoot();
                    if (rootNode == null) {
                        notifyCallback(listener, operation, simulated != null ? simulated : Strings.getMessage(7));
                        break;
                    }
                    if (!isUnauthorized(rootNode)) {
                        String statusCode = XmlDocumentParser.getString(rootNode, "StatusCode");
                        // A StatusCode of "0" gives a two-element array {"0", text}. Any other
                        // code gives the text alone, so the listener tells them apart by result
                        // type.
                        if (StringUtils.equalsOrBothNull(statusCode, "0")) {
                            simulated = new String[]{statusCode, extractErrorMessage(rootNode)};
                        } else {
                            simulated = extractErrorMessage(rootNode);
                        }
                        notifyCallback(listener, operation, simulated != null ? simulated : Strings.getMessage(7));
                    }
                }
                break;
                // Takes no request data. A successful reply gives a 19-element String array, and
                // other outcomes give a single message string.
                case LOGIN_CHECK: {
                    if (CsekkApplication.getInstance().isSandbox()) {
                        // The sandbox answer has the 19-element shape of a real success: status
                        // "0", empty strings at indices 2 and 3 (the two EULA versions, which
                        // therefore match), and "false" at index 9, the TemplateAllowed position.
                        notifyCallback(listener, operation, new String[]{"0", null, "", "", null, null, null, null,
                                null, "false", null, null, null, null, null, null, null, null, null});
                        break;
                    }
                    String docContent = LabelView.getInstance().buildLoginRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    Strings.getMessage(2);
                    Object result;
                    if (document == null) {
                        result = Strings.getMessage(2);
                        notifyCallback(listener, operation, result);
                        break;
                    }
                    XmlNode docRoot = document.getRoot();
                    if (!isUnauthorized(docRoot)) {
                        // A root other than DC_LOGINREP gives message 2, while a DC_LOGINREP with
                        // a non-zero status gives its StatusMessage string.
                        if (docRoot.getName().equals("DC_LOGINREP")) {
                            String statusCode = XmlDocumentParser.getString(docRoot, "StatusCode");
                            String statusMessage = XmlDocumentParser.getString(docRoot, "StatusMessage");
                            result = statusMessage;
                            if (statusCode.equals("0")) {
                                String appUpdateUrl = XmlDocumentParser.getString(docRoot, "AppInstallURL");
                                // Layout: 0 status, 1 message, 2 latest EULA version (default
                                // "999"), 3 accepted EULA version (default "000"), 4 EULA URL, 5
                                // install URL, 6 active, 7 used, 8 primary services, 9 to 11
                                // Parameters values, 12 banner, 13 always null, 14 marketing
                                // consent, then 15 and 16 two flags, 17 CardName and 18
                                // PromptName. The differing defaults mean two missing versions
                                // never compare as equal.
                                result = new String[]{
                                        statusCode,
                                        statusMessage,
                                        XmlDocumentParser.getString(docRoot, "EulaLastVersion", "999"),
                                        XmlDocumentParser.getString(docRoot, "EulaAcceptedVersion", "000"),
                                        XmlDocumentParser.getString(docRoot, "EulaURL"),
                                        appUpdateUrl,
                                        XmlDocumentParser.getString(docRoot, "ActiveServices"),
                                        XmlDocumentParser.getString(docRoot, "UsedServices"),
                                        XmlDocumentParser.getString(docRoot, "PrimaryServices"),
                                        XmlDocumentParser.findValue(docRoot, new String[]{"Parameters", "TemplateAllowed"}),
                                        XmlDocumentParser.findValue(docRoot, new String[]{"Parameters", "Mode"}),
                                        XmlDocumentParser.findValue(docRoot, new String[]{"Parameters", "NotifyInterval"}),
                                        XmlDocumentParser.getString(docRoot, "BannerContent"),
                                        null,
                                        XmlDocumentParser.getString(docRoot, "MarketingConsentAccepted"),
                                        XmlDocumentParser.getString(docRoot, "CsekkoloFunctionsOn"),
                                        XmlDocumentParser.getString(docRoot, "GetCsekkoloEULA"),
                                        XmlDocumentParser.findValue(docRoot, new String[]{"Parameters", "CardName"}),
                                        XmlDocumentParser.findValue(docRoot, new String[]{"Parameters", "PromptName"})};
                            }
                        } else {
                            result = Strings.getMessage(2);
                        }
                        notifyCallback(listener, operation, result);
                    }
                }
                break;
                // Expects a String array with three entries. The length of the result array tells
                // the listener whether the reply held a Csekk element.
                case QR_CODE: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = parts[1];
                    String arg2 = parts[2];
                    String docContent = LabelView.getInstance().buildQrCodeRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            arg0,
                            arg1,
                            arg2,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    Strings.getMessage(3);
                    Object result;
                    if (document == null) {
                        result = Strings.getMessage(3);
                        notifyCallback(listener, operation, result);
                        break;
                    }
                    XmlNode rootNode = document.getRoot();
                    if (!isUnauthorized(rootNode)) {
                        String statusCode = XmlDocumentParser.getString(rootNode, "StatusCode", "-1");
                        String statusMessage = XmlDocumentParser.getString(rootNode, "StatusMessage");
                        String url = XmlDocumentParser.getString(rootNode, "URL", null);
                        // Without a Csekk child the result is {message, url}, where message falls
                        // back to DataReader.defaultMessage for code 3 when StatusMessage is
                        // missing. With one, it is {status (default "-1"), message, the root's
                        // toString, url}.
                        result = XmlDocumentParser.findChild(rootNode, "Csekk") == null
                                ? new String[]{statusMessage == null
                                ? DataReader.getInstance().defaultMessage(lastResponseBytes, 3) : statusMessage, url}
                                : new String[]{statusCode, statusMessage, rootNode.toString(), url};
                        notifyCallback(listener, operation, result);
                    }
                }
                break;
                // Takes a single String rather than an array. It is in RETRY_OPERATIONS, so an
                // empty reply is retried up to two more times.
                case GET_INFO2: {
                    String docType = (String) query;
                    String docContent = LabelView.getInstance().buildInfoRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            docType,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    Object simulated = Strings.getMessage(0);
                    if (document == null) {
                        notifyCallback(listener, operation, simulated);
                        break;
                    }
                    XmlNode rootNode = document.getRoot();
                    if (!isUnauthorized(rootNode)) {
                        // Only a DC_INFOREP root is read. Any other root gives
                        // DataReader.defaultMessage for code 0, and a missing document gives
                        // message 0.
                        if (rootNode.getName().equals("DC_INFOREP")) {
                            String eulaLastVersion = XmlDocumentParser.getString(rootNode, "EulaLastVersion", "999");
                            String eulaActualVersion = XmlDocumentParser.getString(rootNode, "EulaAcceptedVersion", "000");
                            String actualData = XmlDocumentParser.getString(rootNode, "Text");
                            String responseCode = XmlDocumentParser.getString(rootNode, "StatusCode");
                            String responseMessage = XmlDocumentParser.getString(rootNode, "StatusMessage");
                            simulated = responseMessage;
                            // The URL element is used only when there is no Text element, so Text
                            // wins when both are present.
                            if (actualData == null) {
                                actualData = XmlDocumentParser.getString(rootNode, "URL");
                            }
                            if (actualData != null) {
                                // Six entries: root name, text or URL, latest EULA version
                                // (default "999"), accepted EULA version (default "000"), status
                                // code and status message. If both Text and URL are missing, the
                                // result is the status message string instead.
                                simulated = new String[]{rootNode.getName(), actualData, eulaLastVersion, eulaActualVersion, responseCode, responseMessage};
                            }
                        } else {
                            simulated = DataReader.getInstance().defaultMessage(lastResponseBytes, 0);
                        }
                        notifyCallback(listener, operation, simulated);
                    }
                }
                break;
                // Expects a String array with five entries, passed to the builder in the order 2,
                // 0, 3, 4, 1.
                case REGISTER_DEVICE: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = parts[1];
                    String arg2 = parts[2];
                    String arg3 = parts[3];
                    String arg4 = parts[4];
                    String docContent = LabelView.getInstance().buildDeviceRegistrationRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            arg2,
                            arg0,
                            arg3,
                            arg4,
                            arg1,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    Object simulated = Strings.getMessage(1);
                    if (document == null) {
                        notifyCallback(listener, operation, simulated);
                        break;
                    }
                    XmlNode rootNode = document.getRoot();
                    if (!isUnauthorized(rootNode)) {
                        if (rootNode.getName().equals("DC_REGISTRATIONREP")) {
                            String responseMessage = DataReader.getInstance().getString(rootNode, "StatusMessage", "");
                            // Unlike the login result, this array lists UsedServices before
                            // ActiveServices: {status (default "-1"), message (default ""), URL,
                            // used, active, primary}.
                            simulated = new String[]{
                                    DataReader.getInstance().getString(rootNode, "StatusCode", "-1"),
                                    responseMessage,
                                    XmlDocumentParser.getString(rootNode, "URL"),
                                    XmlDocumentParser.getString(rootNode, "UsedServices"),
                                    XmlDocumentParser.getString(rootNode, "ActiveServices"),
                                    XmlDocumentParser.getString(rootNode, "PrimaryServices")};
                        } else {
                            simulated = DataReader.getInstance().defaultMessage(lastResponseBytes, 1);
                        }
                        notifyCallback(listener, operation, simulated);
                    }
                }
                break;
                // Success gives a one-element array holding the message, and failure gives the
                // message string, so the listener tells them apart by type.
                case CHANGE_LANG: {
                    String docContent = LabelView.getInstance().buildChangeLanguageRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    Object message = Strings.getMessage(10);
                    if (document == null) {
                        notifyCallback(listener, operation, message);
                        break;
                    }
                    XmlNode rootNode = document.getRoot();
                    if (!isUnauthorized(rootNode)) {
                        if (rootNode.getName().equals("DC_CHANGELANGUAGEREP")) {
                            String responseMessage = XmlDocumentParser.getString(rootNode, "StatusMessage");
                            String responseCode = XmlDocumentParser.getString(rootNode, "StatusCode");
                            if (responseCode != null && responseCode.equals("0")) {
                                message = new String[]{responseMessage};
                            } else {
                                message = responseMessage;
                            }
                            String cardName = XmlDocumentParser.getString(rootNode, "CardName");
                            String promptName = XmlDocumentParser.getString(rootNode, "PromptName");
                            // Runs on the worker thread for every DC_CHANGELANGUAGEREP reply,
                            // whatever its status code, and passes CardName and PromptName even
                            // when they are null.
                            SubscriptionMenu.getInstance().setTitleAndCheckbox(cardName, promptName);
                        } else {
                            message = DataReader.getInstance().defaultMessage(lastResponseBytes, 10);
                        }
                        notifyCallback(listener, operation, message);
                    }
                }
                break;
                // Takes the push URL as a String. The listener receives the parsed document, or
                // null if there was no usable reply, and 401 replies are not filtered here.
                case PUSH: {
                    String pushUrl = (String) query;
                    // The false flag selects the timestamp format used for the request tag, while
                    // PAYMENT formats its request time with true.
                    String tag = DateUtils.formatTimestamp(System.currentTimeMillis(), false);
                    String docContent = LabelView.getInstance().buildPushRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            tag,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            pushUrl,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        notifyCallback(listener, operation, document);
                    }
                }
                break;
                // Takes a String array of two or five entries. Only with exactly five entries are
                // the service user name, password and extra value added to the request.
                case SERVICE_CREDENTIALS: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = parts[1];
                    String userNameTag = "";
                    String passwordTag = "";
                    String extra = "";
                    if (parts.length == 5) {
                        // Both values are escaped before being wrapped in tags, so characters such
                        // as < in a password cannot change the XML structure.
                        userNameTag = "<ServiceUserName>" + escapeXml(parts[2]) + "</ServiceUserName>";
                        passwordTag = "<ServicePassword>" + escapeXml(parts[3]) + "</ServicePassword>";
                        extra = parts[4];
                    }
                    String docContent = LabelView.getInstance().buildServiceCredentialsRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            arg0,
                            arg1,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            userNameTag,
                            passwordTag,
                            extra);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    // A null document is passed through to the listener, while a parsed reply is
                    // dropped when it is a 401.
                    if (document == null || !isUnauthorized(document.getRoot())) {
                        notifyCallback(listener, operation, document);
                    }
                }
                break;
                // Expects a String array with 17 entries. Unlike most cases, this one posts a SOAP
                // request directly with its own session key and decrypts the returned payload here
                // instead of in sendRequest.
                case WS_TRANSACTION: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = parts[1];
                    String arg2 = parts[2];
                    String arg3 = parts[3];
                    String arg4 = parts[4];
                    String arg5 = parts[5];
                    String arg6 = parts[6];
                    String arg7 = parts[7];
                    String arg8 = parts[8];
                    String arg9 = parts[9];
                    String inAppMessageId = parts[10];
                    String nonce = parts[11];
                    String accountNumber = parts[12];
                    String paymentInfo = parts[13];
                    String paymentInitUrl = parts[14];
                    String signature = parts[15];
                    String replyTo = parts[16];
                    // A null reply-to value is sent as an empty string.
                    if (replyTo == null) {
                        replyTo = "";
                    }

                    // The sandbox answer is {"0", "", "00" + entry 1, issuer name}. For example,
                    // entry 1 "123" gives the transaction id "00123".
                    if (CsekkApplication.getInstance().isSandbox()) {
                        notifyCallback(listener, operation, new String[]{"0", "", "00" + arg1,
                                CsekkApplication.getInstance().isAirlineProfile() ? "Example Carrier" : "Demo Issuer"});
                        break;
                    }
                    // This key is built into the request by buildTransactionRequest and is needed
                    // again below to decrypt the reply, so both must come from the same call.
                    byte[] sessionKey = Crypto.getInstance().generateKey();
                    String docContent = LabelView.getInstance().buildTransactionRequest(
                            "MOBILE",
                            arg0,
                            accountNumber,
                            paymentInfo,
                            session,
                            password,
                            arg1,
                            arg2,
                            arg3,
                            arg4,
                            arg5,
                            arg6,
                            arg7,
                            paymentInitUrl,
                            arg8,
                            "0",
                            "1",
                            "1",
                            arg9,
                            inAppMessageId,
                            nonce,
                            signature,
                            replyTo,
                            sessionKey);
                    // This post is made only once and does not update lastResponseBytes.
                    byte[] responseBytes = NetworkIo.httpPost(getDcxUrl(), docContent,
                            new String[][]{{"SOAPAction", "\"http://dcx.example/DCX/sendMessageRequest\""}});
                    Object message = Strings.getMessage(6);
                    // A missing reply and an unparseable reply both give message 6 as a plain
                    // string.
                    if (responseBytes == null) {
                        CheckBase.warning(LOG_TAG, "response(WS01TRANSREQ): null");
                        notifyCallback(listener, operation, message);
                        break;
                    }
                    XmlDocumentParser document = new XmlDocumentParser();
                    // The envelope is parsed without parseResponse, so no xenc decryption is
                    // applied to this reply.
                    if (!document.parse(responseBytes)) {
                        notifyCallback(listener, operation, message);
                        break;
                    }
                    // When showServerError finds an error description, it shows it and this case
                    // only logs a warning, so the listener is not called.
                    if (!showServerError(document)) {
                        final String base64 = DataReader.getInstance().findValue(document.getRoot(),
                                new String[]{"env:Body", "ns2:sendMessageResponse", "return"});
                        try {
                            // The base64 text is taken from the SOAP body's
                            // env:Body/ns2:sendMessageResponse/return element.
                            byte[] bytes = Crypto.getInstance().base64Decode(base64.getBytes());
                            byte[] blockIv = new byte[16];
                            // The IV passed here is a freshly allocated 16-byte array, and the
                            // same array length is used below as the number of leading bytes to
                            // drop.
                            byte[] decrypted = Crypto.getInstance().aesDecrypt(bytes, sessionKey, blockIv);
                            // the first block of the decrypted data is skipped
                            byte[] truncated = new byte[decrypted.length - blockIv.length];
                            // For example, 48 decrypted bytes leave 32 bytes to parse. Output
                            // shorter than 16 bytes makes the array size negative, which the catch
                            // below handles.
                            System.arraycopy(decrypted, blockIv.length, truncated, 0, truncated.length);
                            XmlDocumentParser reply = new XmlDocumentParser();
                            if (reply.parse(truncated)) {
                                XmlNode rootNode = reply.getRoot();
                                // Four entries: status code, status message, TransactionId and
                                // IssuerName.
                                message = new String[]{
                                        XmlDocumentParser.getString(rootNode, "StatusCode"),
                                        XmlDocumentParser.getString(rootNode, "StatusMessage"),
                                        XmlDocumentParser.getString(rootNode, "TransactionId"),
                                        XmlDocumentParser.getString(rootNode, "IssuerName")};
                            } else {
                                CheckBase.warning(LOG_TAG, "parse error WS01TRANSREQ");
                                message = Strings.getMessage(6);
                            }
                        } catch (Exception e) {
                            // Any decode, decrypt or copy failure delivers the raw base64 text
                            // itself as the result.
                            CheckBase.errorWithCause(LOG_TAG, "Unable to parse response", e);
                            message = base64;
                        }
                        notifyCallback(listener, operation, message);
                        break;
                    }
                    // Reached only after showServerError has displayed a server error.
                    CheckBase.warning(LOG_TAG, "WS01TRANSREQ failed");
                }
                break;
                // One of the two operations allowed without a stored user id. It expects at least
                // one entry, and entry 1 is optional.
                case CUSTOMER_DATA_FULL: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = null;
                    if (parts.length > 1) {
                        arg1 = parts[1];
                    }
                    // The tag is "DC0" by default. In test mode with a customer code set, the code
                    // is upper-cased and followed by "0", so "abc" gives "ABC0".
                    String tag = "DC0";
                    // The same tag rule is repeated in CUSTOMER_DATA_SHORT, so a change here needs
                    // to be made in both places.
                    if (SessionProxy.getInstance().isTestMode()) {
                        String customer = SessionProxy.getInstance().getCustomerCode();
                        if (!StringUtils.isBlank(customer)) {
                            tag = customer.toUpperCase() + "0";
                        }
                    }
                    String docContent = LabelView.getInstance().buildCustomerDataRequest(
                            PROTOCOL_VERSION,
                            tag,
                            arg0,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            arg1);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    String statusCode = null;
                    String statusMessage = null;
                    String userId = null;
                    String responseBankId = null;
                    String phoneNumber = null;
                    String applicationKey = null;
                    String digiAgent = null;
                    String digiAgentIssuerId = null;
                    String digiAgentIssuerName = null;
                    String merchantId = null;
                    String merchantModuleId = null;
                    String showTopup = null;
                    String topupUrl = null;
                    String topupName = null;
                    String topupHelp = null;
                    if (document != null) {
                        XmlNode rootNode = document.getRoot();
                        if (rootNode != null) {
                            statusCode = XmlDocumentParser.getString(rootNode, "StatusCode");
                            statusMessage = XmlDocumentParser.getString(rootNode, "StatusMessage");
                            userId = XmlDocumentParser.getString(rootNode, "UserID");
                            responseBankId = XmlDocumentParser.getString(rootNode, "BankID");
                            phoneNumber = XmlDocumentParser.getString(rootNode, "PhoneNo");
                            applicationKey = XmlDocumentParser.getString(rootNode, "ApplicationKey");
                            digiAgent = XmlDocumentParser.getString(rootNode, "DigiAgent", "false");
                            digiAgentIssuerId = XmlDocumentParser.getString(rootNode, "DigiAgentIssuerId", "0");
                            digiAgentIssuerName = XmlDocumentParser.getString(rootNode, "DigiAgentIssuerName", "CIG");
                            merchantId = XmlDocumentParser.getString(rootNode, "MerchantId", "mrid");
                            merchantModuleId = XmlDocumentParser.getString(rootNode, "MerchantModuleId", "mmid");
                            showTopup = XmlDocumentParser.getString(rootNode, "AgentNotifyMobileEnabled", "false");
                            topupUrl = XmlDocumentParser.getString(rootNode, "AppInstallURL");
                            topupName = XmlDocumentParser.getString(rootNode, "PromptName");
                            topupHelp = XmlDocumentParser.getString(rootNode, "PromptDescription");
                        }
                    }
                    // 16 entries: status, message, user id, bank id, phone, application key,
                    // always-null index 6, then the DigiAgent and merchant fields with their
                    // defaults, the top-up flag, install URL, prompt name and prompt description.
                    // Without a document or root, every entry is null.
                    notifyCallback(listener, operation, new String[]{statusCode, statusMessage, userId, responseBankId,
                            phoneNumber, applicationKey, null, digiAgent, digiAgentIssuerId, digiAgentIssuerName,
                            merchantId, merchantModuleId, showTopup, topupUrl, topupName, topupHelp});
                }
                break;
                // Requires two entries. It returns the same 16-entry layout as CUSTOMER_DATA_FULL,
                // with the install URL at index 13 and nulls at 14 and 15.
                case CUSTOMER_DATA_SHORT: {
                    String[] parts = (String[]) query;
                    String arg0 = parts[0];
                    String arg1 = parts[1];
                    String tag = "DC0";
                    if (SessionProxy.getInstance().isTestMode()) {
                        String customer = SessionProxy.getInstance().getCustomerCode();
                        if (!StringUtils.isBlank(customer)) {
                            tag = customer.toUpperCase() + "0";
                        }
                    }
                    String docContent = LabelView.getInstance().buildCustomerDataShortRequest(
                            PROTOCOL_VERSION,
                            tag,
                            arg0,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            arg1);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    String statusCode = null;
                    String statusMessage = null;
                    String userId = null;
                    String responseBankId = null;
                    String phoneNumber = null;
                    String applicationKey = null;
                    String digiAgent = null;
                    String digiAgentIssuerId = null;
                    String digiAgentIssuerName = null;
                    String merchantId = null;
                    String merchantModuleId = null;
                    String showTopup = null;
                    String appInstallUrl = null;
                    if (document != null) {
                        XmlNode rootNode = document.getRoot();
                        if (rootNode != null) {
                            statusCode = XmlDocumentParser.getString(rootNode, "StatusCode");
                            statusMessage = XmlDocumentParser.getString(rootNode, "StatusMessage");
                            userId = XmlDocumentParser.getString(rootNode, "UserID");
                            responseBankId = XmlDocumentParser.getString(rootNode, "BankID");
                            phoneNumber = XmlDocumentParser.getString(rootNode, "PhoneNo");
                            applicationKey = XmlDocumentParser.getString(rootNode, "ApplicationKey");
                            digiAgent = XmlDocumentParser.getString(rootNode, "DigiAgent", "false");
                            digiAgentIssuerId = XmlDocumentParser.getString(rootNode, "DigiAgentIssuerId", "0");
                            digiAgentIssuerName = XmlDocumentParser.getString(rootNode, "DigiAgentIssuerName", "CIG");
                            merchantId = XmlDocumentParser.getString(rootNode, "MerchantId", "mrid");
                            merchantModuleId = XmlDocumentParser.getString(rootNode, "MerchantModuleId", "mmid");
                            showTopup = XmlDocumentParser.getString(rootNode, "AgentNotifyMobileEnabled", "false");
                            appInstallUrl = XmlDocumentParser.getString(rootNode, "AppInstallURL");
                        }
                    }
                    // Keeping the length at 16 lets one listener read both customer-data results
                    // by the same indices.
                    notifyCallback(listener, operation, new String[]{statusCode, statusMessage, userId, responseBankId,
                            phoneNumber, applicationKey, null, digiAgent, digiAgentIssuerId, digiAgentIssuerName,
                            merchantId, merchantModuleId, showTopup, appInstallUrl, null, null});
                }
                break;
                // Takes the push URL as a String. Like PUSH, it delivers the parsed document, or
                // null, without a 401 check.
                case ACTIVATE_PUSH: {
                    String pushUrl = (String) query;
                    String docContent = LabelView.getInstance().buildActivatePushRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            pushUrl,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        notifyCallback(listener, operation, document);
                    }
                }
                break;
                // Takes a String. The listener receives Boolean.TRUE only when the root is
                // DC_TOGGLEPUSHREP and its StatusCode is "0", and FALSE for any other reply or a
                // missing one.
                case TOGGLE_PUSH: {
                    String pushTag = (String) query;
                    String docContent = LabelView.getInstance().buildTogglePushRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            pushTag);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        boolean success = false;
                        if (document != null) {
                            XmlNode rootNode = document.getRoot();
                            if (rootNode.getName().equals("DC_TOGGLEPUSHREP")) {
                                success = DataReader.getInstance().getValue(rootNode, "StatusCode").equals("0");
                            }
                        }
                        notifyCallback(listener, operation, Boolean.valueOf(success));
                    }
                }
                break;
                // Expects a String array with two entries. The result is {status, message} for a
                // DC_CHECKCOUPONREP root, DataReader.defaultMessage for code 11 for other roots,
                // and message 11 when there is no document.
                case CHECK_COUPON: {
                    String[] parts = (String[]) query;
                    String tag = parts[0];
                    String eTag = parts[1];
                    String docContent = LabelView.getInstance().buildCheckCouponRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            tag,
                            eTag,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        Object o = Strings.getMessage(11);
                        if (document != null) {
                            XmlNode rootNode = document.getRoot();
                            if (rootNode.getName().equals("DC_CHECKCOUPONREP")) {
                                o = new String[]{
                                        XmlDocumentParser.getString(rootNode, "StatusCode"),
                                        XmlDocumentParser.getString(rootNode, "StatusMessage")};
                            } else {
                                o = DataReader.getInstance().defaultMessage(lastResponseBytes, 11);
                            }
                        }
                        notifyCallback(listener, operation, o);
                    }
                }
                break;
                // Takes no request data. On status "0" the result is a two-element Vector array
                // {providers, products}. A non-zero status gives its message, and a wrong root or
                // a missing document gives the code 12 fallbacks.
                case TOPUP_PRODUCTS: {
                    String docContent = LabelView.getInstance().buildTopupProductsRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        Object o = Strings.getMessage(12);
                        if (document != null) {
                            XmlNode rootNode = document.getRoot();
                            if (rootNode.getName().equals("DC_GETTOPUPPRODUCTSREP")) {
                                if (XmlDocumentParser.getString(rootNode, "StatusCode").equals("0")) {
                                    o = new Vector[]{
                                            DataReader.getInstance().findChildList(rootNode, "ProviderList").toVector(),
                                            DataReader.getInstance().findChildList(rootNode, "ProductList").toVector()};
                                } else {
                                    o = XmlDocumentParser.getString(rootNode, "StatusMessage");
                                }
                            } else {
                                o = DataReader.getInstance().defaultMessage(lastResponseBytes, 12);
                            }
                        }
                        notifyCallback(listener, operation, o);
                    }
                }
                break;
                // Expects a String array with six entries. On status "0" the listener receives the
                // Transaction child list exactly as DataReader returns it, without the toVector
                // conversion used by TOPUP_PRODUCTS.
                case CHECK_TOPUP: {
                    String[] parts = (String[]) query;
                    String tag = parts[0];
                    String eTag = parts[1];
                    String tag2 = parts[2];
                    String tag3 = parts[3];
                    String tag4 = parts[4];
                    String tag5 = parts[5];
                    String docContent = LabelView.getInstance().buildCheckTopupRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            tag,
                            eTag,
                            tag2,
                            tag3,
                            tag4,
                            tag5,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        Object o = Strings.getMessage(12);
                        if (document != null) {
                            XmlNode rootNode = document.getRoot();
                            if (rootNode.getName().equals("DC_CHECKTOPUPREP")) {
                                if (DataReader.getInstance().getValue(rootNode, "StatusCode").equals("0")) {
                                    o = DataReader.getInstance().findChildList(rootNode, "Transaction");
                                } else {
                                    o = XmlDocumentParser.getString(rootNode, "StatusMessage");
                                }
                            } else {
                                o = DataReader.getInstance().defaultMessage(lastResponseBytes, 12);
                            }
                        }
                        notifyCallback(listener, operation, o);
                    }
                }
                break;
                // Expects a String array with three entries. The listener receives the parsed
                // document (or null) unless the reply is a 401.
                case CHANGE_ACCOUNT: {
                    String[] parts = (String[]) query;
                    String tag = parts[0];
                    String eTag = parts[1];
                    String tag2 = parts[2];
                    String docContent = LabelView.getInstance().buildChangeAccountRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            tag,
                            eTag,
                            tag2,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    if (document == null || !isUnauthorized(document.getRoot())) {
                        notifyCallback(listener, operation, document);
                    }
                }
                break;
                // Same request shape and delivery rule as CHANGE_ACCOUNT: three entries, with the
                // raw document passed on unless the reply is a 401.
                case ACCOUNT_STATUS: {
                    String[] parts = (String[]) query;
                    String tag = parts[0];
                    String eTag = parts[1];
                    String tag2 = parts[2];
                    String docContent = LabelView.getInstance().buildAccountStatusRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            tag,
                            eTag,
                            tag2,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (showServerError(document)) {
                        break;
                    }
                    if (document == null || !isUnauthorized(document.getRoot())) {
                        notifyCallback(listener, operation, document);
                    }
                }
                break;
                // Expects three entries, with entry 2 placed last in the builder call. This case
                // and the ones after it return {status, message}, defaulting to "-1" and message
                // text 51 only when there is no document, and they do not check for 401.
                case ACCOUNT_INFO: {
                    String[] parts = (String[]) query;
                    String tag = parts[0];
                    String eTag = parts[1];
                    String tag2 = parts[2];
                    String docContent = LabelView.getInstance().buildAccountInfoRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            tag,
                            eTag,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            tag2);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        // When a document exists, both values come straight from its root, so a
                        // reply missing those tags yields nulls rather than the defaults.
                        String responseCode = "-1";
                        String responseMessage = Strings.getMessageText(51);
                        if (document != null) {
                            responseCode = XmlDocumentParser.getString(document.getRoot(), "StatusCode");
                            responseMessage = XmlDocumentParser.getString(document.getRoot(), "StatusMessage");
                        }
                        notifyCallback(listener, operation, new String[]{responseCode, responseMessage});
                    }
                }
                break;
                // Takes a single String and returns the two-element {status, message} array.
                case CARD_INFO: {
                    String tag = (String) query;
                    String docContent = LabelView.getInstance().buildCardInfoRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            tag,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        String responseCode = "-1";
                        String responseMessage = Strings.getMessageText(51);
                        if (document != null) {
                            responseCode = XmlDocumentParser.getString(document.getRoot(), "StatusCode");
                            responseMessage = XmlDocumentParser.getString(document.getRoot(), "StatusMessage");
                        }
                        notifyCallback(listener, operation, new String[]{responseCode, responseMessage});
                    }
                }
                break;
                // Takes a single String, passed as the builder's last argument, and returns
                // {status, message}.
                case CARD_ACTION: {
                    String tag = (String) query;
                    String docContent = LabelView.getInstance().buildCardActionRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            tag);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        String responseCode = "-1";
                        String responseMessage = Strings.getMessageText(51);
                        if (document != null) {
                            responseCode = XmlDocumentParser.getString(document.getRoot(), "StatusCode");
                            responseMessage = XmlDocumentParser.getString(document.getRoot(), "StatusMessage");
                        }
                        notifyCallback(listener, operation, new String[]{responseCode, responseMessage});
                    }
                }
                break;
                // Expects a String array with two entries. The result adds the
                // MarketingConsentAccepted value as a third element.
                case MARKETING_CONSENT: {
                    String[] parts = (String[]) query;
                    String tag = parts[0];
                    String eTag = parts[1];
                    String docContent = LabelView.getInstance().buildMarketingConsentRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            tag,
                            eTag);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        String responseCode = "-1";
                        String responseMessage = Strings.getMessageText(51);
                        // "false" is kept only when there is no document. A reply without the tag
                        // gives whatever getString returns for a missing element.
                        String consentAccepted = "false";
                        if (document != null) {
                            responseCode = XmlDocumentParser.getString(document.getRoot(), "StatusCode");
                            responseMessage = XmlDocumentParser.getString(document.getRoot(), "StatusMessage");
                            consentAccepted = XmlDocumentParser.getString(document.getRoot(), "MarketingConsentAccepted");
                        }
                        notifyCallback(listener, operation, new String[]{responseCode, responseMessage, consentAccepted});
                    }
                }
                break;
                // Takes a single String and returns {status, message}.
                case SET_EULA: {
                    String tag = (String) query;
                    String docContent = LabelView.getInstance().buildEulaRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            tag);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        String responseCode = "-1";
                        String responseMessage = Strings.getMessageText(51);
                        if (document != null) {
                            responseCode = XmlDocumentParser.getString(document.getRoot(), "StatusCode");
                            responseMessage = XmlDocumentParser.getString(document.getRoot(), "StatusMessage");
                        }
                        notifyCallback(listener, operation, new String[]{responseCode, responseMessage});
                    }
                }
                break;
                // Takes a single String and returns {status, message}.
                case SET_SERVICES: {
                    String tag = (String) query;
                    String docContent = LabelView.getInstance().buildServicesRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            tag);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    if (!showServerError(document)) {
                        String responseCode = "-1";
                        String responseMessage = Strings.getMessageText(51);
                        if (document != null) {
                            responseCode = XmlDocumentParser.getString(document.getRoot(), "StatusCode");
                            responseMessage = XmlDocumentParser.getString(document.getRoot(), "StatusMessage");
                        }
                        notifyCallback(listener, operation, new String[]{responseCode, responseMessage});
                    }
                }
                break;
                // Takes a single String. Unlike the cases above, it never calls showServerError,
                // so an ERRORMSG reply still reaches the listener as {status, message} read from
                // that reply.
                case SET_PUSH: {
                    String tag = (String) query;
                    String docContent = LabelView.getInstance().buildPushSettingRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            tag);
                    // With no showServerError check, a server error description is neither shown
                    // nor reported from this case.
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    String responseCode = "-1";
                    String responseMessage = Strings.getMessageText(51);
                    if (document != null) {
                        responseCode = XmlDocumentParser.getString(document.getRoot(), "StatusCode");
                        responseMessage = XmlDocumentParser.getString(document.getRoot(), "StatusMessage");
                    }
                    notifyCallback(listener, operation, new String[]{responseCode, responseMessage});
                }
                break;
                // Expects a String array with two entries. Like SET_PUSH, it always calls the
                // listener, because there is no showServerError or 401 check.
                case ACTIVATE_SERVICE: {
                    String[] parts = (String[]) query;
                    String tag = parts[0];
                    String eTag = parts[1];
                    String docContent = LabelView.getInstance().buildServiceActivationRequest(
                            PROTOCOL_VERSION,
                            session,
                            bankId,
                            password,
                            deviceId,
                            deviceModel,
                            mobileSysVersion,
                            appVersion,
                            language,
                            tag,
                            eTag);
                    XmlDocumentParser document = sendRequest(operation, getMobilUrl(), docContent);
                    String responseCode = "-1";
                    String responseMessage = Strings.getMessageText(51);
                    if (document != null) {
                        responseCode = XmlDocumentParser.getString(document.getRoot(), "StatusCode");
                        responseMessage = XmlDocumentParser.getString(document.getRoot(), "StatusMessage");
                    }
                    notifyCallback(listener, operation, new String[]{responseCode, responseMessage});
                }
                break;
                // Codes without a case, such as 0 or -1, end here without a callback.
                default:
                    break;
            }
        } catch (final Exception e) {
            // Covers casting and indexing failures on the request data as well as network and
            // parsing failures, and always answers the listener.
            CheckBase.errorWithCause(LOG_TAG, "run() operation: " + operation, e);
            String msg = Strings.getMessage(-1);
            // PAYMENT failures get their own error text, built from codes -1 and 50, in place of
            // the generic message -1.
            if (operation == PAYMENT) {
                msg = Strings.getErrorMessage(-1, 50);
            }
            // Dev builds append the throwable's description, so the listener receives a longer
            // string than in other builds.
            notifyCallback(listener, operation, SessionProxy.getInstance().isDev() ? msg + "\n" + CheckBase.describeThrowable(e) : msg);
        } finally {
            // Re-enables Clock after every handled request that reaches the try, even while more
            // requests are still queued.
            Clock.getInstance().setEnabled(true);
        }
    }

    // Escapes text placed between XML tags.
    private static String escapeXml(String value) {
        // & must be replaced first. Otherwise the & inside "&lt;" would be escaped again. For
        // example "a<b&c" becomes "a&lt;b&amp;c". A null value becomes the text "null".
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * True for CHECK_ACTIVATION, CONFIRM and GET_INFO2, the only codes sendRequest retries on an
     * empty reply.
     */
    private boolean isRetryOperation(int operation) {
        return MathUtils.containsInt(RETRY_OPERATIONS, operation);
    }

    /**
     * Encrypts the request with a fresh session key, posts it, retries when allowed, and returns
     * the parsed (and, if needed, decrypted) reply, or null on an empty or unparseable reply.
     */
    private XmlDocumentParser sendRequest(int operation, String url, String docContent) {
        XmlDocumentParser document = null;
        // Cleared first so a failed request cannot leave an earlier reply's bytes for the
        // defaultMessage fallbacks to use.
        lastResponseBytes = null;
        // The key is generated per call and must also be passed to parseResponse, because the
        // reply is decrypted with the same key.
        byte[] sessionKey = Crypto.getInstance().generateKey();
        String postBody = LabelView.getInstance().encryptRequest(docContent, sessionKey);
        String[][] headers = null;
        lastResponseBytes = NetworkIo.httpPost(url, postBody, headers);
        if (lastResponseBytes == null || lastResponseBytes.length == 0) {
            // Only retry operations get extra attempts. Every other code makes one attempt, and a
            // null or empty reply leads to a null return.
            if (isRetryOperation(operation)) {
                final long delay = 999L;
                int tries = 2;
                // With tries at 2, the loop runs at most twice, so there are up to three posts in
                // total with about 1 s between them. It stops at the first non-empty reply.
                while (tries-- > 0) {
                    Clock.sleep(delay);
                    lastResponseBytes = NetworkIo.httpPost(url, postBody, headers);
                    if (lastResponseBytes != null && lastResponseBytes.length > 0) {
                        break;
                    }
                }
            }
        }
        // Reaching parseResponse requires a non-empty reply, so it never receives null or
        // zero-length input from here.
        if (lastResponseBytes != null && lastResponseBytes.length != 0) {
            document = parseResponse(operation, lastResponseBytes, sessionKey);
            if (document == null) {
                CheckBase.error(LOG_TAG, Strings.getMessageText(195));
            }
        } else {
            CheckBase.warning(LOG_TAG, "Empty response from server");
        }
        return document;
    }

    /**
     * A reply whose envelope contains xenc:CipherData/xenc:CipherValue is base64-decoded,
     * AES-decrypted with the session key, decoded as UTF-8 and parsed again. A reply without that
     * element is returned as parsed.
     */
    private XmlDocumentParser parseResponse(int operation, byte[] responseBytes, byte[] sessionKey) {
        XmlDocumentParser document = null;
        XmlDocumentParser envelope = new XmlDocumentParser();
        if (envelope.parse(responseBytes)) {
            XmlNode node = envelope.getRoot();
            // The path is read from the envelope root downward: CipherValue inside CipherData.
            String[] nodeNames = new String[]{
                    "xenc:CipherData",
                    "xenc:CipherValue"};
            String base64 = DataReader.getInstance().findValue(node, nodeNames);
            // else: not encrypted
            if (base64 != null) {
                // Overwrites lastResponseBytes with the plaintext. Because sendErrorReport also
                // calls this method, a report sent while the worker is building a result replaces
                // the bytes the worker's fallbacks read.
                lastResponseBytes = Crypto.getInstance().aesDecryptBase64(base64.getBytes(), sessionKey);
                // utf8
                String result = StringUtils.decodeUtf8(lastResponseBytes);
                // If the decrypted text does not parse, the method returns null, and sendRequest
                // logs message text 195.
                XmlDocumentParser decrypted = new XmlDocumentParser();
                if (decrypted.parse(result)) {
                    document = decrypted;
                }
            } else {
                // A reply with no cipher element is treated as a plain XML answer and returned as
                // parsed.
                document = envelope;
            }
        } else {
            CheckBase.warning(LOG_TAG, "document.parse failed; operation: " + operation);
        }
        return document;
    }

    /**
     * Prefers the ERRORMSG description, which also queues an error report, and otherwise returns
     * StatusMessage, possibly null.
     */
    private String extractErrorMessage(XmlNode rootNode) {
        String errorDescription = extractErrorDescription(rootNode);
        return errorDescription == null ? XmlDocumentParser.getString(rootNode, "StatusMessage") : errorDescription;
    }

    /**
     * Returns a description only for an ERRORMSG root that has TransactionError/Description, and
     * null for any other root or a null root.
     */
    public String extractErrorDescription(XmlNode rootNode) {
        String errorDescription;
        if (rootNode != null && rootNode.getName().equals("ERRORMSG")) {
            errorDescription = XmlDocumentParser.findValue(rootNode, new String[]{
                    "TransactionError",
                    "Description"});
            if (errorDescription != null) {
                // Each non-null result queues a report, so calling this again on the same root
                // queues another one.
                ErrorReportSender.getInstance().enqueue(rootNode.getName() + " \n" + errorDescription);
            }
        } else {
            errorDescription = null;
        }
        return errorDescription;
    }

    /**
     * Read-and-clear: the first call after a successful activation returns the bytes, and any
     * later call returns null until the next success.
     */
    public byte[] takeResponseBytes() {
        byte[] pending = pendingResponse;
        pendingResponse = null;
        return pending;
    }

    /**
     * Each block is randomBelow(9000) plus 1000. If randomBelow returns 0 to 8999, each block has
     * four digits, so 0 and 8999 give "10009999".
     */
    protected String createNonce() {
        String firstBlock = "" + (MathUtils.randomBelow(9000) + 1000);
        String secondBlock = "" + (MathUtils.randomBelow(9000) + 1000);
        return firstBlock + secondBlock;
    }

    /**
     * Builds 32 characters, each picked at random from the 16 hex digits.
     */
    protected String randomHexString() {
        char[] buffer = new char[32];
        for (int index = 0; index < buffer.length; index++) {
            buffer[index] = HEX_DIGITS[MathUtils.randomBelow(HEX_DIGITS.length)];
        }
        return new String(buffer);
    }

    /**
     * Sends the report immediately on the caller's thread, outside the queue and without retries,
     * and returns true only when the server acknowledges it.
     */
    public boolean sendErrorReport(String report) {
        boolean accepted = false;
        try {
            SettingsTable settings = Database.getInstance().getSettings();
            // The defaults let a report be built before any user has signed in: "DC0" for the user
            // id and empty strings for the other two. The values are passed in the same positions
            // other builders use for user id, bank id and password.
            String sessionId = settings.getUserId("DC0");
            String userId = settings.getBankId("");
            String bankId = settings.getPassword("");
            String deviceId = "";
            String deviceModel = "";
            String mobileSysVersion = "";
            String appVersion = "";
            // Device fields are filled only when SessionProxy has a delegate, and otherwise they
            // go out as empty strings.
            if (SessionProxy.getInstance().hasDelegate()) {
                deviceId = SessionProxy.getInstance().getSafeDeviceId();
                deviceModel = SessionProxy.getInstance().getDeviceModel();
                mobileSysVersion = SessionProxy.getInstance().getBuildLabel();
                appVersion = SessionProxy.getInstance().getVersion();
            }
            String language = Strings.getLanguage();

            String docContent = LabelView.getInstance().buildErrorReportRequest(
                    PROTOCOL_VERSION,
                    sessionId,
                    userId,
                    bankId,
                    report,
                    deviceId,
                    deviceModel,
                    mobileSysVersion,
                    appVersion,
                    language);
            String location = getMobilUrl();
            byte[] secret = Crypto.getInstance().generateKey();
            // The report is encrypted with its own key, and that same key is handed to
            // parseResponse to read the reply.
            byte[] responseBytes = NetworkIo.httpPost(location, LabelView.getInstance().encryptRequest(docContent, secret), (String[][]) null);
            if (responseBytes != null && responseBytes.length > 0) {
                XmlDocumentParser responseDocument = parseResponse(ERROR_REPORT, responseBytes, secret);
                if (responseDocument != null) {
                    XmlNode responseNode = responseDocument.getRoot();
                    if (responseNode != null && responseNode.getName().equals("DC_ERRORREPORTREP")) {
                        String statusCode = XmlDocumentParser.getString(responseNode, "StatusCode");
                        // A "401" status also counts as accepted, so a report from a signed-out
                        // device is not treated as failed. A reply with another root, or no
                        // parsable reply, leaves accepted false.
                        if (statusCode.equals("0") || statusCode.equals(STATUS_UNAUTHORIZED)) {
                            accepted = true;
                        } else {
                            accepted = false;
                        }
                        if (!accepted) {
                            CheckBase.warning(LOG_TAG, "DC_ERRORREPORTREP StatusCode: " + statusCode);
                        }
                    }
                }
            }
        } catch (Exception e) {
            CheckBase.warningWithCause(LOG_TAG, "error in sendErrorReport", e);
        }
        // Every failure, including exceptions caught above, logs the full report text.
        if (!accepted) {
            CheckBase.warning(LOG_TAG, "sendErrorReport failed: " + report);
        }
        return accepted;
    }

    /**
     * Returns true after showing the description of an ERRORMSG reply. Callers treat that as the
     * request's outcome and skip their own callback.
     */
    private boolean showServerError(XmlDocumentParser document) {
        boolean hasError = false;
        // In sandbox mode server errors are never shown and this always returns false, so the
        // cases build their normal results.
        if (!CsekkApplication.getInstance().isSandbox()) {
            String detail = null;
            if (document != null) {
                detail = extractErrorDescription(document.getRoot());
            }
            if (detail != null) {
                // The description is shown through runOnUi. Reading it through
                // extractErrorDescription also queues an error report.
                UiThreadHelper.getInstance().runOnUi(new ShowErrorTask(this, detail));
                hasError = true;
            }
        }
        return hasError;
    }

}
