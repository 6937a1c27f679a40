/*
 * Lists the stored payment cards as a selection menu, lets the user add, rename or delete cards,
 * takes a card and its security code, then submits a payment and shows the outcome. buildScreen
 * fills the menu from the cards table, seeding a demo card in some app modes. Choosing a card
 * opens PinPromptScreen, and callBack forwards the card's data and the entered code to the parent
 * callback. startPayment builds a 23-field request and queues it on Font, whose answer comes back
 * through onResult to handleResponse. callBack routes every reply by comparing its source by
 * identity with the QR codec, CallBacker, the message box, the PIN prompt and the retry dialog.
 * The fields callback, returnScreen, fallbackScreen, status and errorCode carry state from one
 * step to the next, so enterScreen and startPayment must run before the replies they steer arrive.
 */
package hu.calneno.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.config.SessionProxy;
import hu.calneno.payment.qr.PCardQrCodec;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.session.CardsTable;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.Item;
import hu.calneno.ui.ItemIconListener;
import hu.calneno.ui.ListItem;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.Crypto;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.util.Vector;

public final class CardPaymentScreen extends SelectionMenu implements CallBack, ResultListener, ItemIconListener, Runnable
{
    
    /**
     * Values held in paymentResult. buildScreen sets RESULT_NONE, startPayment sets RESULT_PENDING
     * once the request is queued, and handleResponse sets RESULT_APPROVED when it detects
     * approval. setLastPaymentResult can store any other value.
     */
    public static final int RESULT_NONE = -1;
    public static final int RESULT_APPROVED = 1;
    public static final int RESULT_PENDING = 0;
    private static final LogTag LOG = CheckBase.createTag(CardPaymentScreen.class, 1819678511);
    
    /**
     * Eager singleton; the constructor is private, so every caller shares this one screen and its
     * per-payment fields.
     */
    private static final CardPaymentScreen INSTANCE = new CardPaymentScreen();
    /**
     * Fixed item appended after the card rows on every build; dispatchSelect recognises it by
     * identity.
     */
    private final ListItem addCardItem;
    /**
     * Scanner item, added only when PCardQrCodec reports a scanner; selecting it starts a QR scan
     * instead of opening a screen.
     */
    private final ListItem demoItem;
    /**
     * Reused for the QR decode failure message; callBack treats a reply whose source is this box
     * as "return to the card list".
     */
    private MessageBox messageScreen;
    /**
     * Target of the back command, set in enterScreen; getBackScreen also passes it on when it
     * rebuilds this list.
     */
    private BaseScreen returnScreen;
    /**
     * Set by startPayment; goBack shows the main screen when this is null and handles InvoiceForm
     * specially.
     */
    private BaseScreen fallbackScreen;
    /**
     * Parent that receives the chosen card and code. callBack also compares it with InvoiceForm to
     * pick which form's template the retry uses.
     */
    CallBack callback;
    /**
     * One of the RESULT_* values, read by other screens through hasPaymentResult.
     */
    private int paymentResult;
    /**
     * Retry box built by showRetryDialog, and null until then; callBack matches replies against it
     * by identity.
     */
    private MessageBox dialog;
    
    // result
    private String resultCode;
    /**
     * status and errorCode from the last response decide where getBackScreen goes after a failure.
     */
    private String status;
    private String errorCode;
    private String message;
    /**
     * Raw scan result handed from the CallBacker thread to run on the UI thread; run clears it
     * after parsing.
     */
    private Object pendingData;
    
    public static CardPaymentScreen getInstance()
    {
        return INSTANCE;
    }
    
    private CardPaymentScreen()
    {
        super(29, true);
        addCardItem = new ListItem(63);
        demoItem = new ListItem(64);
        messageScreen = new MessageBox();
        paymentResult = RESULT_NONE;
        setRightCommand(Icons.BUTTON_ICON_BACK, 2);
    }
    
    /**
     * Rebuilds the menu and resets the result to RESULT_NONE. Each demo-seeding check re-reads
     * whether the table is empty, so the first matching mode adds one card and the later checks
     * then see a non-empty table. At most one demo card is added per call.
     */
    public BaseScreen buildScreen(CallBack parent)
    {
        paymentResult = RESULT_NONE;
        updateSoftCommands();
        if (CsekkApplication.getInstance().isTestBuild() && Database.getInstance().getCards().getRows().isEmpty())
        {
            Database.getInstance().getCards().addCard("Demo card", "4908366099900425", "1014", "823");
        }
        if (SessionProxy.getInstance().isDemo() && !CsekkApplication.getInstance().isCouponApp()
            && !CsekkApplication.getInstance().isTransportApp() && Database.getInstance().getCards().getRows().isEmpty())
        {
            Database.getInstance().getCards().addCard("Demo card", "4909823299994466", "0206", "154");
        }
        if (CsekkApplication.getInstance().isRestricted() && Database.getInstance().getCards().getRows().isEmpty())
        {
            Database.getInstance().getCards().addCard("PayU demo card", "4908366099900425", "0116", "123");
        }
        Vector cards = Database.getInstance().getCards().getRows();
        // Edit and delete icons, with this screen as icon listener, appear only in test mode;
        // otherwise card items carry no icons.
        Bitmap[] icons = SessionProxy.getInstance().isTestMode() ?
            new Bitmap[]
            {Icons.ICON_EDIT, Icons.ICON_DELETE} :
            null;
        for (int i = 0; i < cards.size(); i++)
        {
            Row row = (Row) cards.elementAt(i);
            String alias = (String) row.getValue("alias");
            ListItem item = new ListItem(Strings.toId(alias), icons);
            if (icons != null)
            {
                item.setIconListener(this);
            }
            // The row travels with the item so onIconClicked can reach the card without going
            // through the selection index.
            item.setTag(row);
            addItem(item);
        }
        // Card items come first, in getAll order, with add-card and the optional scanner item
        // after them. callBack relies on this to map the selected index to a card.
        addItem(addCardItem);
        if (PCardQrCodec.getInstance().hasScanner())
        {
            addItem(demoItem);
        }
        // cards.size() is read after seeding. In test mode an empty list is skipped and the
        // add-card form opens directly with parent as its callback.
        return SessionProxy.getInstance().isTestMode() && cards.size() == 0 ?
            AccountEditForm.getInstance().openWith(63, this, parent) : super.refresh();
    }
    
    @Override
    public void onIconClicked(ListItem source, Bitmap icon)
    {
        // Icons are matched by reference to the shared bitmaps; any other icon is ignored.
        Row row = (Row) source.getTag();
        if (icon == Icons.ICON_EDIT)
        {
            showEditAliasDialog(row);
        }
        else if (icon == Icons.ICON_DELETE)
        {
            showDeleteDialog(row);
        }
    }
    
    private void showEditAliasDialog(final Row row)
    {
        Context context = UiThreadHelper.getInstance().getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Strings.get(34));
        final EditText input = new EditText(context);
        input.setText((String) row.getValue("alias"));
        // InputType 1 is Android's TYPE_CLASS_TEXT, a plain single-line text field prefilled with
        // the current alias.
        input.setInputType(1);
        builder.setView(input);
        builder.setPositiveButton(Strings.get(1), new EditAliasListener(this, row, input));
        builder.setNegativeButton(Strings.get(11), new CancelEditListener(this));
        Painter.showDialog(builder, context);
    }
    
    private void showDeleteDialog(Row row)
    {
        Context context = UiThreadHelper.getInstance().getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Strings.get(41));
        // The CARD_ALIAS placeholder in text 44 becomes the quoted alias; for example, alias Visa
        // gives 'Visa'.
        builder.setMessage(StringUtils.replaceAll(Strings.get(44), "CARD_ALIAS", "'" + (String) row.getValue("alias") + "'"));
        builder.setPositiveButton(Strings.get(33), new DeleteCardListener(this, row));
        builder.setNegativeButton(Strings.get(32), new CancelDeleteListener(this));
        Painter.showDialog(builder, context);
    }
    
    /**
     * Builds first and only then records returnTo and parent, so buildScreen's test-mode add form
     * receives parent directly. The title is suppressed (-1) when a session is authenticated.
     */
    protected BaseScreen enterScreen(BaseScreen returnTo, CallBack parent)
    {
        BaseScreen screen = buildScreen(parent);
        returnScreen = returnTo;
        callback = parent;
        setTitle(SessionProxy.getInstance().isAuthenticated() ? -1 : 29);
        return screen;
    }
    
    @Override
    public void dispatchSelect(Item selected)
    {
        // The superclass handles the selection first; callBack later reads getLastSelectedIndex to
        // find which card row was chosen.
        super.dispatchSelect(selected);
        BaseScreen screen;
        if (selected == addCardItem)
        {
            screen = AccountEditForm.getInstance().openWith(63, this, callback);
        }
        else
        {
            if (selected == demoItem)
            {
                // Returns without showing a screen; the scan result comes back through callBack
                // with PCardQrCodec as source.
                CsekkApplication.getInstance().startQrScan(this, this);
                return;
            }
            // Any other item is a card row; this screen is both the return screen and the receiver
            // of the entered code.
            screen = PinPromptScreen.getInstance().openWith(140, this, this);
        }
        ScreenManager.getInstance().show(screen);
    }
    
    @Override
    public void onSoftCommandPressed(int cmd)
    {
        super.onSoftCommandPressed(cmd);
        // Going back to BillPaymentForm while it has a pending transaction refreshes its soft
        // commands before showing it; every other case shows returnScreen as stored.
        if (returnScreen == BillPaymentForm.getInstance() && BillPaymentForm.getInstance().hasPendingTransaction())
        {
            ScreenManager.getInstance().show(BillPaymentForm.getInstance().updateSoftCommands());
        }
        else
        {
            ScreenManager.getInstance().show(returnScreen);
        }
    }
    
    @Override
    public void onResult(int code, Object result)
    {
        // The result code is not consulted; all outcomes, including plain error strings, go
        // through handleResponse.
        handleResponse(result);
    }
    
    @Override
    public void callBack(Object source, Object param)
    {
        if (source == PCardQrCodec.getInstance())
        {
            // result of scanning qrcode of pcard
            CallBacker.getInstance().post(this, param);
            ScreenManager.getInstance().show(WaitScreen.getInstance());
        }
        else if (source == CallBacker.getInstance())
        {
            // decoding finished
            Clock.sleep(333L);
            pendingData = param;
            // This callback runs off the UI thread, so the data is parked in pendingData and run
            // is scheduled on the UI thread to build the next screen.
            UiThreadHelper.getInstance().runOnUi(this);
        }
        else if (source == messageScreen)
        {
            ScreenManager.getInstance().show(this);
        }
        else if (source == PinPromptScreen.getInstance())
        {
            // secure code entered for the selected card
            String cvc = (String) param;
            // Card items were added first, in table order, so the selected index is also the row
            // index in the cards table. The card's data column and the code go to the parent as a
            // two-element array.
            int selectedIndex = getLastSelectedIndex();
            String cardId = (String) ((Row) Database.getInstance().getCards().getRows().elementAt(selectedIndex)).getValue("data");
            callback.callBack(this, new String[]{cardId, cvc});
        }
        else if (source == dialog)
        {
            // Reference comparison with the shared Strings.get(33) instance; any other reply from
            // the retry box falls through to goBack.
            if (param == Strings.get(33))
            {
                // The template is taken from whichever form started the payment, InvoiceForm or,
                // in every other case, BillPaymentForm.
                Row data = callback == InvoiceForm.getInstance() ? 
                    InvoiceForm.getInstance().getTemplate() :
                    BillPaymentForm.getInstance().getTemplate();
                BillPaymentForm.getInstance().showTransaction(data, true, false, null, dialog, Icons.BUTTON_ICON_SAVE, 152, true);
                ScreenManager.getInstance().show(BillPaymentForm.getInstance());
            }
            else
            {
                goBack(true);
            }
        }
        else
        {
            // Remaining replies come from the result menu of handleResponse. Only the approval
            // menu offers command 1, matched here by reference to Strings.get(1).
            if (param == Strings.get(1))
            {
                // After approval, test mode finishes the app with success. A form that still needs
                // its template saved or completed gets the retry dialog; otherwise goBack runs.
                BillPaymentForm.getInstance().clearTransactionId();
                if (SessionProxy.getInstance().isTestMode())
                {
                    CsekkApplication.getInstance().finishWithResult(true);
                }
                else if (callback == InvoiceForm.getInstance() && InvoiceForm.getInstance().canSaveTemplate())
                {
                    showRetryDialog();
                }
                else if (callback == BillPaymentForm.getInstance() && !BillPaymentForm.getInstance().isReady())
                {
                    showRetryDialog();
                }
                else
                {
                    goBack(false);
                }
            }
            else
            {
                // On failure, getBackScreen picks the screen from the last status and errorCode.
                // In test mode, landing on the main screen ends the app with a false result
                // instead.
                BaseScreen backScreen = getBackScreen();
                if (backScreen == MainScreen.getInstance().getScreen() && SessionProxy.getInstance().isTestMode())
                {
                    CsekkApplication.getInstance().finishWithResult(false);
                }
                else
                {
                    ScreenManager.getInstance().show(backScreen);
                }
            }
        }
    }
    
    @Override
    public void run()
    {
        // Runs on the UI thread after the CallBacker hand-off; a null parse result produces the
        // failure message.
        String data[] = PCardQrCodec.getInstance().parsePCard(pendingData);
        pendingData = null;
        ScreenManager.getInstance().show(buildResultScreen(data));
    }
    
    private BaseScreen buildResultScreen(String data[])
    {
        BaseScreen screen;
        if (data == null)
        {
            String message = Strings.get(65);
            String lines[] = StringUtils.split(message, "\n", true);
            screen = messageScreen.setup(64, lines, Icons.BUTTON_ICON_BACK, 2, null, -1, this);
        }
        else
        {
            // The add-card form is opened first so it is set up with this screen and callback even
            // when the PIN prompt is shown instead. It is then filled with the parsed fields in
            // both cases.
            screen = AccountEditForm.getInstance().openWith(64, this, callback);
            // A first field of "N" puts the PIN prompt in front, returning to AccountEditForm
            // afterwards.
            if (data[0].equals("N"))
            {
                screen = PinPromptScreen.getInstance().openWith(140, this,
                                AccountEditForm.getInstance());
            }
            AccountEditForm.getInstance().fillFields(data);
        }
        return screen;
    }
    
    private BaseScreen getBackScreen()
    {
        // Always marks the pending item on the main screen, even when another screen is returned.
        // For example, status REJECTD with EBADPW or TAUTHERR returns the PIN prompt, and EXPCRD
        // or ECDVC rebuilds this card list. Any other status or code returns the main screen.
        MainScreen.getInstance().selectPendingItem();
        BaseScreen backScreen = MainScreen.getInstance().getScreen();
        if (status != null && status.equals("REJECTD") && errorCode != null)
        {
            if (errorCode.equals("TAUTHERR") || errorCode.equals("EBADPW"))
            {
                backScreen = PinPromptScreen.getInstance();
            }
            else if (errorCode.equals("EXPCRD") || errorCode.equals("ECDVC"))
            {
                backScreen = enterScreen(returnScreen, callback);
            }
        }
        return backScreen;
    }
    
    private void handleResponse(Object response)
    {
        // A plain String response (an error text) is replaced by five copies of the generic text
        // 50, so the indexing below always finds five elements; the received text itself is not
        // shown.
        if (response instanceof String)
        {
            String errorMessage = Strings.get(50);
            response = new String[]
            {
                errorMessage, errorMessage, errorMessage, errorMessage, errorMessage
            };
        }
        // Expected layout: result code, status, display message, error code, detail message.
        String result[] = (String[]) response;
        resultCode = result[0];
        status = result[1];
        String message = result[2];
        errorCode = result[3];
        this.message = result[4];
        // In a test build every response except errorCode EBADPW is treated as approved, by
        // overwriting resultCode and the detail message with the approval text.
        if (CsekkApplication.getInstance().isTestBuild() && !StringUtils.equalsOrBothNull(errorCode, "EBADPW"))
        {
            String str = Strings.get(45);
            this.message = str;
            resultCode = str;
        }
        // In a restricted build, status ACCEPTED also counts as approval, and the approval text
        // becomes the displayed message.
        if (CsekkApplication.getInstance().isRestricted() && status != null && status.equals("ACCEPTED"))
        {
            resultCode = this.message = Strings.get(45);
            message = this.message;
        }
        Bitmap rightIcon = null;
        Bitmap title = Icons.ERROR;
        Bitmap cmdIcon = Icons.BUTTON_ICON_BACK;
        int rightCmd;
        int barColor;
        int sCmd = -1;
        int titleKey;
        // Approval is a reference comparison with Strings.get(45). It holds when resultCode is
        // that same instance, as set by the overrides above or by whoever built the response
        // array.
        if (resultCode == Strings.get(45))
        {
            paymentResult = RESULT_APPROVED;
            if (CsekkApplication.getInstance().isAirlineProfile())
            {
                titleKey = Strings.toId("WizzAir");
            }
            else
            {
                titleKey = 45;
            }
            // ARGB colour ints: -16777216 is 0xFF000000 (opaque black) for approval and -65536 is
            // 0xFFFF0000 (opaque red) for failure.
            barColor = -16777216;
            rightIcon = Icons.BUTTON_ICON_OK;
            cmdIcon = null;
            title = Icons.OK;
            rightCmd = 1;
        }
        else
        {
            // Failures are queued as an error report and mark the invoice as waiting; the menu
            // then offers only back command 2.
            ErrorReportSender.getInstance().enqueue(status + " \t" + errorCode + " \n" + this.message);
            InvoiceForm.getInstance().markPayuWaiting();
            barColor = -65536;
            titleKey = 43;
            rightCmd = -1;
            sCmd = 2;
        }
        // Fallback chain for the displayed text: a blank display message uses the detail message,
        // and a blank detail message uses text 50. For example, "" and "  " end up as text 50.
        String fallbackMessage = this.message;
        if (fallbackMessage == null || fallbackMessage.trim().length() < 1)
        {
            fallbackMessage = Strings.get(50);
        }
        if (message == null || message.trim().length() <= 0)
        {
            message = fallbackMessage;
        }
        // Each newline-separated part becomes one line of the result menu.
        String messages[] = StringUtils.split(message, "\n", true);
        ScreenManager.getInstance().showMenu(
                                titleKey,
                                messages,
                                barColor,
                                title,
                                rightIcon,
                                rightCmd,
                                cmdIcon,
                                sCmd,
                                this);
    }
    
    /**
     * A null fallback goes to the main screen, and InvoiceForm also goes there with the pending
     * item selected; any other fallback is shown directly.
     */
    private void goBack(boolean fromDialog)
    {
        if (fallbackScreen == null)
        {
            ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
        }
        else if (fallbackScreen == InvoiceForm.getInstance())
        {
            MainScreen.getInstance().selectPendingItem();
            ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
        }
        else
        {
            ScreenManager.getInstance().show(fallbackScreen);
        }
    }
    
    private void showRetryDialog()
    {
        String str = Strings.get(141);
        String lines[] = StringUtils.split(str, "\n", true);
        // Kept in a field so callBack can recognise replies from this box by identity. Command 33
        // is the reply treated as accepting the retry.
        dialog = new MessageBox(30, lines, Icons.BUTTON_ICON_KO, 32,
                        Icons.BUTTON_ICON_OK, 33,
                        this);
        ScreenManager.getInstance().show(dialog);
    }
    
    public void setLastPaymentResult(int whichOne)
    {
        // Lets other screens override the stored outcome with any int, not only the RESULT_*
        // values.
        paymentResult = whichOne;
    }
    
    public boolean hasPaymentResult(int whichOne)
    {
        return paymentResult == whichOne;
    }
    
    /**
     * Records parent and fallback for the reply handling and shows the wait screen while the
     * request is built. paymentResult becomes RESULT_PENDING only after the request is queued on
     * Font.
     */
    protected void startPayment(String coupon, 
                                    String nonce,
                                    String cuid,
                                    String amountAsString,
                                    String currency, 
                                    String extraData,
                                    String lastName,
                                    String firstName,
                                    String email,
                                    String country,
                                    String city,
                                    String address,
                                    String state,
                                    String zip,
                                    String externalReference,
                                    String cvc2,
                                    String apiVersion,
                                    CallBack parent,
                                    BaseScreen fallbackTo)
    {
        this.callback = parent;
        fallbackScreen = fallbackTo;
        ScreenManager.getInstance().show(WaitScreen.getInstance());
        // cuid is left-padded to 10 characters before the nonce is appended; for example, cuid
        // "1234" with nonce "abc" gives "0000001234abc".
        String authNonce = padWithZeros(cuid, true) + nonce;
        String authNonceKeyName = RsaKeyStore.getInstance().getPmpwKeyName();
        // The combined nonce goes through Crypto.rsaDecryptToString under the PMPW key name, which
        // is itself also sent in the request.
        String encryptedNonce = Crypto.getInstance().rsaDecryptToString(authNonce.getBytes(), authNonceKeyName);
        // The amount is split into whole and fractional longs, each sent as its own decimal
        // string.
        long amounts[] = StringUtils.parseFixedPoint(amountAsString);
        long wholePart = amounts[0];
        long fractionalPart = amounts[1];
        amountAsString = Long.toString(wholePart);
        String strFract = Long.toString(fractionalPart);
        // A fresh value from Font.createNonce for each payment request.
        String timeStampFuzz = Font.getInstance().createNonce();
        String cardKeyName = RsaKeyStore.getInstance().getCardKeyName();
        String kulcs = "";
        // An empty string is sent when no key is stored or the stored one is blank.
        // A card just typed in AccountEditForm is not a stored one (add-card item selected): its record came as coupon.
        Vector cards = Database.getInstance().getCards().getRows();
        // An index past the stored rows means the add-card or scanner item was selected, so no
        // stored card applies.
        Row card = getLastSelectedIndex() < cards.size() ? (Row) cards.elementAt(getLastSelectedIndex()) : null;
        if (card == null)
        {
            kulcs = coupon;
        }
        else if (card.getValue(CardsTable.DATA) != null) 
        {
            kulcs = (String) card.getValue(CardsTable.DATA);
            if (StringUtils.isBlank(kulcs))
            {
                kulcs = "";
            }
        }
        // Alias is null for a card that is not stored.
        String alias = card == null ? null : (String) card.getValue(CardsTable.ALIAS);
        // The first field carries cuid unpadded; only the nonce used the padded form.
        String data[] = new String[]
        {
            padWithZeros(cuid, false),
            timeStampFuzz,
            amountAsString,
            coupon,
            encryptedNonce,
            strFract,
            currency,
            extraData,
            lastName,
            firstName,
            email,
            country,
            city,
            authNonceKeyName,
            cardKeyName,
            address,
            kulcs,
            alias,
            state,
            zip,
            externalReference,
            cvc2,
            apiVersion
        };
        // This screen is the ResultListener, so the reply reaches onResult.
        Font.getInstance().enqueue(Font.PAYMENT, data, this);
        paymentResult = RESULT_PENDING;
    }
    
    /**
     * Pads only when forOathKey is true and the value is shorter than 10; otherwise the string is
     * returned unchanged. For example, "42" gives "0000000042".
     */
    private static String padWithZeros(String nonce, boolean forOathKey)
    {
        // left-pad with zeros to 10 characters when requested
        if (forOathKey && nonce.length() < 10)
        {
            String temp = "0000000000";
            byte zabora[] = temp.getBytes();
            System.arraycopy(nonce.getBytes(), 0, zabora, zabora.length - nonce.length(), nonce.length());
            nonce = new String(zabora);
        }
        return nonce;
    }
}
