/*
 * Builds one shared screen that shows a transaction's recurring values read-only and submits it.
 * onContentAttached creates the title, an amount label and one read-only field per frequency value
 * id. open then stores the transaction and fills them, so it needs the content attached first. The
 * submit button reaches updateSoftCommands through SubmitCallback, which shows a wait screen and
 * enqueues a request whose answer arrives in onResult. Success records the transaction id and
 * returns home; a failure shows a message that returns here when dismissed.
 */
package hu.calneno.recurring;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.calneno.payment.Home;
import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

public final class SubmitScreen extends ContentPage implements ResultListener {

	/**
	 * Object logger
	 */
	private static final LogTag log = CheckBase.createTag(SubmitScreen.class, -74619968);

	private static final SubmitScreen instance = new SubmitScreen();
	private LabelView amountLabel;
	private EditField[] fields;
	private XmlNode transaction;

	public final static SubmitScreen getInstance() {
		return instance;
	}

	private SubmitScreen() {
		super(-1);
	}

	@Override
	protected void onContentAttached(final LinearLayout layout) {
		super.onContentAttached(layout);

		final float titleTextSize = Painter.pxToDp(23f);
		final float margin = Painter.pxToDp(33f);

		// add Title
		final TextView txt = new TextView(layout.getContext());
		txt.setText(Strings.get(239));
		txt.setGravity(Gravity.CENTER);
		txt.setTextColor(0xFFFF0000);
		txt.setTextSize(titleTextSize);
		txt.setTypeface(Typeface.DEFAULT_BOLD);
		txt.setBackgroundColor(0xCC999999);
		txt.setPadding((int)margin, (int)margin, (int)margin, (int)margin);
		layout.addView(txt);
		layout.addView(new FixedSizeSpacer(0f, PADDING));

		amountLabel = new LabelView(240, true);
		amountLabel.setAlign(0);
		amountLabel.setColor(3);
		layout.addView(amountLabel);
		layout.addView(new FixedSizeSpacer(0f, PADDING));

		LabelView label = new LabelView(225);
		layout.addView(label);
		layout.addView(new FixedSizeSpacer(0f, PADDING));

		// read frequency labels
		final int[] labelIds = RecurringRules.frequencyValueIds;
		// One field per frequency value id; open fills them from recurringKeys by the same index,
		// so keys needs at least as many entries.
		fields = new EditField[labelIds.length];
		for (int i = 0; i < labelIds.length; i++) {
			fields[i] = new EditField(labelIds[i], "", 10, false,  false,  false, true, this, true);
			fields[i].setEditable(false);
			layout.addView(fields[i]);
		}

		layout.addView(new FixedSizeSpacer(0f, PADDING * 3));
		layout.addView(new IconButton(241, 0xFFFE9204, new SubmitCallback(this)).getView());
	}

	final void updateSoftCommands() {
		// show wait until finished
		ScreenManager.getInstance().show(WaitScreen.getInstance());
		// submit
		final String transactionId = XmlDocumentParser.getString(transaction, "TransactionID");
		// The answer to this request comes back through onResult, with this screen as the
		// listener.
		Font.getInstance().enqueue(27, transactionId, this);
	}

	@Override
	public void onResult(final int requestId, final Object result) {
		// A plain String is shown as an error. A String array holds the response code at index 0
		// and its text at index 1, so it needs at least two entries. Other result types are
		// ignored.
		if (result instanceof String) {
			showMessage((String) result);
		} else if (result instanceof String[]) {
			String[] values = (String[]) result;
			final String responseCode = values[0];
			final String responseText = values[1];

			// Only the code "0" counts as success; a null code fails, because "0" is not null.
			if (StringUtils.equalsOrBothNull(responseCode, "0")) {
				// remember the submitted id and go back to the home screen
				RecurringRules.addTransactionId(XmlDocumentParser.getString(transaction, "TransactionID"));
				Home.getInstance().updateRecurringButton();
				ScreenManager.getInstance().show(Home.getInstance());
			} else {
				showMessage(responseText);
			}
		}
	}

	private void showMessage(final String message) {
		// set default message if none available
		String msg = StringUtils.isBlank(message) ? Strings.get(195) : message;
		// show message
		ScreenManager.getInstance().showMessage(43, msg, null, -1, Icons.BUTTON_ICON_OK, 1, new DismissCallback(this, this));
	}

	public BaseScreen open(final int titleId, final XmlNode transaction) {
		// save data
		setTitle(titleId);
		this.transaction = transaction;
		// The sequence number is appended to the text for 240 before formatting.
		amountLabel.setLabel(Strings.format(Strings.get(240) + RecurringRules.getSeqNo(transaction)));
		String[] keys = RecurringRules.recurringKeys;
		for (int i = 0; i < fields.length; i++){
			String value = RecurringRules.getRecurringValue(keys[i], transaction);
			fields[i].setText(value);
		}
		return super.refresh();
	}

	@Override
	public void onSoftCommandPressed(final int commandType) {
		super.onSoftCommandPressed(commandType);
		// Every soft command leads back home after the base handling.
		ScreenManager.getInstance().show(Home.getInstance());
	}

	@Override
	protected void onBackWithoutCommand() {
		// Back goes home directly, without calling the base handling.
		ScreenManager.getInstance().show(Home.getInstance());
	}
}
