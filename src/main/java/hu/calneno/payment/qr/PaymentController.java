/*
 * Drives a scanned QR payment from scan to result screen. It acts as CallBack for the scanner,
 * input screen and dialogs, as ResultListener for the server reply, and as Runnable for a
 * short-lived input thread. A scan reaches callBack with PCardQrCodec as source, and handleQrCode
 * stores the mode and payload. It then either asks for a reference on a worker thread or sends at
 * once with an empty reference. sendPayment enqueues Font.QR_CODE, and onResult shows an error, a
 * list handled by StatusCallback or PendingCallback, or passes the cheque XML to handleStatus. The
 * bankId and chequeNode fields carry the last parsed cheque to later dialog commands.
 */
package hu.calneno.payment.qr;

import android.graphics.Bitmap;

import hu.calneno.config.SessionProxy;
import hu.calneno.payment.BillPaymentForm;
import hu.calneno.payment.CsekkApplication;
import hu.calneno.payment.InputScreen;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.MainScreen;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.payment.WebPageScreen;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Clock;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

public final class PaymentController implements CallBack, ResultListener, Runnable {

    private static final LogTag LOG = CheckBase.createTag(PaymentController.class, 1115233928);

    private static final PaymentController INSTANCE = new PaymentController();

    /**
     * Non-null only while run is executing; startWorker checks it so that no second input thread
     * is started.
     */
    private Thread worker;
    /**
     * Mode and content of the last scan from PCardQrCodec.decodeWithMode; showMessage reuses them
     * when the reference arrives.
     */
    private String payload;
    private String encodingMode;

    public static final PaymentController getInstance() {
        return INSTANCE;
    }

    private PaymentController() { }

    public void init() {
    }

    private void handleQrCode(Object lastResult) {
        String[] parsed = PCardQrCodec.getInstance().decodeWithMode(lastResult);
        this.encodingMode = parsed[0];
        this.payload = parsed[1];
        // Only an authenticated session with registered settings is asked for a reference;
        // otherwise the payment is sent with an empty one.
        boolean test = SessionProxy.getInstance().isAuthenticated() && Database.getInstance().getSettings().isRegistered();
        if (test) {
            startWorker();
        } else {
            showMessage("");
        }
    }

    private void startWorker() {
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    @Override
    public void run() {
        try {
            // Waits 66 ms before showing the input screen; the InputScreen reply arrives in
            // callBack with InputScreen as source.
            Clock.sleep(66L);
            InputScreen imp = InputScreen.getInstance();
            hu.calneno.ui.BaseScreen imp0 = imp.requestInput(this);
            ScreenManager.getInstance().show(imp0);
        } catch (Exception e) {
            // swallow
        } finally {
            // Cleared in finally so that a later scan can start a new worker even when showing the
            // screen throws.
            worker = null;
        }
    }

    /**
     * Sends the stored scan payload with s as the reference.
     */
    private void showMessage(String s) {
        sendPayment(payload, s);
    }

    /**
     * Reference from the last sendPayment, passed on later in the template branch of handleStatus.
     */
    private String reference;

    /**
     * @param s   Encoded QR payload.
     * @param ref Transaction reference.
     */
    public void sendPayment(String s, String ref) {
        this.reference = ref;
        ScreenManager.getInstance().show(WaitScreen.getInstance());
        // Defaults to ALPHANUMERIC when no scan has set a mode.
        if (encodingMode == null) {
            encodingMode = "ALPHANUMERIC";
        }
        String[] params = new String[]{encodingMode, s, ref};
        Font.getInstance().enqueue(Font.QR_CODE, params, this);
    }

    /**
     * Enqueues the same QR request, always as ALPHANUMERIC with an empty reference, and leaves
     * encodingMode and reference untouched; the reply also comes to onResult.
     */
    public void sendRequest(String payload) {
        String[] params = new String[]{"ALPHANUMERIC", payload, ""};
        Font.getInstance().enqueue(Font.QR_CODE, params, this);
    }

    /**
     * Response handler for request 7.
     */
    @Override
    public void onResult(int requestId, Object result) {
        // Cleared first so that a dialog command after an error cannot reopen the cheque of an
        // earlier response; handleStatus sets them again.
        this.bankId = null;
        this.chequeNode = null;
        // A bare String is an error message, shown with back command 2.
        if (result instanceof String) {
            showDialog(43, (String) result, null, null, -1, Icons.BUTTON_ICON_BACK, 2);
            return;
        }
        String[] arr = (String[]) result;
        // The last element is always taken as the error or banner text; with two elements the
        // array is {message, error}.
        String errorText = arr[arr.length - 1];
        if (arr.length == 2) {
            showDialog(43, arr[0], errorText, null, -1, Icons.BUTTON_ICON_BACK, 2);
            return;
        }
        // Otherwise arr is {status, text, xml, ...}. Status 1 lists the text with OK/KO commands
        // 33 and 32 for StatusCallback, 0 goes to handleStatus, and any other status lists the
        // text with OK command 1 for PendingCallback. For {"0","Already paid","<xml/>","Error"},
        // handleStatus gets "<xml/>" as XML, "Already paid" as header and "Error" as banner; with
        // three elements arr[2] is both the XML and the banner.
        String status = arr[0];
        String xml = arr[1];
        if (status.equals("1")) {
            String[] rows = StringUtils.split(xml, "\n", true);
            ScreenManager.getInstance().showListWithIcons(PaymentConfig.getDebugCode(), rows, Icons.BUTTON_ICON_OK, 33, Icons.BUTTON_ICON_KO, 32, new StatusCallback(this, arr, xml, errorText));
        } else if (!status.equals("0")) {
            String[] rows = StringUtils.split(xml, "\n", true);
            ScreenManager.getInstance().showListWithIcons(PaymentConfig.getDebugCode(), rows, Icons.BUTTON_ICON_OK, 1, null, -1, new PendingCallback(this, arr));
        } else {
            handleStatus(arr[2], xml, errorText);
        }
    }

    /**
     * Last cheque parsed by handleStatus; null after each new onResult until handleStatus runs.
     */
    private String bankId;
    private XmlNode chequeNode;

    /**
     * Dispatches on the identity of source; any exception escaping a branch is logged and rethrown
     * as RuntimeException.
     */
    @Override
    public void callBack(Object source, Object value) {
        try {
            if (source == PCardQrCodec.getInstance()) {
                try {
                    handleQrCode(value);
                } catch (Exception e) {
                    // A malformed scan shows the lines of Strings.get(113) in a list titled 43
                    // instead of failing the callback.
                    CheckBase.errorWithCause(LOG, "Invalid QR code", e);
                    String[] l = StringUtils.split(Strings.get(113), "\n", true);
                    ScreenManager.getInstance().showList(43, l, this);
                }
            } else if (source == InputScreen.getInstance()) {
                // The value from InputScreen is the reference; sending reuses the payload stored
                // by handleQrCode.
                ScreenManager.getInstance().show(WaitScreen.getInstance());
                String key = (String) value;
                this.showMessage(key);
            } else if (source == messageScreen || source == WebPageScreen.getInstance()) {
                // The value Strings.get(2) leaves the dialog: in test mode the application
                // finishes with false, otherwise a new QR scan starts over the main screen. Any
                // other command opens the stored cheque, which may be null after an error.
                if (value == Strings.get(2)) {
                    if (SessionProxy.getInstance().isTestMode()) {
                        CsekkApplication.getInstance().finishWithResult(false);
                    } else {
                        CsekkApplication.getInstance().startQrScan(PaymentController.getInstance(), MainScreen.getInstance().getScreen());
                    }
                } else {
                    openScreen(bankId, chequeNode, false, true);
                }
            } else if (source == ScreenManager.getInstance().getMenu()) {
                ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
            }
        } catch (Exception e) {
            CheckBase.errorWithCause(LOG, "fatal error in callBack(" + source.getClass().getSimpleName() + ", " + value + ")", e);
            throw new RuntimeException(e);
        }

    }

    /**
     * Shows the invoice that InvoiceForm.showInvoice builds for the cheque; the null and the three
     * trailing booleans are the same for every caller here.
     */
    void openScreen(String bankId, XmlNode csekk, boolean showNemnyugtaaz, boolean fromHistory) {
        ScreenManager.getInstance().show(InvoiceForm.getInstance().showInvoice(bankId, csekk, null, showNemnyugtaaz, fromHistory, false, true));
    }

    /**
     * Created lazily on the first showDialog call and reused; each call replaces its title, text
     * and commands.
     */
    private MessageBox messageScreen;

    /**
     * Tries WebPageScreen first with pageContent. Only when openPage returns false does it fall
     * back to the invoice for a blank message or to messageScreen. Commands from either screen
     * come back to callBack.
     */
    private void showDialog(int title, String message, String pageContent, Bitmap firstIcon, int firstCommand, Bitmap secondIcon, int secondCommand) {
        if (messageScreen == null) {
            messageScreen = new MessageBox(-1, new String[0], null, -1, null, -1, this);
        }
        WebPageScreen webScreen = WebPageScreen.getInstance();
        if (webScreen.openPage(title, pageContent, firstIcon, firstCommand, secondIcon, secondCommand, this)) {
            ScreenManager.getInstance().show(WebPageScreen.getInstance());
        } else if (message == null || message.trim().length() == 0) {
            openScreen(bankId, chequeNode, false, true);
        } else {
            messageScreen.setTitle(title);
            String[] requestText = StringUtils.split(message, "\n", true);
            messageScreen.setText(requestText);
            messageScreen.setLeftCommand(firstIcon, firstCommand);
            messageScreen.setRightCommand(secondIcon, secondCommand);
            ScreenManager.getInstance().show(messageScreen);
        }
    }

    /**
     * Called from StatusCallback with the chosen command and the cheque XML. Command
     * Strings.get(33) opens the invoice with showNemnyugtaaz set. Any other command sends request
     * 4 with {TransactionID, "XXXX", BankID}, and MenuCallback returns to the main screen once it
     * answers. The parsed values stay local, so the bankId and chequeNode fields are not updated.
     */
    void handleTransaction(String callbackData, String xml, String dialogHeader, String dialogBanner) {
        XmlDocumentParser parser = new XmlDocumentParser();
        parser.parse(xml);
        XmlNode root = parser.getRoot();
        String bankId = XmlDocumentParser.getString(root, "BankID");
        XmlNode csekk = XmlDocumentParser.findChild(root, "Csekk");
        if (callbackData == Strings.get(33)) {
            openScreen(bankId, csekk, true, false);
        } else {
            ScreenManager.getInstance().show(WaitScreen.getInstance());
            String transactionId = XmlDocumentParser.getString(csekk, "TransactionID");
            String[] params = new String[]{transactionId, "XXXX", bankId};
            Font.getInstance().enqueue(4, params, new MenuCallback(this));
        }
    }

    /**
     * Stores the parsed BankID and Csekk node in fields so later dialog commands can reopen the
     * cheque; Status defaults to "" so a missing element reaches the final branches. Templates are
     * handled first whatever their status. NEW opens the invoice, with showNemnyugtaaz only for
     * unauthenticated sessions. PENDING offers OK command 1 and PAID offers back command 2. Any
     * other status shows the banner, or Strings.getText(3) when there is none, under title 43.
     */
    private void handleStatus(String xml, String dialogHeader, String dialogBanner) {
        XmlDocumentParser parser = new XmlDocumentParser();
        parser.parse(xml);
        bankId = XmlDocumentParser.getString(parser.getRoot(), "BankID");
        chequeNode = XmlDocumentParser.findChild(parser.getRoot(), "Csekk");
        String status = XmlDocumentParser.getString(chequeNode, "Status", "");
        String isTemplate = XmlDocumentParser.getString(chequeNode, "IsTemplate");
        if (isTemplate != null && isTemplate.equals("true")) {
            Row notification = InvoiceForm.buildTemplate(chequeNode);
            BillPaymentForm.getInstance().showTransaction(notification, false, true, reference, MainScreen.getInstance().getScreen(), Icons.BUTTON_ICON_OK, 27, false);
            ScreenManager.getInstance().show(BillPaymentForm.getInstance());
        } else if (status.equals("NEW")) {
            boolean showNemnyugtaaz = !SessionProxy.getInstance().isAuthenticated();
            openScreen(bankId, chequeNode, showNemnyugtaaz, false);
        } else if (status.equals("PENDING")) {
            this.showDialog(-1, dialogHeader, dialogBanner, Icons.BUTTON_ICON_OK, 1, null, -1);
        } else if (status.equals("PAID")) {
            this.showDialog(-1, dialogHeader, dialogBanner, null, -1, Icons.BUTTON_ICON_BACK, 2);
        } else if (dialogBanner != null) {
            showDialog(43, dialogHeader, dialogBanner, null, -1, Icons.BUTTON_ICON_BACK, 2);
        } else {
            showDialog(43, Strings.getText(3), null, null, -1, Icons.BUTTON_ICON_BACK, 2);
        }
    }

}
