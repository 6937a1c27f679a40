/*
 * Singleton form for a mobile top-up, reached from ProviderDetailScreen, which calls openWith with
 * the chosen category node and provider node. onContentAttached builds the widgets, and openWith
 * uses them to set the title, the amount, the prefix lists and the number lengths, so the widgets
 * must exist before openWith runs. The OK command checks the two number fields, or uses the
 * account's own number when the toggle is checked. It then shows a wait screen and queues a
 * CHECK_TOPUP request with this screen as listener. onResult shows either an error list or
 * InvoiceForm, and an error list closing comes back through callBack, which re-shows the form and
 * focuses the field that failed.
 */
package hu.calneno.payment;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.app.Contact;
import hu.calneno.app.ContactReader;
import hu.calneno.config.SessionProxy;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.ChangeListener;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.NumberCompleteListener;
import hu.calneno.ui.Painter;
import hu.calneno.ui.PhoneNumberField;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionListener;
import hu.calneno.ui.ToggleCheckBox;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

import java.util.ArrayList;

/**
 * Mobile top up screen. Contains all default fields to do a mobile top up
 */
public final class MobileTopupScreen extends ContentPage
      implements CallBack, ResultListener, NumberCompleteListener, ChangeListener, SelectionListener {
   private static final LogTag LOG = CheckBase.createTag(MobileTopupScreen.class, -1547462796);
   /**
    * Created eagerly when the class loads. The constructor binds command 1 to the OK icon and
    * command 2 to the back icon, and onSoftCommandPressed treats 1 as submit and any other id as
    * back.
    */
   private static final MobileTopupScreen instance = new MobileTopupScreen();
   /**
    * The category node passed on by ProviderDetailScreen; its Id and Name go into the request, and
    * its flags decide mobileService.
    */
   private XmlNode sourceData;
   /**
    * The chosen provider node; its Value fills the amount field, and its Id, Name and Value go
    * into the request.
    */
   private XmlNode targetData;
   /**
    * Set in openWith. When true, numbers are a selectable prefix plus 7 digits and the alias field
    * is shown. When false, numbers are plain input of up to 10 digits.
    */
   private boolean mobileService;
   private EditField amountField;
   private PhoneNumberField primaryNumberField;
   private PhoneNumberField secondaryNumberField;
   /**
    * The field that failed the last validation; callBack consumes it once to focus that field.
    */
   private PhoneNumberField pendingField;
   private ToggleCheckBox mobileToggle;
   private EditField aliasField;
   /**
    * Parallel to itemValues: the same index pairs a contact description with its phone number;
    * loadContacts rebuilds both together.
    */
   private ArrayList<String> itemLabels;
   private ArrayList<String> itemValues;
   /**
    * Holds the alias row, the labels and both number fields; it is hidden while the own-number
    * toggle is checked.
    */
   private LinearLayout numberRow;

   public static final MobileTopupScreen getInstance() {
      return instance;
   }

   private MobileTopupScreen() {
      super(82);
      setLeftCommand(Icons.BUTTON_ICON_OK, 1);
      setRightCommand(Icons.BUTTON_ICON_BACK, 2);
   }

   protected BaseScreen openWith(final XmlNode sourceData, final XmlNode targetData) {
      this.sourceData = sourceData;
      this.targetData = targetData;
      // Must be computed first, because every step below branches on it.
      this.mobileService = isMobileService(sourceData);
      setTitle(Strings.titleOf(DataReader.getInstance().getString(sourceData, "Name")));
      amountField.setText(DataReader.getInstance().getString(targetData, "Value"));
      primaryNumberField.setPrefixVisible(mobileService);
      secondaryNumberField.setPrefixVisible(mobileService);
      if (mobileService) {
         // The prefixes come from the comma-separated ElohivoSzamok attribute, which defaults to
         // empty; both fields get the same list so their prefix indexes match.
         final String possiblePrefixes = XmlDocumentParser.getString(sourceData, "ElohivoSzamok", "");
         final String[] orderedPrefixes = StringUtils.split(possiblePrefixes, ",", true);
         primaryNumberField.setPrefixes(orderedPrefixes);
         secondaryNumberField.setPrefixes(orderedPrefixes);
         // The length limits pair with validateInput's minimums. Mobile numbers need exactly 7
         // digits. Other numbers accept 9 or 10 digits.
         primaryNumberField.setMaxLengthAndListener(7, this);
         secondaryNumberField.setMaxLengthAndListener(7, this);
      } else {
         primaryNumberField.setMaxLengthAndListener(10, this);
         secondaryNumberField.setMaxLengthAndListener(10, this);
      }
      // Rereads contacts on each open, so the drop-down reflects the current address book.
      loadContacts();
      aliasField.setVisibility(mobileService ? View.VISIBLE : View.GONE);
      // Runs after the fields are configured. It clears anything left from an earlier top-up and
      // focuses the alias field unless the own-number setting is on.
      resetFields();
      // Returns the refreshed screen so the caller can pass it straight to ScreenManager.show.
      return super.refresh();
   }

   // See if service is with telephone number
   private boolean isMobileService(final XmlNode data) {
      // Only the exact text "true" counts. A missing attribute falls back to "false", and other
      // spellings also give false.
      return XmlDocumentParser.getString(data, "MobileServiceProvider", "false").equals("true");
   }

   @Override
   protected void onContentAttached(final LinearLayout content) {
      super.onContentAttached(content);
      // A screen 320 px wide or narrower passes 21 instead of 83 as the amount field's first
      // constructor argument.
      int size = getScreenWidth() <= 320 ? 21 : 83;
      amountField = new EditField(size, "", 10, false, false, false, true, this, true);
      // The amount is shown with a HUF suffix and is read-only, because it comes from the provider
      // node.
      amountField.setValueFormatter(new SuffixedLabel("HUF"));
      amountField.setEditable(false);
      content.addView(amountField);
      // Create substituting number input
      numberRow = new LinearLayout(getContext());
      numberRow.setOrientation(LinearLayout.VERTICAL);
      mobileToggle = new ToggleCheckBox(90, this);
      content.addView(mobileToggle.getView());
      aliasField = new EditField(-1, "", 256, false, false, false, false, this);
      aliasField.setHint(77);
      // Starts read-only; onShow makes it editable each time the screen appears.
      aliasField.setEditable(false);
      // Must follow the creation of aliasField, because loadContacts sets that field's drop-down
      // items.
      loadContacts();
      // Passing -1 leaves out the label column, so the row holds only the alias field.
      addLabeledRow(aliasField, numberRow, -1);
      numberRow.addView(new FixedSizeSpacer(0.0f, Painter.dpToPx(9.33f)));
      final LabelView coLabel = new LabelView(94);
      numberRow.addView(coLabel);
      primaryNumberField = new PhoneNumberField(this);
      numberRow.addView(primaryNumberField);
      final LabelView toLabel = new LabelView(95);
      numberRow.addView(toLabel);
      secondaryNumberField = new PhoneNumberField(this);
      numberRow.addView(secondaryNumberField);
      final LabelView alternateLabel = new LabelView(100, true);
      // One font size step smaller than the current index, clamped so it never goes below 0.
      alternateLabel.setSize(Math.max(FontStyle.getSizeIndex() - 1, 0));
      alternateLabel.setType(0);
      alternateLabel.setAlign(0);
      numberRow.addView(alternateLabel);
      content.addView(numberRow);
   }

   /**
    * Builds a horizontal, bottom-aligned row. When label is not -1, a label stack padded 14 dp at
    * the bottom sits left of the field.
    */
   private void addLabeledRow(EditField field, LinearLayout parent, int label) {
      LinearLayout row;
      row = new LinearLayout(getContext());
      row.setOrientation(LinearLayout.HORIZONTAL);
      row.setGravity(Gravity.BOTTOM);
      if (label != -1) {
         LinearLayout labelLayout = new LinearLayout(getContext());
         labelLayout.setOrientation(LinearLayout.VERTICAL);
         LabelView labelView = new LabelView(label);
         labelView.fitWidth();
         labelLayout.addView(labelView);
         labelLayout.setPadding(0, 0, 0, (int) Painter.dpToPx(14.0f));
         row.addView(labelLayout);
      }
      row.addView(field);
      parent.addView(row);
   }

   // Fills the alias drop down from the contacts
   private void loadContacts() {
      // Fresh lists on each call keep itemLabels and itemValues the same length and in contact
      // order.
      itemLabels = new ArrayList<String>();
      itemValues = new ArrayList<String>();
      for (Contact contact : ContactReader.getInstance().readContacts(getContext())) {
         itemLabels.add(contact.describe());
         itemValues.add(contact.getPhone());
      }
      aliasField.setDropDownItems(itemLabels);
   }

   @Override
   public void onShow() {
      super.onShow();
      // Restores the toggle from the saved own-number setting, so the choice survives between
      // visits.
      aliasField.setEditable(true);
      final Database db = Database.getInstance();
      boolean mobile = db.getSettings().isOwnNumber();
      mobileToggle.setChecked(mobile);
   }

   @Override
   public void onSoftCommandPressed(int commandId) {
      super.onSoftCommandPressed(commandId);
      if (commandId == 1) {
         // Localized/user friendly error message or null
         final String testPhoneNumber = validateInput();
         if (testPhoneNumber != null) {
            // A multi-line error becomes one list entry per line.
            final String[] message = StringUtils.split(testPhoneNumber, "\n", true);
            ScreenManager.getInstance().showListWithIcons(82, message, null, -1,
                  Icons.BUTTON_ICON_KO, 2, this);
         } else {
            final String telephonePrefix;
            // Picks the number to send. With the toggle checked it uses the settings number for
            // the session's phone. For a mobile service it builds "36" + prefix + number, so
            // prefix "30" and number "1234567" give "36301234567". Otherwise it sends the number
            // as typed.
            if (mobileToggle.isChecked()) {
               final String cellPhone = SessionProxy.getInstance().getPhoneNumber();
               telephonePrefix = Database.getInstance().getSettings().getPhoneNo(cellPhone);
            } else if (mobileService) {
               telephonePrefix = "36" + primaryNumberField.getPrefix() + primaryNumberField.getNumber();
            } else {
               telephonePrefix = primaryNumberField.getNumber();
            }
            // The wait screen is shown before the request is queued, so it is in place when a
            // result arrives.
            ScreenManager.getInstance().show(WaitScreen.getInstance());
            // The argument order is category Id, category Name, provider Id, provider Name, amount
            // Value, then the phone number.
            final String[] arguments = {DataReader.getInstance().getString(sourceData, "Id"),
                  DataReader.getInstance().getString(sourceData, "Name"),
                  DataReader.getInstance().getString(targetData, "Id"),
                  DataReader.getInstance().getString(targetData, "Name"),
                  DataReader.getInstance().getString(targetData, "Value"),
                  telephonePrefix,};
            Font.getInstance().enqueue(Font.CHECK_TOPUP, arguments, this);
         }
      } else {
         // Any command other than 1 returns to the provider list.
         ScreenManager.getInstance().show(ProviderDetailScreen.getInstance());
      }
   }

   @Override
   public void callBack(final Object source, final Object arg) {
      // Reached when an error list closes. The form is shown again before focus is handed to the
      // failed field.
      ScreenManager.getInstance().show(MobileTopupScreen.getInstance());
      if (pendingField != null) {
         final PhoneNumberField field = pendingField;
         // Cleared before posting, so a later callback cannot refocus a stale field.
         pendingField = null;
         // The field's own postDelayed runs FocusRunnable 333 ms later on the view's message
         // queue.
         field.postDelayed(new FocusRunnable(this, field), 333L);
      }
   }

   /**
    * Skipped when the toggle is checked. Otherwise the minimum length is 7 digits for mobile
    * services and 9 for others. The checks run in order: primary length, secondary length, then
    * equality. For example, a non-mobile 123456789 against 123456780 passes both length checks,
    * then fails on equality with Strings.get(115) and targets the secondary field.
    */
   private String validateInput() {
      String error = null;
      // Reset first, so input that passes leaves no focus target behind.
      pendingField = null;
      if (!mobileToggle.isChecked()) {
         // Check numbers
         final int size;
         if (mobileService) {
            size = 7;
         } else {
            size = 9;
         }
         final String primaryNumber = primaryNumberField.getNumber();
         if (primaryNumber.length() < size) {
            pendingField = primaryNumberField;
            error = Strings.get(183);
         } else {
            final String secondaryNumber = secondaryNumberField.getNumber();
            if (secondaryNumber.length() < size) {
               pendingField = secondaryNumberField;
               error = Strings.get(183);
            } else if (!secondaryNumber.equals(primaryNumber)) {
               pendingField = secondaryNumberField;
               error = Strings.get(115);
            }
         }
      }
      return error;
   }

   @Override
   public void onValueChanged(final Object source) {
      // A CheckBoxRow source matters only when it is the checked mobileToggle, which clears both
      // numbers. In the other branch the toggle resets the fields when checked and hides numberRow
      // while checked. It also saves the state in settings, which onShow and resetFields read.
      if (source instanceof CheckBoxRow) {
         if (((CheckBoxRow) source).isChecked()) {
            if (source == mobileToggle) {
               primaryNumberField.setNumber("");
               secondaryNumberField.setNumber("");
            }
         }
      } else if (source == mobileToggle) {
         // Handle mobile phone toggle click
         boolean mobile = mobileToggle.isChecked();
         if (mobile) {
            // Reset any number
            resetFields();
         }
         int visibility = mobile ? View.GONE : View.VISIBLE;
         numberRow.setVisibility(visibility);
         Database.getInstance().getSettings().setOwnNumber(mobile);
         Database.getInstance().isCreated();
      }
   }

   /**
    * Clears both numbers and the alias. It focuses the alias only when the own-number setting is
    * off, because numberRow is hidden when that setting is on.
    */
   private void resetFields() {
      primaryNumberField.reset();
      secondaryNumberField.reset();
      aliasField.setText("");
      if (!Database.getInstance().getSettings().isOwnNumber()) {
         aliasField.requestFocus();
      }
   }

   @Override
   protected void onChildRemoved(final View child) {
      if (child == aliasField) {
         // The alias text is looked up as a contact label; text that matches no contact changes
         // nothing.
         applyContact(aliasField.getText());
      }
   }

   /**
    * Looks up the phone number at the label's index and strips its whitespace. For mobile services
    * it keeps the last 7 characters and, when at least 9 remain, takes the two before them as the
    * prefix. For example, "+36 30 123 4567" becomes "+36301234567", which gives prefix "30" and
    * number "1234567". An 8-character number keeps the current prefix. For other services only a
    * leading "+" is dropped. Both fields get the same number, so the equality check passes.
    */
   private void applyContact(final String name) {
      int idx = itemLabels.indexOf(name);
      if (idx < 0 || idx >= itemValues.size()) {
         return;
      }
      String number = (String) itemValues.get(idx);
      String prefix = null;
      number = stripWhitespace(number);
      if (mobileService) {
         // Keep the last 7 digits, the two digits before them are the prefix
         if (number.length() > 7) {
            if (number.length() > 8) {
               prefix = number.substring(number.length() - 9, number.length() - 7);
            }
            number = number.substring(number.length() - 7);
         }
      } else {
         if (number.startsWith("+")) {
            number = number.substring(1);
         }
      }
      if (prefix != null) {
         primaryNumberField.setPrefix(prefix);
      }
      primaryNumberField.setNumber(number);
      secondaryNumberField.setNumber(number);
   }

   /**
    * Strips whitespace, then a leading "+36", then a leading "06". After that, the first two
    * characters become the prefix. For example, "06 30 1234567" becomes "06301234567", then
    * "301234567", giving prefix "30" and number "1234567". A single character leaves the number
    * unchanged with an empty prefix.
    */
   private void applyPhoneNumber(final String name) {
      int idx = itemLabels.indexOf(name);
      if (idx < 0 || idx >= itemValues.size()) {
         return;
      }
      String number = (String) itemValues.get(idx);
      number = stripWhitespace(number);
      String prefix;
      if (number.startsWith("+36")) {
         number = number.substring(3);
      }
      if (number.startsWith("06")) {
         number = number.substring(2);
      }
      if (number.length() > 1) {
         prefix = number.substring(0, 2);
         number = number.substring(2);
      } else {
         prefix = "";
      }
      primaryNumberField.setPrefix(prefix);
      primaryNumberField.setNumber(number);
      secondaryNumberField.setNumber(number);
   }

   /**
    * Removes every character that Character.isWhitespace accepts, including spaces and tabs, and
    * keeps all others in order.
    */
   private String stripWhitespace(final String source) {
      final StringBuffer sanitizedPhoneNumber = new StringBuffer();
      // Keep every non-whitespace character
      for (int i = 0; i < source.length(); i++) {
         if (!Character.isWhitespace(source.charAt(i))) {
            sanitizedPhoneNumber.append(source.charAt(i));
         }
      }
      return sanitizedPhoneNumber.toString();
   }

   @Override
   public void onResult(final int type, final Object resp) {
      // Only type 22 carries the check result; any other type just re-shows the form.
      if (type == 22) {
         showResult(resp);
      } else {
         ScreenManager.getInstance().show(MobileTopupScreen.getInstance());
      }
   }

   private void showResult(final Object resp) {
      // On success invoke InvoiceForm
      if (resp instanceof String) {
         // Show error
         final String errorMsg = (String) resp;
         final String[] message = StringUtils.split(errorMsg, "\n", true);
         ScreenManager.getInstance().showListWithIcons(140, message, null, -1,
               Icons.BUTTON_ICON_KO, 2, this);
      } else {
         final XmlNode result = (XmlNode) resp;
         final String serviceId = Database.getInstance().getSettings().getBankId(null);
         InvoiceForm.getInstance().showInvoice(serviceId, result, this, false, false, false, false);
         ScreenManager.getInstance().show(InvoiceForm.getInstance());
      }
   }

   @Override
   public void onFull(PhoneNumberField field) {
      // Advances focus to the confirmation field only when the primary field fills while it has
      // focus; a full secondary field does nothing.
      if (field == primaryNumberField && primaryNumberField.hasFocus()) {
         secondaryNumberField.requestFocus();
      }
   }

   @Override
   public void onSelected(final int index) {
      // Both fields take the same prefix index, so the confirmation stays in step with the primary
      // number.
      primaryNumberField.setPrefix(index);
      secondaryNumberField.setPrefix(index);
   }

}
