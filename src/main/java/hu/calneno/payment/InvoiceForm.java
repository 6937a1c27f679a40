/*
 * Shows one invoice or payment request, read from an XML node, as a form and drives its payment,
 * with optional coupon, recurring setup, due-date or remark edits and past-payment features.
 * Fields and buttons are built once in onContentAttached, and showInvoice depends on them. Each
 * showInvoice call clears the container and rebuilds it from the node, copying tag values (with
 * fallbacks) into fields that the later steps read. Clicks reach callBack and go through
 * onButtonClicked, confirmChanges, updateSoftCommands and submitPayment. Replies to enqueued
 * requests come back to onResult by operation code. In PaymentConfig.isDebug() mode every form
 * field is a MarqueeItem, otherwise an EditField, and each helper casts to match.
 */
package hu.calneno.payment;

import activities.PFMFragmentActivity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Clock;
import hu.calneno.util.DateUtils;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.config.SessionProxy;
import hu.calneno.util.StringUtils;
import hu.calneno.session.Database;
import hu.calneno.consent2.EmailForm;
import hu.calneno.payment.qr.PaymentController;
import hu.calneno.recurring.DetailScreen;
import hu.calneno.recurring.RecurringRules;
import hu.calneno.store.Row;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.MarqueeItem;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

import java.util.Calendar;

/**
 * One shared instance is reused for every invoice, so each showInvoice call overwrites the fields
 * of the one before. It is the CallBack for its buttons and dialogs and the ResultListener for the
 * requests it enqueues through Font.
 */
public final class InvoiceForm extends ContentPage implements CallBack, ResultListener {

	/**
	 * Used to log amount strings that Float.parseFloat cannot read.
	 */
	static final LogTag logger = CheckBase.createTag(InvoiceForm.class, 1107029224);

	/**
	 * Created eagerly; the constructor is private, so getInstance is the only way to reach it.
	 */
	private static final InvoiceForm sharedInstance = new InvoiceForm();

	/**
	 * The first non-blank value of the Osszeg, Amount and PaymentAmount tags, kept as text; it is
	 * parsed to an int only for the past-payment features.
	 */
	private String amountText;
	private String currencyCode;
	/**
	 * Null when the form was opened by startPayu or resolvePayment. That changes what back, card
	 * payment and the menu callback do.
	 */
	private BaseScreen previousScreen;
	String payuQrContent;
	/**
	 * The layout handed to onContentAttached; showInvoice empties and refills it on every call.
	 */
	private LinearLayout container;
	/**
	 * Reset to false by every showInvoice and set by markPayuWaiting. When it is true and the
	 * previous screen is MainMenu, back selects main screen index 2.
	 */
	private boolean payuWaiting;
	/**
	 * When showInvoice receives this same node, by reference, it leaves the transaction id field
	 * as it is.
	 */
	XmlNode pendingData = null;
	private String pendingPayuKey = null;
	/**
	 * Set by requestPaymentStatus. While it is true, an operation 4 reply navigates away instead
	 * of showing its message.
	 */
	private boolean sendingPayu;

	private IconButton pastPaidButton;

	/**
	 * Holds showInvoice's editable flag. It makes the second note field editable in onShow and
	 * sends button clicks through the due-date and remark check.
	 */
	private boolean editableAmount;

	private boolean templateAllowed;

	private boolean returnToInvoiceList;

	/**
	 * Holds showInvoice's allowChoose flag. It decides whether back with no previous screen starts
	 * a QR scan or asks for payment status.
	 */
	private boolean paymentChoiceEnabled;

	/**
	 * Null unless the invoice is recurring and recurring is optional. It is reset on every
	 * showInvoice so that a checkbox from an earlier invoice is never read.
	 */
	private CheckBoxRow recurringCheckbox;

	/**
	 * Built once with a fixed suffix; showInvoice replaces the suffix with the invoice's currency
	 * on every call.
	 */
	private SuffixedLabel currencyFormatter;

	public static final InvoiceForm getInstance() {

		return sharedInstance;

	}

	private InvoiceForm() {

		// Command id 2 given to the back button here is the id that onSoftCommandPressed handles.
		super(-1);

		setRightCommand(Icons.BUTTON_ICON_BACK, 2);

	}

	/**
	 * Widgets are created only on the first attach (paymentDateField still null), so later
	 * attaches reuse the same objects that showInvoice and its helpers cast and fill. The layout
	 * built here is replaced by the first showInvoice.
	 */
	@Override
	protected void onContentAttached(final LinearLayout view) {

		super.onContentAttached(view);

		container = view;

		if (paymentDateField == null) {

			transactionIdField = createField(180);
			paymentDateField = createField(24);
			expirationDateField = createField(25);
			amountField = createField(21);

			currencyFormatter = new SuffixedLabel("HUF");
			setFormatter(amountField, currencyFormatter);
			notesField = createField(145);
			notes2Field = createField(145);
			notes3Field = createField(145);

			// The coupon field is an EditField in both modes and stays editable, unlike the other
			// fields, which fillField locks.
			couponField = new EditField(73, this);
			couponField.setEditable(true);
			couponField.consumeFocus();

			infoButton = new IconButton(184, 0xFFFE9204, this);
			payButton = new IconButton(196, IconButton.ACCENT_COLOR, this);
			recurringButton = new IconButton(197, 0xFFFE9204, this);
			pastPaidButton = new IconButton(267, 0xFFFE9204, this);
			pastPaidButton.setIcon(Icons.PAST_PAYMENTS);
			pastPaidButton.setFontSize(0);

			view.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));

			addFieldToLayout(view, transactionIdField);
			addFieldToLayout(view, paymentDateField);
			addFieldToLayout(view, expirationDateField);
			addFieldToLayout(view, amountField);
			addFieldToLayout(view, notesField);
			addFieldToLayout(view, notes2Field);
			addFieldToLayout(view, notes3Field);

			view.addView(couponField);

			view.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));
			view.addView(infoButton.getView());
			view.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));
			view.addView(payButton.getView());
			view.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));
			view.addView(recurringButton.getView());
			view.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));
			view.addView(pastPaidButton.getView());

		}

	}

	/**
	 * Clearing the pending node and key means a later showInvoice with the same node sets the
	 * transaction id field again.
	 */
	@Override
	public BaseScreen refresh() {

		payuQrContent = null;
		pendingData = null;
		pendingPayuKey = null;

		return super.refresh();

	}

	/**
	 * Returns this so that callers can pass the result to the screen manager. The container must
	 * already be attached, because it is cleared here.
	 */
	public BaseScreen showInvoice(final String issuerKey, final XmlNode data, final BaseScreen previousScreen,
			final boolean sendRecurringInfo, final boolean allowChoose, final boolean invoiceSelected,
			final boolean editable) {

		StringUtils.replaceAll(data.toString(), "\n", "");

		invoiceData = data;
		container.removeAllViews();
		this.previousScreen = previousScreen;
		this.returnToInvoiceList = invoiceSelected;

		// A mobile top-up changes the partner name and adds an extra label below the fields.
		boolean isMobileTopup = TopupMessages.isMtopTranType(data);

		String partnerName = getPartnerName();

		setTitle(Strings.translate(partnerName));

		String issueDate = XmlDocumentParser.getString(data, "KiallitasDatuma");

		// Issue date falls back from KiallitasDatuma to IssueDate and then to the current time in
		// compact form, and is then converted to dotted form for display.
		if (StringUtils.isBlank(issueDate)) {

			issueDate = XmlDocumentParser.getString(data, "IssueDate");

			if (StringUtils.isBlank(issueDate)) {

				issueDate = DateUtils.formatCompactDate(Clock.currentTimeMillis());

			}

		}

		String shownIssueData = DateUtils.formatDottedDate(issueDate);
		setFieldText(paymentDateField, shownIssueData);

		// A blank due date makes setFieldText show the highlighted placeholder text instead.
		String expirationDate = getOriginalEndDate();
		setFieldText(expirationDateField, expirationDate);

		// In the airline profile the first date is relabelled and the due-date field is hidden, by
		// the view call that suits each field type.
		if (CsekkApplication.getInstance().isAirlineProfile()) {
			if (PaymentConfig.isDebug()) {
				((MarqueeItem) paymentDateField).setTextResId(Strings.translate("Payment date"));
				((MarqueeItem) expirationDateField).getView().setVisibility(View.GONE);
			} else {
				((EditField) paymentDateField).setLabel(Strings.translate("Payment date"));
				((EditField) expirationDateField).setVisibility(View.GONE);
			}
		}

		// For example, TransactionID "T1" with InvoiceId "I9" keeps "T1" in transactionId for
		// requests and templates, while the field shows "I9". With TransactionID blank, both use
		// "I9".
		transactionId = XmlDocumentParser.getString(data, "TransactionID");

		if (StringUtils.isBlank(transactionId)) {

			transactionId = XmlDocumentParser.getString(data, "InvoiceId");

		}

		String ptid = transactionId;
		String id = XmlDocumentParser.getString(data, "InvoiceId");
		if (id != null && id.trim().length() > 0) {
			ptid = id;
		}
		// Skipped when startPayu or resolvePayment reshows the pending node, so the shown id stays
		// as it was.
		if (data != pendingData) {
			setTransactionId(ptid);
		}

		amountText = XmlDocumentParser.getString(data, "Osszeg");

		if (StringUtils.isBlank(amountText)) {

			amountText = XmlDocumentParser.getString(data, "Amount");

		}

		if (StringUtils.isBlank(amountText)) {

			amountText = XmlDocumentParser.getString(data, "PaymentAmount");

		}

		// Blank in both tags gives a blank suffix on the amount field.
		currencyCode = XmlDocumentParser.getString(data, "Currency");

		if (StringUtils.isBlank(currencyCode)) {

			currencyCode = XmlDocumentParser.getString(data, "CurrencyCode");

		}

		currencyFormatter.setSuffix(currencyCode);

		setFieldText(amountField, amountText);

		// These four fields are always added, in this order. The note fields follow only when
		// fillField decides they are shown.
		container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));
		addFieldToLayout(container, transactionIdField);
		addFieldToLayout(container, paymentDateField);
		addFieldToLayout(container, expirationDateField);
		addFieldToLayout(container, amountField);

		merchantId = XmlDocumentParser.getString(data, "MerchantId");

		if (StringUtils.isBlank(merchantId)) {

			merchantId = XmlDocumentParser.getString(data, "IssuerId");

		}

		// A missing module id is sent as "0" rather than empty.
		merchantModuleId = XmlDocumentParser.getString(data, "MerchantModuleId");

		if (StringUtils.isBlank(merchantModuleId)) {

			merchantModuleId = "0";

		}

		// A blank BankID falls back to the issuer key passed in, which status requests and card
		// payment then use.
		bankId = XmlDocumentParser.getString(data, "BankID");

		if (StringUtils.isBlank(bankId)) {

			bankId = issuerKey;

		}

		String templateAllowedString = XmlDocumentParser.getString(data, "TemplateAllowed", "false");
		// Compared case-insensitively, so "TRUE" also allows templates. A missing tag reads as
		// "false".
		templateAllowed = templateAllowedString.toLowerCase().equals("true");

		notes = XmlDocumentParser.getString(data, "Notes", "");
		notes2 = XmlDocumentParser.getString(data, "Notes2", "");
		notesText = XmlDocumentParser.getString(data, "Notes3", "");

		String notesLabel = XmlDocumentParser.getString(data, "NotesLabel", "");
		String notes2Label = XmlDocumentParser.getString(data, "Notes2Label", "");
		String notes3Label = XmlDocumentParser.getString(data, "Notes3Label", "");

		this.editableAmount = editable;

		int hintLength = 256;

		// In editable mode the second note becomes an empty input with a fixed label and a maximum
		// length of 20. It is shown even while empty, because fillField gets block set to true.
		if (editable) {

			notes2Label = Strings.text(205);
			notes2 = "";
			hintLength = 20;
		}

		fillField(notesField, notes, notesLabel, 256, false);
		fillField(notes2Field, notes2, notes2Label, hintLength, editable);
		fillField(notes3Field, notesText, notes3Label, 256, false);

		couponField.setText("");

		// Unlike TemplateAllowed, this compares case-sensitively, so only the exact value "true"
		// shows the coupon field.
		if (XmlDocumentParser.getString(data, "CouponEnabled", "false").equals("true")) {

			container.addView(couponField);
		}

		container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));

		if (isMobileTopup) {

			LabelView autoColl = new LabelView(92, true);
			// One font step smaller than the current size, but never below index 0.
			int fontSizeIndex = Math.max(FontStyle.getSizeIndex() - 1, 0);
			autoColl.setSize(fontSizeIndex);
			autoColl.setType(0);
			autoColl.setAlign(0);

			container.addView(autoColl);

			container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));

		}

		boolean isRecurring = RecurringRules.isRecurring(data);

		// Records the raw TransactionID tag, not the InvoiceId fallback used for transactionId.
		RecurringRules.addTransactionId(XmlDocumentParser.getString(data, "TransactionID"));

		boolean isMandatory = RecurringRules.isRecurringRequired(data);

		recurringCheckbox = null;

		if (isRecurring) {

			LabelView autoColl = new LabelView(224, false);
			int fontSizeIndex = Math.max(FontStyle.getSizeIndex() - 1, 0);
			autoColl.setSize(fontSizeIndex);
			autoColl.setType(0);
			autoColl.setAlign(0);
			autoColl.setColor(3);

			container.addView(autoColl);

			container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));

			// When recurring is mandatory no checkbox is offered, and the pay button gets a
			// different label.
			if (!isMandatory) {

				recurringCheckbox = new CheckBoxRow(237, true);

				container.addView(recurringCheckbox);

				container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));

			}

		}

		payButton.setLabelId(isMandatory ? 225 : 196);

		paymentChoiceEnabled = allowChoose;

		// hidden until the past payments comparison reports a mismatch
		final TextView referenceLabel = new TextView(getContext());
		referenceLabel.setText(Strings.text(268).toUpperCase());
		referenceLabel.setBackgroundColor(0xFFFF0000);
		referenceLabel.setTextColor(0xFFFFFF00);
		referenceLabel.setTextSize(19.0f);
		referenceLabel.setTypeface(Typeface.DEFAULT_BOLD);
		referenceLabel.setGravity(Gravity.CENTER);
		container.addView(referenceLabel);
		container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));
		// Added to the layout now so its position is fixed. VisibilityCallback can later make it
		// visible.
		referenceLabel.setVisibility(View.GONE);

		if (allowChoose) {

			container.addView(infoButton.getView());
			container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));

		}

		container.addView(payButton.getView());

		if (sendRecurringInfo) {

			container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));

			container.addView(recurringButton.getView());

		}

		// The past-payments button appears only while the PFM setting is on, and the big-deviation
		// comparison below also requires it.
		boolean enablePastPaid = Database.getInstance().getSettings().isPfmEnabled();

		if (enablePastPaid) {
			container.addView(new FixedSizeSpacer(0.0f, ContentPage.PADDING));
			container.addView(pastPaidButton.getView());
		}

		payuWaiting = false;

		if (CsekkApplication.getInstance().isRestricted()) {

			String email = XmlDocumentParser.getString(data, "Email", "");

			customerNoticeText = XmlDocumentParser.getString(data, "Phone", "") + "," +

					email + "," +

					XmlDocumentParser.getString(data, "CountryCode", "");
		}

		// In test mode a row of icon buttons is added: settings, help and, outside the coupon app,
		// mail. addImageView gives them equal widths.
		if (SessionProxy.getInstance().isTestMode()) {

			LinearLayout menuButtons = new LinearLayout(getContext());
			menuButtons.setPadding(0, (int) Painter.dpToPx(19.0f), 0, 0);

			ImageView settings = addImageView(menuButtons, Icons.SETTINGS_ICON);

			settings.setOnClickListener(new LoginFlowClickListener(this));

			if (!CsekkApplication.getInstance().isCouponApp()) {

				ImageView mail = addImageView(menuButtons, Icons.ENVELOPE);

				mail.setOnClickListener(new PayButtonClickListener(this));

			}

			ImageView help = addImageView(menuButtons, Icons.HELP_ICON);

			help.setOnClickListener(new HelpButtonClickListener(this));

			container.addView(menuButtons);

		}

		final boolean pastPaidComparisonEnabled = Database.getInstance().getSettings()
				.isPfmObservingBigDeviations();

		if (enablePastPaid && pastPaidComparisonEnabled) {

			// The cast truncates, so "1234.9" becomes 1234. Unparsable text is logged and leaves
			// -1, and the comparison is then skipped because it runs only for positive amounts.
			int amount = -1;

			try {
				amount = (int) Float.parseFloat(amountText);
			} catch (Exception e) {
				CheckBase.errorWithCause(logger, "Unable to parase amount: " + amountText, e);
			}

			if (amount > 0) {

				PFMFragmentActivity.pastPaidComparison(partnerName, amount,
						new VisibilityCallback(this, referenceLabel));

			}

		}

		return this;

	}

	/**
	 * Does nothing when the current invoice has no optional recurring checkbox.
	 */
	public void uncheckRecurring() {
		if (recurringCheckbox != null) {
			recurringCheckbox.setChecked(false);
		}
	}

	/**
	 * Reads the due date from invoiceData, not from the field, so confirmChanges can tell whether
	 * the user changed it. FizetesHatarideje is tried first, then ExpirationDate.
	 */
	private String getOriginalEndDate() {
		String expirationDate = XmlDocumentParser.getString(invoiceData, "FizetesHatarideje");

		expirationDate = DateUtils.formatDottedDate(StringUtils.isBlank(expirationDate) ? XmlDocumentParser.getString(
				invoiceData, "ExpirationDate") : expirationDate);
		return expirationDate;
	}

	/**
	 * The view is added before its layout params are read, so the LinearLayout has already given
	 * it LinearLayout.LayoutParams. Width 0 with weight 1 splits the row evenly, and the height is
	 * 64 dp.
	 */
	private ImageView addImageView(final LinearLayout view, final Bitmap image) {

		ImageView payuQrCode = new ImageView(getContext());

		payuQrCode.setImageBitmap(image);

		view.addView(payuQrCode);

		int size = (int) Painter.dpToPx(64.0f);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) payuQrCode.getLayoutParams();

		layoutParams.width = 0;
		layoutParams.weight = 1.0f;
		layoutParams.height = size;

		payuQrCode.setScaleType(ImageView.ScaleType.FIT_CENTER);

		return payuQrCode;

	}

	/**
	 * fillField always locks the EditField, so editing of the second note is switched back on here
	 * when the form is shown. A MarqueeItem in debug mode cannot be edited.
	 */
	@Override
	public void onShow() {

		if (editableAmount && !PaymentConfig.isDebug()) {

			((EditField) notes2Field).setEditable(true);

		}

	}

	public String getCustomerNoticeText() {

		return customerNoticeText;
	}

	/**
	 * In debug mode the id row is hidden while its text is blank.
	 */
	private void setTransactionId(final String id) {
		setFieldText(transactionIdField, id);

		if (PaymentConfig.isDebug()) {

			MarqueeItem aleElapsed = (MarqueeItem) transactionIdField;
			aleElapsed.getView().setVisibility(
					StringUtils.isBlank(aleElapsed.getText()) ? View.GONE : View.VISIBLE);

		}
	}

	public void setPayuQrContent(String payuQrContent) {
		this.payuQrContent = payuQrContent;
	}

	/**
	 * Stores the node and key for later reshowing by resolvePayment. A null node only records
	 * them. A non-null node is shown with no previous screen and every flag false, so back then
	 * asks for payment status.
	 */
	void startPayu(final XmlNode pm, final String key) {

		this.pendingData = pm;
		this.pendingPayuKey = key;

		if (pm != null) {

			showInvoice(key, pm, null, false, false, false, false);
		}

	}

	/**
	 * The waiting runs in PayuXmlWaiter on a new thread, away from the UI thread.
	 */
	private void waitForPayuXml(String key, String payuQrXml, BaseScreen nextScreen) {

		CheckBase.info(logger, "waitForPayuXML");

		new Thread(new PayuXmlWaiter(this)).start();

	}

	/**
	 * The dialog is built on the UI thread through UiThreadHelper.
	 */
	private void fetchPaymentResult(final String key) {

		UiThreadHelper.getInstance().runOnUi(new ErrorDialogRunnable(this));

	}

	private String transactionId;
	private String notes;
	private String notes2;
	private String notesText;
	private XmlNode invoiceData;
	private String bankId;
	private String merchantId;
	private String merchantModuleId;
	private String customerNoticeText;

	/**
	 * A stored pending node wins over the key. Otherwise the key is parsed as XML, and the result
	 * is null when parsing fails.
	 */
	public BaseScreen resolvePayment(String key) {

		BaseScreen nextScreen = null;

		if (pendingData != null) {

			nextScreen = showInvoice(pendingPayuKey, pendingData, null, false, false, false, false);

		}
		else {

			XmlDocumentParser doc = new XmlDocumentParser();

			if (doc.parse(key)) {

				XmlNode paymentInfo = doc.getRoot();

				// A blank BankID falls back to the bank id held in settings.
				String bankId = getRequiredField(paymentInfo, "BankID", false);

				if (StringUtils.isBlank(bankId)) {

					bankId = Database.getInstance().getSettings().getBankId(null);

				}

				String email = getRequiredField(paymentInfo, "Email", false);

				// A non-blank Email turns on payment verification and stores the address in
				// settings before the form is shown.
				if (!StringUtils.isBlank(email)) {

					Database.getInstance().getSettings().setPaymentVerificationChecked(true);
					Database.getInstance().getSettings().setPaymentVerificationEmail(email);

				}

				nextScreen = showInvoice(bankId, paymentInfo, null, false, false, false, false);

			}

		}

		return nextScreen;
	}

	private String getField(XmlNode data, String tag) {

		return getRequiredField(data, tag, true);

	}

	/**
	 * Only a null value is treated as missing: it throws when required and becomes "" otherwise.
	 * An empty string is returned unchanged.
	 */
	private String getRequiredField(XmlNode data, String tag, boolean required) {

		String value = DataReader.getInstance().getString(data, tag);

		if (value == null) {

			if (required) {
				throw new IllegalArgumentException("missing data: " + tag);

			}
			else {

				value = "";
			}

		}

		return value;
	}

	/**
	 * Typed as Object because each one is a MarqueeItem or an EditField depending on debug mode;
	 * the helper methods below do the casts.
	 */
	private Object transactionIdField;
	private Object paymentDateField;
	Object expirationDateField;
	private Object amountField;
	private Object notesField;
	private Object notes2Field;
	private Object notes3Field;
	EditField couponField;
	private IconButton infoButton;
	private IconButton payButton;
	private IconButton recurringButton;

	/**
	 * A template is allowed only when the invoice says so and the node is not a mobile top-up that
	 * is also a top-up response.
	 */
	protected boolean canSaveTemplate() {

		return templateAllowed && !(TopupMessages.isMtopTranType(invoiceData) && BillPaymentForm
				.isTopupResponse(invoiceData));
	}

	protected void markPayuWaiting() {
		this.payuWaiting = true;
	}

	/**
	 * Only command 2, the back button, gets handling here. Test mode ends the app with a false
	 * result. With no previous screen, either a new scan starts or a status request is sent. From
	 * MainMenu while waiting, the main screen switches to index 2. Otherwise the previous screen
	 * is shown, after a status request if it was the mobile top-up screen.
	 */
	@Override
	public void onSoftCommandPressed(final int command) {

		super.onSoftCommandPressed(command);

		if (command == 2) {

			if (SessionProxy.getInstance().isTestMode()) {

				CsekkApplication.getInstance().finishWithResult(false);

			}
			else if (previousScreen == null) {

				if (paymentChoiceEnabled) {

					CsekkApplication.getInstance().startQrScan(PaymentController.getInstance(),
							MainScreen.getInstance().getScreen());

				}
				else {

					requestPaymentStatus(null);
				}

			}
			else if (previousScreen == MainMenu.getInstance() && payuWaiting) {

				MainScreen.getInstance().onIndexSelected(2, null);

			}
			else {

				if (previousScreen == MobileTopupScreen.getInstance()) {

					requestPaymentStatus(null);

				}

				ScreenManager.getInstance().show(previousScreen);

			}

		}

	}

	/**
	 * Remembered so that proceedAfterConfirm can continue the right action after an asynchronous
	 * operation 25 reply.
	 */
	private IconButton lastClickedButton;

	/**
	 * Recurring setup comes first: mandatory recurring, or a ticked checkbox, opens it. The
	 * checkbox exists whenever recurring is optional. In editable mode the recurring button with
	 * no due date, blank or placeholder, asks the user first. Any other click in that mode checks
	 * for edits. Without editing, both buttons go straight to payment.
	 */
	private void onButtonClicked(IconButton button) {

		lastClickedButton = button;

		boolean isRecurring = RecurringRules.isRecurring(invoiceData);

		boolean isMandatory = RecurringRules.isRecurringRequired(invoiceData);

		if (isRecurring && (isMandatory || recurringCheckbox.isChecked())) {

			RecurringRules.showRecurringSetup(getTitle(), invoiceData, 244, 245, this);

		}
		else if (editableAmount) {

			String dueDate = readFieldText(expirationDateField);

			if (button == recurringButton
					&& (StringUtils.isBlank(dueDate) || dueDate
							.equals(Strings.text(188)))) {

				ScreenManager.getInstance().showMessage(25,
						Strings.text(206),
						Icons.BUTTON_ICON_OK, 33,
						Icons.BUTTON_ICON_KO, 32, new ResultCallback(this, this));

			}
			else {

				confirmChanges();

			}

		}
		else {

			updateSoftCommands();

		}

	}

	/**
	 * The picker opens on the current year and month, with the day of month one higher than today.
	 */
	final void showDatePicker() {

		int year = Calendar.getInstance().get(Calendar.YEAR);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + 1;

		Context ctx = UiThreadHelper.getInstance().getContext();

		DatePickerDialog dlg = new DatePickerDialog(ctx, new DateSetListener(this), year, month,
				day);

		dlg.setOnCancelListener(new CancelListener(this));
		dlg.show();
	}

	/**
	 * Compares the entered due date and remark with the invoice's own values. With no change it
	 * continues at once; otherwise it sends operation 25 with id, remark and due date without
	 * dots, and continues from onResult. For example, a blank original date with the placeholder
	 * still shown gives "" against "", so only a remark edit triggers the request.
	 */
	final void confirmChanges() {

		String id = transactionId;
		// The remark is compared with notes2, which editable mode cleared to "", so any text typed
		// there counts as a change.
		String remark = readFieldText(notes2Field);
		String originalDate = getOriginalEndDate();
		if (originalDate == null) {

			originalDate = "";
		}

		String newDate = readFieldText(expirationDateField);

		// the placeholder text of an empty due date counts as no date
		if (StringUtils.equalsOrBothNull(newDate, Strings.text(188))) {
			newDate = "";
		}

		boolean dateChanged = !StringUtils.equalsOrBothNull(newDate, originalDate);
		boolean remarkChanged = !StringUtils.equalsOrBothNull(remark, notes2);

		if (!dateChanged && !remarkChanged) {

			proceedAfterConfirm();

		}
		else {

			ScreenManager.getInstance().show(WaitScreen.getInstance());
			String strippedDate = DateUtils.stripDots(newDate);

			Font.getInstance().enqueue(25, new String[] { id, remark, strippedDate }, this);
		}
	}

	/**
	 * The OK choice is reported to ScreenStopCallback.
	 */
	final void showNoticeDialog() {
		String[] message = new String[] { Strings.text(207) };

		ScreenManager.getInstance().showListWithIcons(25, message, null, -1,
				Icons.BUTTON_ICON_OK, 1, new ScreenStopCallback(this));

	}

	/**
	 * The pay button goes on to payment and the recurring button starts a QR scan. Any other value
	 * of lastClickedButton does nothing.
	 */
	private void proceedAfterConfirm() {

		if (lastClickedButton == payButton) {

			updateSoftCommands();

		}
		else if (lastClickedButton == recurringButton) {

			openPaymentMethod();

		}

	}

	/**
	 * The first-payment flag is cleared before the registration check, so the email form is
	 * offered at most once. That path returns without paying, and ScreenResetCallback receives the
	 * form's result.
	 */
	public void updateSoftCommands() {

		if (!SessionProxy.getInstance().isTestMode()
				&& Database.getInstance().getSettings().isFirstPayment()) {

			Database.getInstance().getSettings().setFirstPayment(false);

			if (!Database.getInstance().getSettings().isRegistered()) {

				ScreenManager.getInstance().show(
						EmailForm.getInstance().open(this, new ScreenResetCallback(this), true));

				return;

			}

		}

		submitPayment();

	}

	/**
	 * With no coupon the card payment screen opens, and its data returns to callBack. With a
	 * coupon, a check request carrying the transaction id and code is enqueued, and its reply goes
	 * to onResult.
	 */
	final void submitPayment() {

		if (StringUtils.isBlank(couponField.getText())) {

			ScreenManager.getInstance().show(CardPaymentScreen.getInstance().enterScreen(this, this));

		}
		else {

			ScreenManager.getInstance().show(WaitScreen.getInstance());

			String[] data = new String[] { transactionId, couponField.getText() };

			Font.getInstance().enqueue(Font.CHECK_COUPON, data, this);

		}

	}

	/**
	 * Mixes current form state (amountText, currencyCode, the three notes, ids) with tags read
	 * again from invoiceData. Missing tags default to fixed value true, only-zero templates true,
	 * minimum 0, maximum -1 and divisor 1.
	 */
	protected Row getTemplate() {
		boolean fixedVal = XmlDocumentParser.getString(invoiceData, "FixedValue", "true").equals("true");

		boolean emptyTemplate = XmlDocumentParser.getString(invoiceData, "Only0ValueTemplatesAllowed", "true").equals(
				"true");

		int valueMin = XmlDocumentParser.getInt(invoiceData, "ValueMin", 0);
		long valueMax = XmlDocumentParser.getLong(invoiceData, "ValueMax", -1L);
		int valDiv = XmlDocumentParser.getInt(invoiceData, "ValueDivisor", 1);

		String provName = XmlDocumentParser.getString(invoiceData, "Szamlakibocsato");

		String providerId = XmlDocumentParser.getString(invoiceData, "IssuerID");

		String validFrom = DateUtils.formatDottedDate(XmlDocumentParser.getString(invoiceData,
				"KiallitasDatuma"));

		String validTo = DateUtils.formatDottedDate(XmlDocumentParser.getString(invoiceData,
				"FizetesHatarideje"));

		String paymentExpirationDate = XmlDocumentParser.getString(invoiceData,
				"TemplateExpirationDate", "");

		String tranType = XmlDocumentParser.getString(invoiceData, "TranType");
		String notesLabel = XmlDocumentParser.getString(invoiceData, "NotesLabel");
		String notes2Label = XmlDocumentParser.getString(invoiceData, "Notes2Label");
		String notes3Label = XmlDocumentParser.getString(invoiceData, "Notes3Label");
		String topupProvId = XmlDocumentParser.getString(invoiceData, "TopupProvId");
		String topupProvName = XmlDocumentParser.getString(invoiceData, "TopupProvName");
		String topupProdId = XmlDocumentParser.getString(invoiceData, "TopupProdId");
		String topupProdName = XmlDocumentParser.getString(invoiceData, "TopupProdName");
		String topupPhoneNo = XmlDocumentParser.getString(invoiceData, "TopupPhoneNo");
		String befAzon = XmlDocumentParser.getString(invoiceData, "BefAzon");

		// For a mobile top-up with no TopupPhoneNo, the phone number is taken from the Notes tag.
		if (TopupMessages.isMtopTranType(invoiceData) && StringUtils.isBlank(topupPhoneNo)) {

			topupPhoneNo = XmlDocumentParser.getString(invoiceData, "Notes");

		}

		return Database
				.getInstance()
				.getTemplates()
				.newRecord(tranType, "", provName, amountText, currencyCode, notes, notes2, notesText,
						notesLabel, notes2Label, notes3Label, providerId, transactionId, merchantId,
						merchantModuleId, validFrom, validTo, bankId, fixedVal, emptyTemplate,
						valueMin, valueMax, valDiv, paymentExpirationDate, topupProvId,
						topupProvName, topupProdId, topupProdName, topupPhoneNo, befAzon);
	}

	/**
	 * Builds the same record from the node alone, with no instance state and none of showInvoice's
	 * fallbacks: only Osszeg, Currency, TransactionID, MerchantId and BankID are read. It has no
	 * top-up phone fallback either, so it can differ from getTemplate for the same node.
	 */
	public static Row buildTemplate(XmlNode invoiceData) {
		String amountText;
		String currencyCode;
		String bankId;
		String validTo;
		String validFrom;
		String merchantModuleId;
		String merchantId;
		String transactionId;
		String providerId;
		String notes3;
		String notes2;
		String notes;
		String provName = XmlDocumentParser.getString(invoiceData, "Szamlakibocsato");

		amountText = XmlDocumentParser.getString(invoiceData, "Osszeg");
		currencyCode = XmlDocumentParser.getString(invoiceData, "Currency");
		notes = XmlDocumentParser.getString(invoiceData, "Notes", "");
		notes2 = XmlDocumentParser.getString(invoiceData, "Notes2", "");
		notes3 = XmlDocumentParser.getString(invoiceData, "Notes3", "");
		providerId = XmlDocumentParser.getString(invoiceData, "IssuerID");
		transactionId = XmlDocumentParser.getString(invoiceData, "TransactionID");
		merchantId = XmlDocumentParser.getString(invoiceData, "MerchantId");
		merchantModuleId = XmlDocumentParser.getString(invoiceData, "MerchantModuleId");
		validFrom = DateUtils.formatDottedDate(XmlDocumentParser.getString(invoiceData,
				"KiallitasDatuma"));

		validTo = DateUtils.formatDottedDate(XmlDocumentParser.getString(invoiceData,
				"FizetesHatarideje"));

		bankId = XmlDocumentParser.getString(invoiceData, "BankID");
		boolean fixedVal = XmlDocumentParser.getString(invoiceData, "FixedValue", "true").equals(
				"true");

		boolean emptyTemplate = XmlDocumentParser.getString(invoiceData,
				"Only0ValueTemplatesAllowed", "true").equals("true");

		int valueMin = XmlDocumentParser.getInt(invoiceData, "ValueMin", 0);
		long valueMax = XmlDocumentParser.getLong(invoiceData, "ValueMax", -1L);
		int valDiv = XmlDocumentParser.getInt(invoiceData, "ValueDivisor", 1);

		String paymentExpirationDate = XmlDocumentParser.getString(invoiceData,
				"TemplateExpirationDate", "");

		String tranType = XmlDocumentParser.getString(invoiceData, "TranType");
		String notesLabel = XmlDocumentParser.getString(invoiceData, "NotesLabel");
		String notes2Label = XmlDocumentParser.getString(invoiceData, "Notes2Label");
		String notes3Label = XmlDocumentParser.getString(invoiceData, "Notes3Label");
		String topupProvId = XmlDocumentParser.getString(invoiceData, "TopupProvId");
		String topupProvName = XmlDocumentParser.getString(invoiceData, "TopupProvName");
		String topupProdId = XmlDocumentParser.getString(invoiceData, "TopupProdId");
		String topupProdName = XmlDocumentParser.getString(invoiceData, "TopupProdName");
		String topupPhoneNo = XmlDocumentParser.getString(invoiceData, "TopupPhoneNo");
		String befAzon = XmlDocumentParser.getString(invoiceData, "BefAzon");

		return Database
				.getInstance()
				.getTemplates()
				.newRecord(tranType, "", provName, amountText, currencyCode, notes, notes2, notes3,
						notesLabel, notes2Label, notes3Label, providerId, transactionId, merchantId,
						merchantModuleId, validFrom, validTo, bankId, fixedVal, emptyTemplate,
						valueMin, valueMax, valDiv, paymentExpirationDate, topupProvId,
						topupProvName, topupProdId, topupProdName, topupPhoneNo, befAzon);
	}

	@Override
	public void onResult(final int operation, final Object output) {

		// Operation 20 carries either an error String, shown with ScreenShowCallback, or a pair of
		// id and amount; CodeResultCallback keeps the id for the user's answer.
		if (operation == 20) {

			if (output instanceof String) {

				ScreenManager.getInstance().showMessage(43, (String) output, null,
						-1, Icons.BUTTON_ICON_OK, 1, new ScreenShowCallback(this));

			}
			else {

				String[] data = (String[]) output;

				final String id = data[0];
				String amount = data[1];

				ScreenManager.getInstance().showMessage(73, amount, null, -1, Icons.BUTTON_ICON_OK, 1,
						new CodeResultCallback(this, id));
			}

		}
		else if (operation == 4) {
			// A status request sent without a key only navigates back, whatever the reply.
			if (sendingPayu) {
				navigateBack();
			}
			else {
				int textColor = 0xFFFF0000;
				Bitmap errorIcon = Icons.ERROR;
				int errorTitle;
				String[] message;

				// A String reply is an error shown with the error icon. A String[] reply shows its
				// second element as a success message with the OK icon. In both cases the text is
				// split into lines, and this form gets the menu callback.
				if (output instanceof String) {

					errorTitle = 76;
					message = StringUtils.split((String) output, "\n", true);

				}
				else {

					errorTitle = 182;

					message = StringUtils.split(((String[]) output)[1], "\n", true);

					textColor = 0xFF000000;

					errorIcon = Icons.OK;

				}

				ScreenManager.getInstance().showMenu(errorTitle, message, textColor, errorIcon,
						null, -1, Icons.BUTTON_ICON_OK, 1, this);

			}

		}
		else if (operation == 25) {

			// Operation 25 is the due-date and remark update. A null or String reply shows an
			// error. A parsed reply continues only when StatusCode is exactly "0"; otherwise it
			// shows StatusMessage, or the generic text when that is blank.
			if (output == null) {

				showError(Strings.text(51));

			}
			else if (output instanceof String) {

				showError((String) output);

			}
			else {

				XmlNode response = ((XmlDocumentParser) output).getRoot();

				if (StringUtils.equalsOrBothNull(
						DataReader.getInstance().getString(response, "StatusCode"), "0")) {

					proceedAfterConfirm();

				}
				else {

					String errorString = DataReader.getInstance().getString(response, "StatusMessage");

					showError(StringUtils.isBlank(errorString) ? Strings.text(51) : errorString);

				}

			}

		}

	}

	/**
	 * ScreenBackCallback receives the dismissal of the message.
	 */
	void showError(final String errorString) {
		ScreenManager.getInstance().showMessage(43, errorString, null, -1,
				Icons.BUTTON_ICON_OK, 1, new ScreenBackCallback(this));
	}

	/**
	 * Dispatches on the identity of the sender: the four buttons first, then the screens and the
	 * menu that report back to this form.
	 */
	@Override
	public void callBack(final Object sender, final Object data) {

		if (sender == infoButton) {

			showTermsDialog();

		}
		else if (sender == payButton) {

			onButtonClicked(payButton);

		}
		else if (sender == recurringButton) {

			onButtonClicked(recurringButton);

		}
		else if (sender == pastPaidButton) {

			// Unlike the comparison in showInvoice, an unparsable amount is still passed on, as
			// -1.
			int amount = -1;

			try {
				amount = (int) Float.parseFloat(amountText);
			} catch (Exception e) {
				CheckBase.errorWithCause(logger, "Unable to parase amount: " + amountText, e);
			}

			PFMFragmentActivity.startPastPaidActivity(getPartnerName(), amount);

		}
		else {

			// The card data holds a name and phone. With no previous screen, nextScreen is null.
			if (sender == AccountEditForm.getInstance() || sender == CardPaymentScreen.getInstance()) {

				String[] cardData = (String[]) data;
				String name = cardData[0];
				String phone = cardData[1];

				BaseScreen nextScreen = previousScreen == null ? null : this;

				String recurringOcassionLimit = "";
				String recurringDateLimit = "";
				String recurringMaxAmount = "";
				String recurringFrequencyCode = "";

				// Recurring is sent only when the invoice is recurring and the optional checkbox,
				// if present, is ticked. Mandatory recurring has no checkbox and stays true.
				Boolean doRecurring = (RecurringRules.isRecurring(invoiceData));

				if (doRecurring && recurringCheckbox != null) {
					doRecurring = recurringCheckbox.isChecked();

				}

				if (doRecurring) {

					recurringOcassionLimit = RecurringRules
							.getRecurringValue("RecurringOcassionLimit", invoiceData);

					recurringDateLimit = RecurringRules
							.getRecurringValue("RecurringDateLimit", invoiceData);

					recurringMaxAmount = RecurringRules.getRecurringValue("RecurringMaxAmount",
							invoiceData);

					recurringFrequencyCode = RecurringRules.getRecurringValue("RecurringFrequencyCode",
							invoiceData);

					// When the conditions may be changed, the values the user entered on the
					// detail screen replace the invoice's own.
					if (RecurringRules.areConditionsModifiable(invoiceData)) {

						recurringOcassionLimit = DetailScreen.getInstance().getFieldValue(
								"RecurringOcassionLimit");

						recurringDateLimit = DetailScreen.getInstance().getFieldValue(
								"RecurringDateLimit");

						recurringMaxAmount = DetailScreen.getInstance().getFieldValue("RecurringMaxAmount");

						recurringFrequencyCode = DetailScreen.getInstance().getFieldValue(
								"RecurringFrequencyCode");

					}

				}

				startPayment(name, phone, transactionId, amountText, currencyCode, merchantId,
						merchantModuleId, bankId, notes, notes2, notesText, couponField.getText(),
						doRecurring.toString(), recurringOcassionLimit, recurringDateLimit,
						recurringMaxAmount, recurringFrequencyCode, this, nextScreen);

			}
			else if (sender == InputScreen.getInstance()) {

				// The key the user typed is sent as a status request.
				String payUKey = (String) data;

				requestPaymentStatus(payUKey);

			}
			else if (sender == ScreenManager.getInstance().getMenu()) {

				// The result menu of operation 4 leads here. Without a previous screen the form
				// goes through navigateBack, otherwise to the main screen.
				if (previousScreen == null) {

					navigateBack();

				}
				else {

					ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());

				}

			}
			else if (data == Strings.text(33)) {

				InputScreen.getInstance().requestInput(this);

				ScreenManager.getInstance().show(InputScreen.getInstance());

			}
			else {

				ScreenManager.getInstance().show(this);

			}

		}

	}

	/**
	 * The name falls back from Szamlakibocsato to MerchantId and IssuerId. A non-blank IssuerName
	 * always overrides it, and a mobile top-up lets TopupMessages replace the result. For example,
	 * blank Szamlakibocsato with MerchantId "M1" and IssuerName "X" gives "X".
	 */
	private String getPartnerName() {

		String partnerName = XmlDocumentParser.getString(invoiceData, "Szamlakibocsato");

		if (StringUtils.isBlank(partnerName)) {

			partnerName = XmlDocumentParser.getString(invoiceData, "MerchantId");

		}

		if (StringUtils.isBlank(partnerName)) {

			partnerName = XmlDocumentParser.getString(invoiceData, "IssuerId");

		}

		String alternateName = XmlDocumentParser.getString(invoiceData, "IssuerName");

		if (!StringUtils.isBlank(alternateName)) {

			partnerName = alternateName;

		}

		if (TopupMessages.isMtopTranType(invoiceData)) {

			partnerName = TopupMessages.getTopupProvName(invoiceData, partnerName);
		}

		return partnerName;

	}

	/**
	 * The text is split into lines, and the button choice returns through callBack.
	 */
	private void showTermsDialog() {

		String message = Strings.text(38);

		String[] info = StringUtils.split(message, "\n", true);

		MessageBox dialog = new MessageBox(182, info, Icons.BUTTON_ICON_KO,
				32, Icons.BUTTON_ICON_OK, 33, this);

		ScreenManager.getInstance().show(dialog);

	}

	private void openPaymentMethod() {

		CsekkApplication.getInstance().startQrScan(PaymentController.getInstance(),
				MainScreen.getInstance().getScreen());

	}

	private void startPayment(String senderName, String senderInfo, 
			String uniqueTransactionId,
			String amount, String currency, String merchantId, String merchantModuleId, 
			String bankId, String notes,
			String notes2, String notesForPayCentre2, String couponCode, String doRecurring,
			String recurringOcassionLimit, String recurringDateLimit, String recurringMaxAmount,
			String recurringFrequencyCode, CallBack callBack, BaseScreen nextScreen) {

		// bank, notes and coupon are taken from the form state, not from the arguments
		CardPaymentScreen.getInstance()
				.startPayment(senderName, senderInfo, uniqueTransactionId, amount, currency,
						merchantId, merchantModuleId, this.bankId, this.notes, this.notes2, notesText,
						couponField.getText(), doRecurring, recurringOcassionLimit, recurringDateLimit,
						recurringMaxAmount, recurringFrequencyCode, this, nextScreen);

	}

	/**
	 * Returns to the mobile top-up screen if that opened the form, to the main screen if an
	 * invoice list did, and otherwise starts a new QR scan.
	 */
	private void navigateBack() {

		if (previousScreen == MobileTopupScreen.getInstance()) {

			ScreenManager.getInstance().show(previousScreen);

		}
		else if (returnToInvoiceList) {

			ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());

		}
		else {

			CsekkApplication.getInstance().startQrScan(PaymentController.getInstance(),
					MainScreen.getInstance().getScreen());

		}

	}

	/**
	 * A null key marks the request through sendingPayu, so that its reply only navigates back. The
	 * request is operation 4 with transaction id, key and bank id, answered in onResult.
	 */
	private void requestPaymentStatus(String key) {

		boolean fallback = (key == null);

		sendingPayu = fallback;

		// "XXXX" stands in for a missing PayU key
		String line = fallback ? "XXXX" : key;

		ScreenManager.getInstance().show(WaitScreen.getInstance());

		String[] args = { transactionId, line, bankId };

		Font.getInstance().enqueue(4, args, this);

	}

	/**
	 * The type created here is the type that every later cast in this class expects, so debug mode
	 * must not change while the form exists.
	 */
	private Object createField(int label) {

		return PaymentConfig.isDebug() ? new MarqueeItem(label) : new EditField(label, this);

	}

	/**
	 * A non-blank label from the invoice is translated, otherwise a default label is used. The
	 * hint value becomes the EditField's maximum length. The field is added to the layout only
	 * when it is blocked or has text; for example, value "" with block false is hidden and never
	 * added.
	 */
	private void fillField(Object t, String value, String label, int hint, boolean block) {

		boolean fromClient = StringUtils.isBlank(label) ? false : true;

		int textId = fromClient ? Strings.translate(label) : 145;

		if (PaymentConfig.isDebug()) {

			MarqueeItem labeledField = (MarqueeItem) t;

			labeledField.setTextResId(textId);
			labeledField.setText(value);
			labeledField.setVisible(value.length() > 0);

		}
		else {

			EditField editField = (EditField) t;

			editField.setLabel(textId);
			editField.setText(value);
			editField.setVisible(block || value.length() > 0);
			editField.setMaxLength(hint);
			editField.setEditable(false);

		}

		if (block || value.length() > 0) {

			addFieldToLayout(container, t);

		}

	}

	/**
	 * The suffix formatter is attached by the call that suits each field type.
	 */
	private void setFormatter(Object t, SuffixedLabel value) {

		if (PaymentConfig.isDebug()) {

			MarqueeItem labeledField = (MarqueeItem) t;
			labeledField.setTextFilter(value);

		}
		else {

			EditField editField = (EditField) t;
			editField.setValueFormatter(value);

		}

	}

	/**
	 * A MarqueeItem is added through its view, while an EditField is itself a view.
	 */
	private void addFieldToLayout(LinearLayout view, Object t) {

		if (PaymentConfig.isDebug()) {

			MarqueeItem field = (MarqueeItem) t;
			view.addView(field.getView());

		}
		else {

			view.addView((EditField) t);

		}

	}

	/**
	 * Style is reset first, so a placeholder's bold or italic style does not stay on real text.
	 */
	void setFieldText(Object t, String value) {

		if (PaymentConfig.isDebug()) {

			MarqueeItem field = (MarqueeItem) t;

			field.setBold(false);
			field.setText(value);

		}
		else {

			EditField field = (EditField) t;

			field.setItalic(false);
			field.setText(value);

		}

		// an empty due date shows a highlighted placeholder text
		if (t == expirationDateField && StringUtils.isBlank(value)) {

			String placeholder = Strings.text(188);

			if (PaymentConfig.isDebug()) {

				MarqueeItem field = (MarqueeItem) t;

				field.setBold(true);
				field.setText(placeholder);

			}
			else {

				EditField field = (EditField) t;

				field.setItalic(true);
				field.setText(placeholder);

			}

		}

	}

	/**
	 * Returns the placeholder text when the due date was empty, not an empty string.
	 */
	private String readFieldText(final Object t) {

		return PaymentConfig.isDebug() ? ((MarqueeItem) t).getText() : ((EditField) t).getText();

	}

	/**
	 * The reply is handled by QrResponseHandler, not by onResult.
	 */
	final void requestAlphanumericInput(String initialValue) {

		String[] data = new String[] { "ALPHANUMERIC", initialValue, "" };

		Font.getInstance().enqueue(Font.QR_CODE, data, new QrResponseHandler(this));

	}

	/**
	 * Sends the same status request as requestPaymentStatus without a key, but with no listener
	 * and no wait screen, and only when a transaction id exists.
	 */
	public void refreshStatus() {
		if (!StringUtils.isBlank(transactionId)) {
			String[] data = new String[] { transactionId, "XXXX", bankId };

			Font.getInstance().enqueue(4, data, null);
		}

	}
}
