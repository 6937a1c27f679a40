/*
 * A single shared screen that loads a stored bill or top-up template row into edit fields, checks
 * the amount, and then either submits a top-up check or opens card payment; it can also save the
 * row as a named template. onContentAttached must run before showTransaction, because it creates
 * the fields that showTransaction fills. Soft commands 27, 30, 41, 152 and 2 lead to checking,
 * alias saving, alias info, reset and going back. Server replies come back through onResult by
 * opcode, while CardPaymentScreen, the list model, dialogs and CallBacker report through callBack,
 * told apart by source instance. The fields transaction, transactionId, responseParts and
 * pendingTransaction carry state between these steps, so their order matters.
 */
package hu.calneno.payment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.config.SessionProxy;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.LabelView2;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.DateUtils;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

import java.util.Vector;

public final class BillPaymentForm extends ContentPage
                  implements View.OnClickListener, CallBack, ResultListener, Runnable
{
    private static final LogTag log = CheckBase.createTag(BillPaymentForm.class,
                                                       1113700400);
                                                 
    /**
     * Extra label that is shown only for top-up rows outside editing mode; showTransaction
     * switches it between GONE and VISIBLE.
     */
    private LabelView keypadView;

                                                 
    /**
     * The one instance every caller gets through getInstance, so field values carry over from one
     * showTransaction call to the next.
     */
    private static final BillPaymentForm INSTANCE = new BillPaymentForm();

    private EditField dateField;
    private EditField endDateField;
    private EditField aliasField;
    private EditField amountField;
    private EditField notesField;
    private EditField notes2Field;
    private EditField notes3Field;
    private SuffixedLabel currencyFormatter;
    private LinearLayout container;
    private boolean editing;
    private boolean fromTemplate;
    private BaseScreen previousScreen;
    private String currency;
    private Row transaction;
    private String transactionId;
    private String[] responseParts;
    private MessageBox choiceDialog;
    private String sourceId;
    private boolean ready;
    private String endDate;

    public static final BillPaymentForm getInstance()
    {
        return INSTANCE;
    }
    
    /**
     * The right command is the back icon with command 2, which onSoftCommandPressed turns into
     * finishing in test mode or returning to previousScreen.
     */
    private BillPaymentForm()
    {
        super(-1);
    
        setRightCommand(Icons.BUTTON_ICON_BACK, 2);
    }
    
    /**
     * Creates every edit field and adds them to the parent in a fixed order. The parent is kept in
     * container so that setAliasVisibility can remove the alias field and insert it again at index
     * 1.
     */
    @Override
    protected void onContentAttached(LinearLayout parent)
    {
        super.onContentAttached(parent);

        container = parent;
    
        dateField = new EditField(150, this);
        endDateField = new EditField(25, this);
        aliasField = new EditField(34, "",
                                   32, false, false, true, true,
                                   this);
        amountField = new EditField(21, "",
                                    10, false, true, true, true,
                                    this);
        // Starts with the HUF suffix; showTransaction replaces it with the row's currency each
        // time a row is loaded.
        currencyFormatter = new SuffixedLabel("HUF");
        amountField.setValueFormatter(currencyFormatter);
        notesField = new EditField(145, this);
        notes2Field = new EditField(145, this);
        notes3Field = new EditField(145, this);
        
        parent.addView(dateField);
        parent.addView(endDateField);
        parent.addView(aliasField);
        parent.addView(amountField);
        parent.addView(notesField);
        parent.addView(notes2Field);
        parent.addView(notes3Field);

        keypadView = new LabelView(92, true);
        // Uses one size step below FontStyle's index, clamped at 0 so it never goes negative:
        // index 3 gives 2, and index 0 stays 0.
        keypadView.setSize(Math.max(FontStyle.getSizeIndex() - 1, 0));
        keypadView.setType(0);
        keypadView.setAlign(0);
        parent.addView(keypadView);
    }

    /**
     * Loads a row into the fields, picks the focused field, sets the left command and returns the
     * refreshed screen. editing makes the alias field visible and editable. fromTemplate clears
     * the amount, resets both dates to today and clears ready. pressLeft runs leftCommand at once,
     * so onClick's call with 41 and true opens the alias dialog straight away.
     */
    public BaseScreen showTransaction(Row transaction, boolean editing,
                                      boolean fromTemplate, String sourceId,
                                      BaseScreen previousScreen, Bitmap leftIcon,
                                      int leftCommand, boolean pressLeft)
    {
        String supplier = (String) transaction.getValue("supplier");
        // For top-up rows, a non-blank provider name replaces the supplier as the title.
        // getTemplate and saveTransaction read the supplier from the row, not from this title.
        if (TopupMessages.isMtopTran(transaction)) {
            String provider = (String) transaction.getValue("TopupProvName");
            if (!StringUtils.isBlank(provider))
                supplier = provider;
        }
        setTitle(Strings.translate(supplier));

        this.transaction = transaction;
        this.editing = editing;
        this.fromTemplate = fromTemplate;

        this.sourceId = sourceId;
        this.previousScreen = previousScreen;

        // formatDate inserts dots into the compact string unless it already holds one, so
        // "12345678" is shown as "1234.56.78".
        String today = formatDate(DateUtils.formatCompactDate(Clock.currentTimeMillis()), ".");
        dateField.setText(today);

        setEndDate((String)transaction.getValue("end_date"));
        aliasField.setText((String)transaction.getValue("alias"));
        setAliasVisibility(editing);
        // Passes editing as the init flag, so only editing mode applies the null_value rule in
        // fillAmountField.
        fillAmountField(amountField, transaction, editing);
        currency = (String) transaction.getValue("currency");
        currencyFormatter.setSuffix(currency);

        String label1 = (String) transaction.getValue("noteslabel");
        String label2 = (String) transaction.getValue("notes2label");
        String label3 = (String) transaction.getValue("notes3label");

        setFieldValue(notesField,
                      (String) transaction.getValue("notes"),
                      label1);
        setFieldValue(notes2Field,
                      (String) transaction.getValue("notes2"),
                      label2);
        setFieldValue(notes3Field,
                      (String) transaction.getValue("notes3"),
                      label3);

        setLeftCommand(leftIcon, leftCommand);

        // Stays true unless the fromTemplate branch below clears it; isReady reports it.
        ready = true;
        
        // Both flags are cleared first so that at most one field gets autofocus: the alias field
        // if it is enabled and editable, otherwise the amount field if it is editable.
        aliasField.setAutoFocus(false);
        amountField.setAutoFocus(false);

        if (aliasField.isEnabled() && aliasField.isEditable())
            aliasField.setAutoFocus(true);
        else if (amountField.isEditable())
            amountField.setAutoFocus(true);

        // A row from a template is always paid with a newly typed amount: the amount is forced
        // editable, emptied and focused, and overrides the focus choice made above.
        if (fromTemplate) {
            aliasField.setAutoFocus(false);
            amountField.setEditable(true);
            amountField.setAutoFocus(true);
            amountField.setText("");
            today = formatDate(DateUtils.formatCompactDate(Clock.currentTimeMillis()), ".");
            dateField.setText(today);
            setEndDate(today);
            ready = false;
        }
        
        // The keypad label appears only when a top-up row is shown outside editing, and its size
        // is recomputed in case the font index changed since the label was attached.
        if (editing || !TopupMessages.isMtopTran(transaction)) {
            keypadView.setVisibility(View.GONE);
        }
        else {
            keypadView.setVisibility(View.VISIBLE);
            keypadView.setSize(Math.max(FontStyle.getSizeIndex() - 1, 0));
        }

        // Runs before transactionId is cleared below, so the command acts on the freshly loaded
        // row.
        if (pressLeft)
            onSoftCommandPressed(leftCommand);

        // With no id, the CardPaymentScreen branch of callBack sends a new WS_TRANSACTION request
        // rather than reusing an earlier id.
        this.transactionId = null;
        
        return super.refresh();
    }

    /**
     * A null end date is treated as blank. A blank end date is kept blank in this.endDate for
     * isSameTransaction and callBack, while the field shows text 188 in italics instead.
     */
    private void setEndDate(String endDate)
    {
        if (endDate == null)
            endDate = "";
        if (!StringUtils.isBlank(endDate))
            endDate = DateUtils.formatDottedDate(DateUtils.formatCompactDate(Clock.currentTimeMillis()));

        endDateField.setText(endDate);
        this.endDate = endDate;
        if (StringUtils.isBlank(endDate)) {
            endDateField.setText(Strings.text(188));
            endDateField.setItalic(true);
        }
        else
            endDateField.setItalic(false);
    }

    /**
     * Builds a fixed sample row in HUF with the given amount and shows it in pay mode, with an OK
     * icon on command 27, no previous screen and no sourceId.
     */
    public BaseScreen createTransaction(String amount)
    {
        return showTransaction(Database.getInstance().getTemplates().newRecord(
                             "WS01",
                             "", "Példa Alapítvány", amount, "HUF",
                             null, null, null, null, null, null,
                             "10191", null, "BULL6",
                             "0001", null, null, "HUFOL", 
                             true, false, 100, 1000000000L, 100,
                             null, null, null, null, null, null, null),
                    false, false, null, null, Icons.BUTTON_ICON_OK, 27, false);
    }

    /**
     * Normalises the row's amount and decides whether it may be typed. A trailing ".-" is cut, so
     * "1500.-" becomes "1500", and "0" becomes an empty field. fixed_value must be present,
     * because unboxing a null Boolean throws NullPointerException. A missing null_value counts as
     * false.
     */
    private static void fillAmountField(final EditField amountField,
                                        final Row transaction, boolean init)
    {                                     
        String amount = (String) transaction.getValue("amount");
        final String endSign = ".-";
        if (amount.endsWith(endSign))
            amount = amount.substring(0, amount.length() - endSign.length());
        if (amount.equals("0"))
            amount = "";

        boolean fixed = (Boolean) transaction.getValue("fixed_value");
        boolean editable;
        // In init mode a null_value row shows "0" and is locked; otherwise only rows that are not
        // fixed are editable.
        if (init) {
            boolean nullValue = (Boolean) transaction.getValueOrDefault(
                                                          "null_value", 
                                                          Boolean.FALSE);
            if (nullValue) {
                amount = "0";
                editable = false;
            }
            else
                editable = !fixed;
        }
        else
            editable = !fixed || amount.equals("0") || amount.equals("");
        amountField.setEditable(editable);
        amountField.setText(amount);
    }
    
    /**
     * Scans the template rows one by one and stops at the first row for which isSameTransaction
     * holds.
     */
    private boolean hasMatchingTransaction()
    {
        Vector templates = Database.getInstance().getTemplates().getRows();
        boolean match = false;
        for (int i = 0; i < templates.size(); i++) {
            if (isSameTransaction((Row) templates.get(i))) {
                match = true;
                break;
            }
        }
        return match;
    }

    /**
     * All five columns must match, and all but supplier are compared with what the form currently
     * holds (amount text, currency, date text, endDate) rather than with the loaded row. A stored
     * row with a null in any of these columns throws NullPointerException at its equals call.
     */
    private boolean isSameTransaction(Row tran)
    {
        if (!((String) tran.getValue("supplier"))
                                    .equals((String) transaction.getValue("supplier")))
            return false;
        if (!((String) tran.getValue("amount")).equals(amountField.getText()))
            return false;
        if (!((String) tran.getValue("currency")).equals(currency))
            return false;
        if (!((String) tran.getValue("date")).equals(dateField.getText()))
            return false;
        if (!((String) tran.getValue("end_date")).equals(endDate))
            return false;
        return true;
    }
    
    /**
     * Each time the form is shown, autofocus is turned back on and any pending transaction id is
     * dropped.
     */
    @Override
    public final void onShow()
    {
        super.onShow();

        setAutoFocusEnabled(true);
        clearTransactionId();
    }
    
    /**
     * Hiding the alias removes it from the layout, so it takes no space. Showing it re-inserts it
     * at index 1 only when it has no parent, after onRefresh, so it is never added twice.
     * Visibility and editability both follow the flag.
     */
    private void setAliasVisibility(boolean visible)
    {
        if (visible) {
            if (aliasField.getParent() == null) {
                aliasField.onRefresh();
                container.addView(aliasField, 1);
            }
        }
        else {
            if (aliasField.getParent() != null)
                container.removeView(aliasField);
        }
        aliasField.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        aliasField.setEditable(visible);
    }
    
    /**
     * A blank label falls back to text 145, the id the notes fields were created with. A field
     * with a blank value is hidden, so unused notes take no room.
     */
    private void setFieldValue(EditField field, String value, String label)
    {
        field.setText(value);
        if (StringUtils.isBlank(label))
            field.setLabel(145);
        else
            field.setLabel(Strings.translate(label));
        field.setVisible(!StringUtils.isBlank(value));
    }

    /**
     * Inserts the separator after character 4, then after character 7 of the lengthened string:
     * "12345678" becomes "1234.5678" and then "1234.56.78". Input that already holds the separator
     * is returned unchanged. Input shorter than 6 characters throws
     * StringIndexOutOfBoundsException.
     */
    private String formatDate(String date, String separator)
    {
        if (date.indexOf(separator) < 0) {
            StringBuffer buf = new StringBuffer(date);
            buf.insert(4, separator);
            buf.insert(4 + 1 + 2, separator);
            date = buf.toString();
        }
        return date;
    }

    /**
     * TopupMessages.buildMessage, given command 27, returns error text or null. Error lines are
     * listed under title 155 with a back command. Without an error, top-up rows go to submitTopup
     * and other rows go straight to card payment, with this form passed as both enterScreen
     * arguments.
     */
    private void checkAmount()
    {
        String error = TopupMessages.buildMessage(amountField.getText(),
                                                    amountField.isEditable(), 
                                                    transaction, currency,
                                                    27);
        if (error != null) {
            String[] lines = StringUtils.split(error, "\n", true);
            ScreenManager.getInstance().showListWithIcons(155, lines,
                                                          Icons.BUTTON_ICON_BACK, 2,
                                                          null, -1, this);
        }
        else {
            if (TopupMessages.isMtopTran(transaction))
                submitTopup();
            else {
                ScreenManager.getInstance().show(CardPaymentScreen.getInstance().enterScreen(this, this));
            }
        }
    }

    private void submitTopup()
    {
        // The wait screen is shown before enqueueing. The reply is handled in callBack under
        // opcode 22.
        ScreenManager.getInstance().show(WaitScreen.getInstance());

        // Six values in the order provider id, provider name, product id, product name, typed
        // amount and phone number; the amount is the field text, not the row's amount.
        String[] args =
         {
            (String) transaction.getValue("TopupProvId"),
            (String) transaction.getValue("TopupProvName"),
            (String) transaction.getValue("TopupProdId"),
            (String) transaction.getValue("TopupProdName"),
            amountField.getText(),
            (String) transaction.getValue("TopupPhoneNo") };

        Font.getInstance().enqueue(Font.CHECK_TOPUP, args, this);
    }
    
    /**
     * Runs on command 152. It clears and shows the alias field with the keyboard, refills the
     * amount in init mode, and switches the left command to save (30), so the next press runs
     * validateAlias.
     */
    private void resetForm()
    {
        aliasField.setEditable(true);
        setAliasVisibility(true);
        aliasField.setText("");
        aliasField.showKeyboard();
        fillAmountField(amountField, transaction, true);
        setLeftCommand(Icons.BUTTON_ICON_SAVE, 30);
    }

    /**
     * Binds the list model to the main menu with this form as the callback target, so a chosen
     * entry returns through the TopupListModel branch of callBack, which opens the row dialog.
     */
    private void openConfirmScreen()
    {
        TopupListModel.getInstance().setTitleTextId(148);
        MainMenu.getInstance().bind(
                              TopupListModel.getInstance(), MainScreen.getInstance().getScreen(), this,
                              0, 1, -1, 2, -1);
        ScreenManager.getInstance().show(MainMenu.getInstance());
    }

    /**
     * Enables the service and requests activation (request 14). That reply takes the last branches
     * of onResult, which open the confirm screen once the server reports success.
     */
    private void activateDigibill()
    {
        MainScreen.getInstance().selectMenuCode("DIGIBILL");
        hu.calneno.consent2.PaymentServicesMenu.getInstance().setServiceEnabled("DIGIBILL", true);
        // As with the top-up check, the wait screen comes up before the request is queued, so it
        // stays until the reply reaches onResult.
        ScreenManager.getInstance().show(WaitScreen.getInstance());
        String[] args = { "DIGIBILL", "ACTIVATE" };
        Font.getInstance().enqueue(14, args, this);
    }

    /**
     * A row that came from a template is returned as is. Otherwise a new record is built with an
     * empty alias, the row's stored date and end date, and the form's current amount, currency and
     * notes text.
     */
    protected Row getTemplate()
    {
        Row tran;
        if (fromTemplate)
            tran = transaction;
        else {
            String issuerId = (String) transaction.getValue("issuerid");
            String trId = (String) transaction.getValue("trid");
            String mrId = (String) transaction.getValue("mrid");
            String mmId = (String) transaction.getValue("mmid");
            String supplier = (String) transaction.getValue("supplier");
            String date = (String) transaction.getValue("date");
            String endDate = (String) transaction.getValue("end_date");
            String bankId = (String) transaction.getValue("bankid");
            boolean fixed = (Boolean) transaction.getValue("fixed_value");
            boolean nullValue = (Boolean) transaction.getValue("null_value");
            int minVal = (Integer) transaction.getValue("value_min");
            long maxVal = (Long) transaction.getValue("value_max");
            int divVal = (Integer) transaction.getValue("value_div");
            String expirationDate = (String) transaction.getValue("expiration_date");
            String tranType = (String) transaction.getValue("trantype");
            String notesLabel = (String) transaction.getValue("noteslabel");
            String notes2Label = (String) transaction.getValue("notes2label");
            String notes3Label = (String) transaction.getValue("notes3label");
            String topupProvId = (String) transaction.getValue("TopupProvId");
            String topupProvName = (String) transaction.getValue("TopupProvName");
            String topupProdId = (String) transaction.getValue("TopupProdId");
            String topupProdName = (String) transaction.getValue("TopupProdName");
            String topupPhoneNo = (String) transaction.getValue("TopupPhoneNo");
            String payerId = (String) transaction.getValue("payerid");
            
            tran = Database.getInstance().getTemplates().
                     newRecord(tranType, "", supplier, amountField.getText(),
                                    currency, notesField.getText(),
                                    notes2Field.getText(), notes3Field.getText(),
                                    notesLabel, notes2Label, notes3Label,
                                    issuerId, trId, mrId, mmId, date, endDate,
                                    bankId, fixed, nullValue, minVal, maxVal, divVal, 
                                    expirationDate, topupProvId, topupProvName,
                                    topupProdId, topupProdName, topupPhoneNo, payerId);
        }
        return tran;
    }
    
    /**
     * Command 27 checks and pays, 30 validates and saves, 41 shows alias info, 152 resets for a
     * new alias, and 2 goes back. In test mode, going back finishes the application with false
     * instead of returning to previousScreen.
     */
    @Override
    protected void onSoftCommandPressed(int commandId)
    {
        super.onSoftCommandPressed(commandId);

        if (commandId == 27)
            checkAmount();
        else if (commandId == 30)
            validateAlias();
        else if (commandId == 41)
            showAliasInfo();
        else if (commandId == 152)
            resetForm();
        else if (commandId == 2) {
            if (SessionProxy.getInstance().isTestMode())
                CsekkApplication.getInstance().finishWithResult(false);
            else
                ScreenManager.getInstance().show(previousScreen);
        }
    }

    final void showAliasInfo()
    {
        String message = Strings.text(147);
        // The ${template} placeholder is replaced by the row's alias. The dialog's answer comes
        // back through the choiceDialog branch of callBack.
        String text = StringUtils.replaceAll(message, "${template}",
                                          (String) transaction.getValue("alias"));
        String[] lines = StringUtils.split(text, "\n", true);
        // The box is kept in choiceDialog because callBack recognises its answer by comparing the
        // source with this exact instance; KO reports command 32 and OK reports 33.
        choiceDialog = new MessageBox(41, lines,
                                      Icons.BUTTON_ICON_KO, 32,
                                      Icons.BUTTON_ICON_OK, 33,
                                      this);

        ScreenManager.getInstance().show(choiceDialog);
    }
    
    /**
     * Checks run in a fixed order and stop at the first failure, each time moving focus to the
     * field at fault: first the amount message for command 30, then an empty alias (text 146),
     * then an alias already in use (text 177). A content duplicate only asks for confirmation
     * (text 176); otherwise the row is saved directly.
     */
    private void validateAlias()
    {
        String message = TopupMessages.buildMessage(amountField.getText(),
                                                      amountField.isEditable(), 
                                                      transaction, currency,
                                                      30);
        if (message != null) {
            String[] lines = StringUtils.split(message, "\n", true);
            ScreenManager.getInstance().showListWithIcons(155, lines,
                                                          Icons.BUTTON_ICON_BACK, 2,
                                                          null, -1, this);
            setAutoFocusedTextField(amountField);
        }
        else {
            // Trimming makes an alias of spaces count as empty, and the trimmed text is what gets
            // stored, so " Home " is saved as "Home".
            String newAlias = aliasField.getText().trim();
            if (newAlias.length() == 0) {
                String message1 = Strings.text(146);
                String[] lines1 = StringUtils.split(message1, "\n", true);
                ScreenManager.getInstance().showListWithIcons(getTitle(), lines1, null, -1, 
                                                           Icons.BUTTON_ICON_BACK, 2, this);
                setAutoFocusedTextField(aliasField);
            }
            else 
            {
                if (aliasExists(newAlias)) {
                    String message2 = Strings.text(177);
                    String[] lines2 = StringUtils.split(message2, "\n", true);
                    ScreenManager.getInstance().showListWithIcons(Strings.translate(newAlias),
                                                      lines2, null, -1, Icons.BUTTON_ICON_BACK, 2, this);
                    setAutoFocusedTextField(aliasField);
                }
                else {
                    if (hasMatchingTransaction()) {
                        String message3 = Strings.text(176);
                        String[] lines3 = StringUtils.split(message3, "\n", true);
                        // OK reports 33, which SaveConfirmCallback needs before it calls
                        // saveTransaction with the alias captured here; KO only returns to the
                        // form.
                        ScreenManager.getInstance().showListWithIcons(151,
                                                          lines3,
                                                          Icons.BUTTON_ICON_OK, 33,
                                                          Icons.BUTTON_ICON_KO, 32,
                                                          new SaveConfirmCallback(this, newAlias));
                    }
                    else
                        saveTransaction(newAlias);
                }
            }
        }
    }

    /**
     * In editing mode the loaded row is changed in place; otherwise transaction is replaced by a
     * new record carrying the new alias, the row's stored dates and the form's amount and notes.
     * The resulting row is moved to the front of the templates. The confirm screen opens directly
     * when the DIGIBILL menu code exists; otherwise activation is requested first, and its reply
     * opens the screen.
     */
    void saveTransaction(String newAlias)
    {
        if (editing) {
            String amountStr = amountField.getText();
            boolean nullValue = (Boolean) transaction.getValue("null_value");
            // For null_value rows the stored amount is "0", whatever the field holds.
            String amount = (nullValue ? "0" : amountStr);
            transaction.setValue("alias", newAlias);
            transaction.setValue("amount", amount);
            transaction.setValue("notes", notesField.getText());
            transaction.setValue("notes2", notes2Field.getText());
            transaction.setValue("notes3", notes3Field.getText());
            transaction.setValue("date", dateField.getText());
            transaction.setValue("end_date", endDate);
        }
        else {
            String issuerId = (String) transaction.getValue("issuerid");
            String trId = (String) transaction.getValue("trid");
            String mrId = (String) transaction.getValue("mrid");
            String mmId = (String) transaction.getValue("mmid");
            String date = (String) transaction.getValue("date");
            String endDate = (String) transaction.getValue("end_date");
            String bankId = (String) transaction.getValue("bankid");
            boolean fixed = (Boolean) transaction.getValue("fixed_value");
            boolean nullValue = (Boolean) transaction.getValue("null_value");
            int minVal = (Integer) transaction.getValue("value_min");
            long maxVal = (Long) transaction.getValue("value_max");
            int divVal = (Integer) transaction.getValue("value_div");
            String expirationDate = (String) transaction.getValue("expiration_date");
            String tranType = (String) transaction.getValue("trantype");
            String notesLabel = (String) transaction.getValue("noteslabel");
            String notes2Label = (String) transaction.getValue("notes2label");
            String notes3Label = (String) transaction.getValue("notes3label");
            String topupProvId = (String) transaction.getValue("TopupProvId");
            String topupProvName = (String) transaction.getValue("TopupProvName");
            String topupProdId = (String) transaction.getValue("TopupProdId");
            String topupProdName = (String) transaction.getValue("TopupProdName");
            String topupPhoneNo = (String) transaction.getValue("TopupPhoneNo");
            String supplier = (String) transaction.getValue("supplier");
            String payerId = (String) transaction.getValue("payerid");
            transaction = Database.getInstance().getTemplates().
                                    newRecord(tranType, newAlias, supplier,
                                            amountField.getText(), currency,
                                            notesField.getText(), notes2Field.getText(),
                                            notes3Field.getText(), notesLabel,
                                            notes2Label, notes3Label, issuerId,
                                            trId, mrId, mmId, date, endDate,
                                            bankId, fixed, nullValue, minVal,
                                            maxVal, divVal, expirationDate,
                                            topupProvId, topupProvName, topupProdId,
                                            topupProdName, topupPhoneNo, payerId);
        }
        Database.getInstance().getTemplates().moveToFront(transaction);

        if (MainScreen.getInstance().isMenuCodeAvailable("DIGIBILL"))
            openConfirmScreen();
        else {
            activateDigibill();
        }

        Database.getInstance().isCreated();
        MainScreen.getInstance().rebuildMenu();
    }
    
    /**
     * Exact, case-sensitive match against every row's alias, so "home" does not clash with "Home".
     * A row whose alias is null throws NullPointerException at equals.
     */
    private boolean aliasExists(String alias)
    {
        Vector templates = Database.getInstance().getTemplates().getRows();
        boolean exists = false;
        for (int i = 0; i < templates.size(); i++) {
            if (((Row) templates.get(i)).getValue("alias").
                                           equals(alias)) {
                exists = true;
                break;
            }
        }
        return exists;
    }
    
    /**
     * Opcode 15 carries either error text or a String array whose element 0 is a status. Opcode 22
     * is the top-up check reply. Any other opcode is read as the activation reply.
     */
    @Override
    public void onResult(int opcode, Object result)
    {
        if (opcode == 15) {
            if (result instanceof String) {
                String errorStr = (String) result;
                String[] lines = StringUtils.split(errorStr, "\n", true);
                ScreenManager.getInstance().showListWithIcons(getTitle(), lines, null, -1,
                                                           Icons.BUTTON_ICON_BACK, 2, this);
            }
            else {
                String[] res = (String[]) (String[]) result;
                String error = res[0];
                // On status "0" the whole array is posted to CallBacker. The CallBacker branch of
                // callBack then reads element 2 as the transaction id for startPayment.
                if (error.equals("0"))
                    CallBacker.getInstance().post(this, result);
                else {
                    String errorMsg = res[1];
                    String[] lines = StringUtils.split(errorMsg, "\n", true);
                    ScreenManager.getInstance().showListWithIcons(140,
                                                                  lines,
                                                                  null, -1,
                                                                  Icons.BUTTON_ICON_BACK, 2,
                                                                  this);
                }
            }
        }
        else if (opcode == 22) {
            handleResponse(result);
        }
        else {
            // The activation reply: a failure shows the server's message, or text 51 without a reply.
            XmlNode root = result == null ? null : ((XmlDocumentParser) result).getRoot();
            if (root != null && XmlDocumentParser.getString(root, "StatusCode", "-1").equals("0"))
                openConfirmScreen();
            else {
                String errorMsg = root == null ? Strings.get(51) : XmlDocumentParser.getString(root, "StatusMessage", Strings.get(51));
                ScreenManager.getInstance().showListWithIcons(140, StringUtils.split(errorMsg, "\n", true), null, -1,
                                                              Icons.BUTTON_ICON_BACK, 2, this);
            }
        }
    }

    /**
     * A String reply is error text, listed with an AliasInfoCallback, so any answer to that list
     * opens the alias info dialog. An XML reply supplies TransactionID and then opens card
     * payment. Because transactionId is now set, the CardPaymentScreen branch of callBack skips
     * its own server request.
     */
    private void handleResponse(Object result)
    {
        if (result instanceof String) {
            String errorStr = (String) result;
            String[] lines = StringUtils.split(errorStr, "\n", true);
            ScreenManager.getInstance().showListWithIcons(140,
                                                          lines,
                                                          null, -1,
                                                          Icons.BUTTON_ICON_KO, 2,
                                                          new AliasInfoCallback(this));
        }
        else {
            XmlNode root = (XmlNode) result;
            transactionId = XmlDocumentParser.getString(root, "TransactionID");
            ScreenManager.getInstance().show(CardPaymentScreen.getInstance().enterScreen(this, this));
        }
    }
    
    /**
     * Callers are told apart by comparing source with known singleton instances, and the first
     * match wins. Data from AccountEditForm or CardPaymentScreen is stored in responseParts, which
     * startPayment reads later, so that branch must run before the CallBacker branch.
     */
    @Override
    public void callBack(Object source, Object data)
    {
        if (source == AccountEditForm.getInstance() ||
            source == CardPaymentScreen.getInstance())
        {
            responseParts = (String[]) (String[]) data;
            if (transactionId != null) {
                ScreenManager.getInstance().show(WaitScreen.getInstance());

                // Built in the same shape as a successful opcode 15 array, with the id at index 2,
                // where the CallBacker branch reads it.
                String[] objects = { null, null, transactionId };
                CallBacker.getInstance().post(this, objects);
            }
            else {
                ScreenManager.getInstance().show(WaitScreen.getInstance());
                
                String number = Database.getInstance().getSettings().getPhoneNo(SessionProxy.getInstance().getPhoneNumber());
                // A session with no stored phone number sends an empty string in args[8] instead
                // of null.
                if (number == null)
                    number = "";
                String date = DateUtils.formatCompactDate(Clock.currentTimeMillis());
                String endDate = this.endDate;
                if (!StringUtils.isBlank(endDate))
                    endDate = date;
                // Seventeen values: a timestamp, an empty slot, the issuer id, three dates in
                // compact form, the typed amount, currency, phone number, the three notes, mrid,
                // mmid, the fixed flag as "true" or "false", sourceId or an empty string, and
                // payerid.
                String[] args = new String[17];
                args[0] = DateUtils.formatTimestamp(Clock.currentTimeMillis(), false);
                args[1] = "";
                args[2] = (String) transaction.getValue("issuerid");
                args[3] = date;
                args[4] = endDate;
                args[5] = date;
                args[6] = amountField.getText();
                args[7] = currency;
                args[8] = number;
                args[9] = notesField.getText();
                args[10] = notes2Field.getText();
                args[11] = notes3Field.getText();
                args[12] = (String) transaction.getValue("mrid");
                args[13] = (String) transaction.getValue("mmid");
                args[14] = ((Boolean) transaction.getValue("fixed_value")).toString();
                args[15] = (sourceId == null ? "" : sourceId);
                args[16] = (String) transaction.getValue("payerid");

                Font.getInstance().enqueue(Font.WS_TRANSACTION,
                                                   args, this);
            }
        }
        else if (source == TopupListModel.getInstance())
        {
            // Data that is not an Integer is ignored. The index must lie within the template rows,
            // or elementAt throws ArrayIndexOutOfBoundsException.
            if (data instanceof Integer) {
                Integer index = (Integer) data;
                Row row = (Row) Database.getInstance().getTemplates().getRows().
                                                         elementAt(index.intValue());
                requestDialog(row);
            }
        }
        else if (source == choiceDialog) {
            // Compared by reference, so only the exact String object returned by Strings.text(33)
            // counts as OK; any other answer returns to previousScreen.
            if (data == Strings.text(33))
            {
                Database.getInstance().getTemplates().addRow(transaction);
                BaseScreen current = MainScreen.getInstance().rebuildMenu();
                BaseScreen screen = current;
                // The main menu is shown only when bind reports more than zero entries; otherwise
                // the rebuilt screen is shown.
                boolean added =
                    MainMenu.getInstance().bind(
                                          TopupListModel.getInstance(), current, this,
                                          0,
                                          1, -1, 2, -1) > 0;
                if (added)
                    screen = MainMenu.getInstance();
                ScreenManager.getInstance().show(screen);
                Database.getInstance().isCreated();
            }
            else
                ScreenManager.getInstance().show(previousScreen);
        }
        else if (source == CallBacker.getInstance()) {
            // Pauses 333 ms on the calling thread before starting the payment.
            Clock.sleep(333L);

            // Only element 2 of this posted array is used. startPayment takes the terminal id and
            // mr id from the responseParts field stored by the first branch.
            String[] responseParts = (String[]) (String[]) data;
            startPayment(responseParts[2]);
        }
        else if (source == ScreenManager.getInstance().getMenu()) {
            ScreenManager.getInstance().show(this);
        }
    }

    protected boolean hasPendingTransaction()
    {
        return transactionId != null;
    }
    
    protected void clearTransactionId()
    {
        transactionId = null;
    }
    
    /**
     * The request arguments are built before the id is cleared, so request 4 still carries it,
     * along with the fixed "XXXX" and the row's bankid. ProviderSelectionHandler receives the
     * reply. The caller gets the wait screen to show.
     */
    protected BaseScreen updateSoftCommands()
    {
        String bankId = (String) transaction.getValue("bankid");
        String[] args = { transactionId,
                          "XXXX", bankId };
        Font.getInstance().enqueue(4,
                                           args,
                                           new ProviderSelectionHandler(this));
        clearTransactionId();
        return WaitScreen.getInstance();
    }
    
    /**
     * Stores the id first so hasPendingTransaction reports it. The row's mrid and mmid are passed
     * in the okUrl and koUrl positions, and the typed amount and notes are taken from the fields.
     */
    private void startPayment(String txId)
    {
        transactionId = txId;

        String terminalId = responseParts[0];
        String mrId = responseParts[1];
        String okUrl = (String) transaction.getValue("mrid");
        String koUrl = (String) transaction.getValue("mmid");
        String bankId = (String) transaction.getValue("bankid");
        CardPaymentScreen.getInstance().startPayment(terminalId, mrId, 
                                      transactionId, amountField.getText(),
                                      currency, okUrl, koUrl, bankId,
                                      notesField.getText(), notes2Field.getText(), notes3Field.getText(), "",
                                      "false", "", "", "", "", this,
                                      MainScreen.getInstance().getScreen());
    }

    protected boolean isReady()
    {
        return ready;
    }

    // Alias bill

    private Dialog dialog;
    /**
     * The row picked from the list. run, isExpired, onClick and onButtonPressed all read it, so
     * requestDialog has to set it before any of them run.
     */
    private Row pendingTransaction;

    private void requestDialog(Row transaction)
    {
        pendingTransaction = transaction;
        
        // The dialog is built in run on the UI thread; the row is stored first because run reads
        // it from the field.
        UiThreadHelper.getInstance().runOnUi(this);
    }

    /**
     * Shows a text line built from the alias, the supplier (or, for top-up rows, a non-blank
     * provider name), the amount after groupDigits, and the currency. Pay (27) appears only for
     * rows that have not expired, and edit (152) only for rows that are neither top-ups nor
     * expired. Info (41) and back (2) are shown for every row.
     */
    @Override
    public void run()
    {
        String alias = (String) pendingTransaction.getValue("alias");
        String supplier = (String) pendingTransaction.getValue("supplier");
        boolean mtop = TopupMessages.isMtopTran(pendingTransaction);
        if (mtop) {
            String provider = (String) pendingTransaction.getValue("TopupProvName");
            if (!StringUtils.isBlank(provider))
                supplier = provider;
        }

        String mnemonic = alias + " (" + supplier + ")";
        String name = mnemonic + ": " +
                      StringUtils.groupDigits((String) pendingTransaction.getValue("amount"));
        String amountCurr = name + " " + (String) pendingTransaction.getValue("currency");

        Context context = UiThreadHelper.getInstance().getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LabelView2 label = new LabelView2(context, amountCurr);
        layout.addView(label);

        boolean expired = isExpired(pendingTransaction);
        if (!expired)
            layout.addView(createButton(27));
        if (!mtop && !expired)
            layout.addView(createButton(152));
        layout.addView(createButton(41));
        layout.addView(createButton(2));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LinearLayout.LayoutParams params =
                     new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                   LinearLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        dialog.setContentView(layout, params);
        dialog.show(); 
    }

    /**
     * Compares strings, not dates: a stored compact date that sorts before today's compact string
     * counts as expired, which holds only while both use the same fixed-width digit form. A blank
     * expiration date never expires.
     */
    private boolean isExpired(Row transaction)
    {
        String expirationDate = (String) pendingTransaction.getValue("expiration_date");
        boolean expired =
            (!StringUtils.isBlank(expirationDate) ?
                 (expirationDate.compareTo(DateUtils.formatCompactDate(Clock.currentTimeMillis())) < 0) :
                 false);
        return expired;
    }

    /**
     * Every button shares this form as its click listener, and onClick tells them apart only by
     * their text, so the label texts must differ.
     */
    private Button createButton(int label)
    {
        final Button button = new Button(UiThreadHelper.getInstance().getContext());
        button.setText(Strings.text(label));
        button.setOnClickListener(this);
        LinearLayout.LayoutParams param =
                     new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                                                   LinearLayout.LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER;
        button.setLayoutParams(param);
        return button;
    }

    @Override
    public void onClick(View view)
    {
        // The dialog is dismissed and nulled before anything else, so a second click arriving
        // after it is ignored.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            Button button = (Button) view;

            String label = button.getText().toString().trim();
            // Back (2) only closes the dialog. Info (41) loads the row and presses command 41 at
            // once to open the alias dialog. Any other label goes through the wait screen and a
            // ProviderCallback posted to CallBacker with that label.
            if (!label.equals(Strings.text(2))) {
                if (label.equals(Strings.text(41)))
                {
                    showTransaction(pendingTransaction, false, false, sourceId, MainMenu.getInstance(),
                                    Icons.BUTTON_ICON_KO, 41, true);
                }
                else
                {
                    ScreenManager.getInstance().show(WaitScreen.getInstance());
                    CallBacker.getInstance().post(new ProviderCallback(this, label), null);
                }
            }
        }
    }
    
    /**
     * Pay (27) loads the chosen row for payment with the OK command. Edit (152) loads a copy in
     * editing mode and presses 152 at once, which runs resetForm on that copy. The form is shown
     * afterwards whatever the label.
     */
    final void onButtonPressed(String label)
    {
        if (label.equals(Strings.text(27))) {
            showTransaction(pendingTransaction, false, false, sourceId, MainMenu.getInstance(),
                            Icons.BUTTON_ICON_OK, 27, false);
        }
        else if (label.equals(Strings.text(152))) {
            showTransaction(pendingTransaction.copy(), true, false, sourceId, MainMenu.getInstance(),
                                       Icons.BUTTON_ICON_SAVE, 152, true);
        }
                                     
        ScreenManager.getInstance().show(this);                             
    }
    
    /**
     * Returns true only when the reply has TopupProvId, TopupPhoneNo and Osszeg, and some MTOP
     * template matches all three exactly, with Osszeg compared to the amount column. A missing
     * value or a spelling difference gives false: "1000" does not match a stored "1000.-".
     */
    public static boolean isTopupResponse(XmlNode root)
    {
        boolean result = false;

        String providerId = XmlDocumentParser.getString(root, "TopupProvId");
        if (providerId != null) {

            String phoneNo = XmlDocumentParser.getString(root, "TopupPhoneNo");
            if (phoneNo != null) {

                String amount = XmlDocumentParser.getString(root, "Osszeg");
                if (amount != null)
                {
                    String providerIdField = "TopupProvId";
                    String phoneNoField = "TopupPhoneNo";
                    String amountField = "amount";

                    Vector vector = Database.getInstance().getTemplates().selectRows("trantype", "MTOP"); 
                    for (int i = 0; i < vector.size(); i++) {
                        Row row = (Row) vector.get(i);
                        if (providerId.equals(row.getValue(providerIdField))) {
                            if (phoneNo.equals(row.getValue(phoneNoField))) {
                                if (amount.equals(row.getValue(amountField))) {
                                    result = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }
}
