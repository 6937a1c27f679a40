/*
 * Shows one invoice or transaction, read from an XmlNode, as a page of labelled fields and action
 * buttons, kept as a single shared instance. onContentAttached builds the widgets once.
 * showInvoice then fills them from a node and decides which buttons are visible or interactive,
 * keeping the node in invoiceData for later handlers. Button presses arrive in callBack and either
 * open other screens or queue background requests, whose answers come back in onResult.
 * requestPaidStatus reloads the page through request type 24, and the QR button ends in run, which
 * renders qrData on the UI thread.
 */
package hu.calneno.payment;

import activities.PFMFragmentActivity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.qr.PCardQrCodec;
import hu.calneno.recurring.RecurringRules;
import hu.calneno.recurring.SubmitScreen;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.MarqueeItem;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.DateUtils;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

public final class Home extends ContentPage implements CallBack,ResultListener,Runnable {
    private static final LogTag LOG = CheckBase.createTag(Home.class, 1107134720);
    /**
     * The single shared page, so its widgets and fields persist from one invoice to the next;
     * every per-invoice value has to be set again in showInvoice.
     */
    private static final Home INSTANCE = new Home();
    private IconButton qrButton;
    private IconButton templateButton;
    private IconButton notifyOffButton;
    private IconButton recurringButton;
    private IconButton notifyOnButton;
    private IconButton pastPaidButton;
    private BaseScreen parentScreen;
    /**
     * Each of these holds a MarqueeItem when PaymentConfig.isDebug() is true and an EditField
     * otherwise. The helper methods below cast them using the same check.
     */
    private Object invoiceIdField;
    private Object issueDateField;
    private Object dueDateField;
    private Object statusDateField;
    private Object amountField;
    private Object notesField;
    private Object notes2Field;
    private Object notes3Field;
    /**
     * Attached to the amount field as its formatter, so changing its suffix in showInvoice changes
     * the currency shown next to the amount.
     */
    private SuffixedLabel suffixLabel;
    private LabelView recurringLabel;
    /**
     * The node last passed to showInvoice; the button handlers and the mail-notification checks
     * all read from it.
     */
    private XmlNode invoiceData;
    /**
     * Resource key of a message that is shown once after a successful type-24 reload and then
     * cleared.
     */
    private String pendingMessageKey;
    /**
     * QR payload of the current invoice. After showInvoice it is never null, because it defaults
     * to an empty string; run encodes it.
     */
    private String qrData;


    public static final Home getInstance() {
        return INSTANCE;
    }


    private Home() {
        super(-1);
        setRightCommand(Icons.BUTTON_ICON_BACK, 2);
    }


    @Override
    protected void onContentAttached(LinearLayout contentLayout) {
        super.onContentAttached(contentLayout);

        // Builds the widgets only on the first attach. A null issueDateField means they do not
        // exist yet, and later attaches keep the existing ones.
        if (issueDateField == null) {
            invoiceIdField = createField(180);
            issueDateField = createField(24);
            dueDateField = createField(25);
            statusDateField = createField(58);
            amountField = createField(21);
            suffixLabel = new SuffixedLabel("HUF");
            // The formatter is attached once here; showInvoice only changes its suffix for each
            // invoice.
            setFormatter(amountField, suffixLabel);

            notesField = createField(145);
            notes2Field = createField(145);
            notes3Field = createField(145);

            qrButton = new IconButton(10, -93692, this);
            templateButton = new IconButton(151, IconButton.ACCENT_COLOR, this);
            notifyOffButton = new IconButton(218, IconButton.ACCENT_COLOR, this);
            notifyOnButton = new IconButton(219, IconButton.ACCENT_COLOR, this);
            recurringButton = new IconButton(238, -93692, this);
            pastPaidButton = new IconButton(267, -93692, this);
            pastPaidButton.setIcon(Icons.PAST_PAYMENTS);
            pastPaidButton.setFontSize(0);

            contentLayout.addView(new FixedSizeSpacer(0f, PADDING));

            addFieldToLayout(contentLayout, invoiceIdField);
            addFieldToLayout(contentLayout, issueDateField);
            addFieldToLayout(contentLayout, dueDateField);
            addFieldToLayout(contentLayout, statusDateField);
            addFieldToLayout(contentLayout, amountField);
            addFieldToLayout(contentLayout, notesField);
            addFieldToLayout(contentLayout, notes2Field);
            addFieldToLayout(contentLayout, notes3Field);
            contentLayout.addView(new FixedSizeSpacer(0f, PADDING));
            recurringLabel = new LabelView(224,false);
            // One font size step below the current one, floored at zero: a size index of 2 gives
            // 1, and 0 gives max(-1, 0) = 0.
            final int fontIndex = Math.max(FontStyle.getSizeIndex() - 1, 0);
            recurringLabel.setSize(fontIndex);
            recurringLabel.setType(0);
            recurringLabel.setAlign(0);
            recurringLabel.setColor(3);
            contentLayout.addView(recurringLabel);
            addButtonToLayout(contentLayout, qrButton);
            addButtonToLayout(contentLayout, templateButton);
            addButtonToLayout(contentLayout, notifyOffButton);
            addButtonToLayout(contentLayout, notifyOnButton);
            addButtonToLayout(contentLayout, recurringButton);
            addButtonToLayout(contentLayout, pastPaidButton);
            contentLayout.addView(new FixedSizeSpacer(0f, PADDING));
        }
    }


    private void addButtonToLayout(LinearLayout contentLayout, IconButton Button) {
        final View view = Button.getView();
        contentLayout.addView(view);

        // LinearLayout.addView supplies default LinearLayout.LayoutParams when the view has none,
        // so the params must be read after the view is added for this cast to succeed. The bottom
        // margin spaces consecutive buttons by PADDING.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(0, 0, 0, ContentPage.PADDING);
    }


    /**
     * Requires onContentAttached to have built the widgets, since every field and button below is
     * dereferenced. Returns the refreshed page for the caller to show; onResult passes it straight
     * to ScreenManager.
     */
    public BaseScreen showInvoice(XmlNode invoice,BaseScreen parentScreen) {
        invoiceData = invoice;
        this.parentScreen = parentScreen;

        String vendor = XmlDocumentParser.getString(invoice, "Szamlakibocsato");
        boolean isTopup = TopupMessages.isMtopTranType(invoice);

        // For top-up transactions the title comes from the top-up provider name instead of the
        // "Szamlakibocsato" value.
        if (isTopup) vendor = TopupMessages.getTopupProvName(invoice,vendor);

        setTitle(Strings.getResourceId(vendor));

        final String fnString = XmlDocumentParser.getString(invoice, "TransactionID");
        final String invoiceId = XmlDocumentParser.getString(invoice, "InvoiceId");
        // A non-blank InvoiceId wins. For example, InvoiceId "  " trims to empty, so the
        // TransactionID value is shown instead.
        final String fn = (invoiceId != null && invoiceId.trim().length() > 0)  ? invoiceId : fnString;

        setFieldText(invoiceIdField, fn);

        String issueDate = XmlDocumentParser.getString(invoice, "KiallitasDatuma");
        issueDate = DateUtils.formatDottedDate(issueDate);
        setFieldText(issueDateField, issueDate);

        String dueDate = XmlDocumentParser.getString(invoice, "FizetesHatarideje");
        dueDate = DateUtils.formatDottedDate(dueDate);
        setFieldText(dueDateField, dueDate);

        String statusDate = XmlDocumentParser.getString(invoice, "StatusDate");
        statusDate = DateUtils.formatDottedDate(statusDate);
        setFieldText(statusDateField, statusDate);

        final String amount = XmlDocumentParser.getString(invoice, "Osszeg");
        final String currency = XmlDocumentParser.getString(invoice,"Currency");
        // The suffix is changed on the shared formatter, so the amount is displayed with this
        // invoice's currency rather than the initial "HUF".
        suffixLabel.setSuffix(currency);
        setFieldText(amountField, amount);

        // Empty-string defaults let fillField call value.length() safely and hide note fields that
        // are absent.
        final String notes = XmlDocumentParser.getString(invoice,"Notes","");
        final String notes2 = XmlDocumentParser.getString(invoice,"Notes2","");
        final String notes3 = XmlDocumentParser.getString(invoice,"Notes3","");
        final String notesLabel = XmlDocumentParser.getString(invoice,"NotesLabel","");
        final String notes2Label = XmlDocumentParser.getString(invoice,"Notes2Label","");
        final String notes3Label = XmlDocumentParser.getString(invoice,"Notes3Label","");

        fillField(notesField,notes,notesLabel);
        fillField(notes2Field,notes2,notes2Label);
        fillField(notes3Field,notes3,notes3Label);

        final boolean isRecurring = RecurringRules.isRecurring(invoice);
        recurringLabel.setVisibility(isRecurring ? View.VISIBLE : View.GONE);

        qrData = XmlDocumentParser.getString(invoice, "QR", "");
        // The QR button can be pressed only when the "QR" element holds non-whitespace text.
        qrButton.setInteractive(qrData.trim().length() > 0);

        if (isTemplateAllowed(invoice)) {
            templateButton.setInteractive(true);
        } else {
            templateButton.setInteractive(false);
        }

        // Both notification buttons stay hidden unless a payment verification email is set. Then
        // "0" or empty NotifyMailCtr text shows the off button, and "1" shows the on button.
        if (isNotifyMailOff()) {
            notifyOffButton.getView().setVisibility(View.VISIBLE);
        } else {
            notifyOffButton.getView().setVisibility(View.GONE);
        }

        if (isNotifyMailOn()) {
            notifyOnButton.getView().setVisibility(View.VISIBLE);
        } else {
            notifyOnButton.getView().setVisibility(View.GONE);
        }

        updateRecurringButton();
        // The past-payments button follows the PFM setting at the time the invoice is shown.
        if(Database.getInstance().getSettings().isPfmEnabled()){
            pastPaidButton.getView().setVisibility(View.VISIBLE);
        } else {
            pastPaidButton.getView().setVisibility(View.GONE);
        }

        return super.refresh();
    }

    /**
     * Shows the wait screen and queues request type 24 with {"PAID", issuerId, ""}. onResult
     * handles type 24 by reloading this page from the returned Transaction node, and then shows
     * statusMessage once as a dialog.
     */
    protected void requestPaidStatus(final String issuerId,final String statusMessage){
        pendingMessageKey = statusMessage;
        ScreenManager.getInstance().show(WaitScreen.getInstance());
        final String[] requestData = new String[]{"PAID",issuerId,""};
        Font.getInstance().enqueue(24,requestData,this);
    }


    public void updateRecurringButton() {
        boolean recurring = RecurringRules.isRecurringOn(invoiceData);
        View view = recurringButton.getView();
        view.setVisibility(recurring ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires a TemplateAllowed value of exactly "true". Even then, it is refused only when the
     * node is a top-up type and also a top-up response; a top-up that is not a response still
     * qualifies.
     */
    private boolean isTemplateAllowed(XmlNode invoice) {
        final String templateAllowed = XmlDocumentParser.getString(invoice, "TemplateAllowed", "false");

        // not allowed for top-up transactions that are also top-up responses
        return templateAllowed.equals("true")
                && (!TopupMessages.isMtopTranType(invoice) || !BillPaymentForm.isTopupResponse(invoice));
    }


    @Override
    public void onSoftCommandPressed(int button) {
        super.onSoftCommandPressed(button);
        // Every soft command, including the back command set in the constructor, returns to the
        // screen that opened this invoice.
        ScreenManager.getInstance().show(parentScreen);
    }


    private void openAsTemplate() {
        // Converts the stored invoice node into a Row and hands it to the shared BillPaymentForm,
        // which is then shown.
        Row invoice = InvoiceForm.buildTemplate(invoiceData);

        BillPaymentForm.getInstance().showTransaction(invoice, true, false, null, this, Icons.BUTTON_ICON_SAVE, 152, true);
        ScreenManager.getInstance().show(BillPaymentForm.getInstance());
    }


    /**
     * The debug flag decides the widget class. fillField, setFormatter, addFieldToLayout and
     * setFieldText cast by the same flag, so the flag must not change between creation and use, or
     * the casts fail.
     */
    private Object createField(int labelResourceId) {
        final Object result;

        if (PaymentConfig.isDebug()) {
            result = new MarqueeItem(labelResourceId);
        } else {
            result = new EditField(labelResourceId, this);
        }

        return result;
    }


    /**
     * A blank label falls back to resource 145, the label the note fields are created with. The
     * field is hidden when value is empty, so value must not be null.
     */
    private void fillField(Object field, String value, String label) {
        int resourceId;

        if (hu.calneno.util.StringUtils.isBlank(label)) {
            resourceId = 145;
        } else {
            resourceId = Strings.getResourceId(label);
        }

        if (PaymentConfig.isDebug()) {
            final MarqueeItem marqueeItem = (MarqueeItem) field;
            marqueeItem.setTextResId(resourceId);
            marqueeItem.setText(value);
            marqueeItem.setVisible(value.length() > 0);
        } else {
            final EditField editField = (EditField) field;
            editField.setLabel(resourceId);
            editField.setText(value);
            editField.setVisible(value.length() > 0);
        }
    }


    private void setFormatter(Object field, SuffixedLabel formatter) {
        if (PaymentConfig.isDebug()) {
            final MarqueeItem marqueeItem = (MarqueeItem) field;
            marqueeItem.setTextFilter(formatter);
        } else {
            final EditField editField = (EditField) field;
            editField.setValueFormatter(formatter);
        }
    }


    private void addFieldToLayout(LinearLayout contentLayout, Object field) {
        if (PaymentConfig.isDebug()) {
            final MarqueeItem marqueeItem = (MarqueeItem) field;
            final View view = marqueeItem.getView();
            contentLayout.addView(view);
        } else {
            final EditField editField = (EditField) field;
            contentLayout.addView(editField);
        }
    }


    /**
     * Bold and italic are reset first because the page is reused: a due-date placeholder styled
     * for a previous invoice would otherwise keep its style.
     */
    private void setFieldText(Object field, String value) {
        if (PaymentConfig.isDebug()) {
            final MarqueeItem marqueeItem = (MarqueeItem) field;
            marqueeItem.setBold(false);
            marqueeItem.setText(value);
        } else {
            final EditField editField = (EditField) field;
            editField.setItalic(false);
            editField.setText(value);
        }

        // a missing due date is shown with a placeholder text
        if (field == dueDateField && StringUtils.isBlank(value)) {
            // Only the due-date field gets the resource-188 placeholder. Other fields with blank
            // values simply show blank text.
            String placeHolderString = Strings.getText(188);

            if (PaymentConfig.isDebug()) {
                final MarqueeItem marqueeItem = (MarqueeItem) field;
                marqueeItem.setBold(true);
                marqueeItem.setText(placeHolderString);
            } else {
                final EditField field3 = (EditField) field;
                field3.setItalic(true);
                field3.setText(placeHolderString);
            }
        }
    }


    /**
     * Dispatches by the identity of source, comparing it against this page's buttons, the shared
     * menu and CallBacker.
     */
    @Override
    public void callBack(Object source, Object extra) {
        if (source == templateButton) {
            openAsTemplate();
        } else if (source == qrButton) {
            ScreenManager.getInstance().show(WaitScreen.getInstance());
            // The QR code is not drawn here. The page is posted to CallBacker, whose callback
            // branch below waits and then runs run() on the UI thread.
            CallBacker.getInstance().post(this, extra);
        } else if (source == notifyOffButton) {
            requestEmail();
        } else if (source == notifyOnButton) {
            requestEmail();
        } else if (source == recurringButton) {
            openSubmitScreen();
        } else if (source == pastPaidButton) {
            String issuer = XmlDocumentParser.getString(invoiceData, "Szamlakibocsato");
            if (TopupMessages.isMtopTranType(invoiceData)){
                issuer = TopupMessages.getTopupProvName(invoiceData, issuer);
            }
            final String amountStr = XmlDocumentParser.getString(invoiceData, "Osszeg");
            // The amount is truncated to whole units. For example, "1234.56" parses to 1234.56f
            // and casts to 1234. A missing or unparsable amount, including null, which makes
            // parseFloat throw, is logged and leaves -1, and the activity still starts.
            int amount = -1;
            try{
                float f = Float.parseFloat(amountStr);
                amount = (int)f;
            } catch(Exception e){
                CheckBase.errorWithCause(LOG,"Unable to parase amount: " + amountStr,e);
            }
            PFMFragmentActivity.startPastPaidActivity(issuer,amount);
        } else if (source == ScreenManager.getInstance().getMenu()) {
            ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
        } else if (source == CallBacker.getInstance()) {
            // Sleeps for 999 ms before handing run() to the UI thread, while the wait screen stays
            // shown.
            Clock.sleep(999L);
            UiThreadHelper.getInstance().runOnUi(this);
        }
    }

    private void openSubmitScreen(){
        final int title = getTitle();
        BaseScreen screen = SubmitScreen.getInstance().open(title,invoiceData);
        ScreenManager.getInstance().show(screen);
    }

    /**
     * Queues request type 26 with the transaction id, the current NotifyMailCtr value (which may
     * be null or empty) and the verification email. onResult's type-26 branch shows the outcome.
     */
    private void requestEmail() {
        ScreenManager.getInstance().show(WaitScreen.getInstance());

        final String transactionId = XmlDocumentParser.getString(invoiceData, "TransactionID");
        final String title = getNotifyMailCtr();
        final String notificationEmail = getPaymentVerificationEmail();
        final String[] requestData = new String[]{transactionId, title, notificationEmail};

        Font.getInstance().enqueue(26, requestData, this);
    }


    @Override
    public void onResult(int requestType, Object result) {
        // Type 26 first brings this page back in place of the wait screen. It then shows the
        // second entry of a String[] result as a message, and shows nothing more for any other
        // result.
        if (requestType == 26) {
            ScreenManager.getInstance().show(this);

            if (result != null && result instanceof String[]) {
                String[] strings = (String[]) result;
                String transactionId = strings[0];
                String summary = strings[1];
                Bitmap icon = Icons.BUTTON_ICON_OK;
                ScreenManager.getInstance().showMessage(218, summary, icon, 1, null, -1, this);
            }
        } else if (requestType == 24) {
            // For type 24, a String result is an error text, and a parsed document is checked for
            // a successful transaction reply.
            if (result instanceof String) {
                showErrorLines((String) result);
            } else if (result instanceof XmlDocumentParser) {
                XmlDocumentParser data = (XmlDocumentParser) result;
                XmlNode root = data.getRoot();
                String statusCode = DataReader.getInstance().getString(root, "StatusCode");
                String statusMessage = DataReader.getInstance().getString(root, "StatusMessage");

                // When StatusMessage is blank, a two-line text that includes the status code
                // replaces it, so the error list has content.
                if (StringUtils.isBlank(statusMessage)) {
                    statusMessage = "StatusCode: " + statusCode + "\nStatusMessage: " + statusMessage;
                }

                // Success requires a DC_TRANSACTIONREP root with StatusCode "0". The page is then
                // rebuilt from its Transaction child, with the main screen as its parent.
                if (root.getName().equals("DC_TRANSACTIONREP") && statusCode.equals("0")) {/*OK*/
                    XmlNode tran = XmlDocumentParser.findChild(root,"Transaction");
                    ScreenManager.getInstance().show(showInvoice(tran, MainScreen.getInstance().getScreen()));
                    // The pending message is shown at most once per requestPaidStatus call,
                    // because it is cleared right after.
                    if (!StringUtils.isBlank(pendingMessageKey)) {
                        showMessageDialog(pendingMessageKey);
                        pendingMessageKey = null;
                    }
                } else {
                    showErrorLines(statusMessage);
                }
            }
        }
    }    //onResult

    /**
     * Builds a plain dialog: a white padded column holding the message text, a 33 dp gap and a
     * centred button whose Panel listener dismisses the dialog.
     */
    private void showMessageDialog(final String messageKey) {
        final Context context = UiThreadHelper.getInstance().getContext();
        final Dialog dialog = new Dialog(context);

        LinearLayout root = new LinearLayout(context);
        root.setPadding(PADDING, PADDING, PADDING, PADDING);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);


        final int textResId = Strings.getResourceId(messageKey);

        final LabelView messageView = new LabelView(textResId, true);
        // The text width is kept PADDING * 4 narrower than the available content width.
        final int maxWidth = ContentPage.getAvailableWidth() - PADDING * 4;
        messageView.setPreferredWidth(maxWidth);
        messageView.setAlign(0);
        root.addView(messageView);

        final int DIST = (int)Painter.dpToPx(33f);
        FixedSizeSpacer spacer = new FixedSizeSpacer(0f, DIST);
        root.addView(spacer);

        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layout.setLayoutParams(params);

        final Button button = new Button(UiThreadHelper.getInstance().getContext());
        final String title = Strings.getText(1);
        // Six spaces on each side widen the button around its label.
        final String realTitle = new StringBuilder().append("      ").append(title).append("      ").toString();
        button.setText(realTitle);
        final View.OnClickListener listener = new Panel(this,dialog);
        button.setOnClickListener(listener);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);
        layout.addView(button);

        root.addView(layout);

        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.show();
    }

    /**
     * Each newline-separated part of the message becomes one list row. Closing the list goes to
     * the main screen through ReturnToMainCallback.
     */
    private final void showErrorLines(final String message) {
        final String[] lines = StringUtils.split(message, "\n", true);

        CallBack returnScreen = new ReturnToMainCallback(this);

        ScreenManager.getInstance().showList(43, lines, returnScreen);
    }


    /**
     * Returns true only when a verification email exists and NotifyMailCtr is present with text
     * "0" or empty (blank text becomes ""); an absent element gives false.
     */
    private boolean isNotifyMailOff() {
        boolean result = false;

        if (hasPaymentVerificationEmail()) {
            final String notifyMailCtr = getNotifyMailCtr();

            if (notifyMailCtr != null && (notifyMailCtr.equals("0") || notifyMailCtr.equals(""))) {
                result = true;
            }
        }
        return result;
    }    //isNotifyMailOff


    private boolean isNotifyMailOn() {
        boolean result = false;

        if (hasPaymentVerificationEmail()) {
            final String notifyMailCtr = getNotifyMailCtr();

            if (notifyMailCtr != null && notifyMailCtr.equals("1")) {
                result = true;
            }
        }
        return result;
    }    //isNotifyMailOn


    /**
     * Returns null when there is no NotifyMailCtr element, "" when its text is null or blank, and
     * the trimmed text otherwise. For example, " 1 " gives "1".
     */
    private String getNotifyMailCtr() {
        final XmlNode node = DataReader.getInstance().findChild(invoiceData, "NotifyMailCtr");
        final String result;

        if (node == null) {
            result = null;    //no notify mail control
        } else {
            final String text = node.getText();

            if (text == null) {
                result = "";
            } else {
                result = text.trim();

                if (StringUtils.isBlank(result)) {
                    return "";
                }
            }
        }
        return result;
    }    //getNotifyMailCtr


    private boolean hasPaymentVerificationEmail() {
        final String tmp = getPaymentVerificationEmail();
        return StringUtils.isBlank(tmp) ? false : true;
    }


    /**
     * Returns null unless the payment verification setting is checked, so an unchecked setting
     * counts as having no email.
     */
    private String getPaymentVerificationEmail() {
        return (Database.getInstance().getSettings().isPaymentVerificationChecked()) ? Database.getInstance().getSettings().getPaymentVerificationEmail(null) : null;
    }

    @Override
    public void run() {
        // Integer arithmetic: a width of 900 gives 900 * 2 / 3 = 600 pixels per side.
        final int side = getWidth() * 2 / 3;
        Bitmap bitmap;

        try{
            bitmap = PCardQrCodec.getInstance().encodeQrBitmap(qrData,side,side);
        } catch(Exception e){
            CheckBase.errorWithCause(LOG,"Unable to render QR code",e);
            bitmap = null;
        }

        // If encoding fails, the bitmap is null and this page replaces the wait screen; otherwise
        // the bitmap screen shows the code.
        final BaseScreen targetScreen = bitmap != null ? BitmapScreen.getInstance().setBitmap(bitmap) : this;
        ScreenManager.getInstance().show(targetScreen);
    }
}
