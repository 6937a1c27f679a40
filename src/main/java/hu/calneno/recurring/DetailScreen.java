/*
 * Builds one shared screen that shows the value RecurringRules returns for each recurring key of a
 * transaction, one row per key, and lets the user reveal each row's field through a toggle.
 * onContentAttached creates the header, four rows and two buttons once. open then stores a
 * transaction and a return page in shared fields and refills each row, so it must run after the
 * content is attached. Row toggles report to ToggleCallback, the header link to RowClickListener,
 * and both buttons to callBack.
 */
package hu.calneno.recurring;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.Strings;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.TextItem;
import hu.calneno.ui.ToggleCheckBox;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;
import hu.calneno.xml.XmlNode;

public final class DetailScreen extends ContentPage implements CallBack {
	/**
	 * The same three ids are reused in every row; lookups stay unambiguous because fillRow and
	 * getFieldValue search only inside one row's own view tree.
	 */
	private static final int ROW_ID = 7777;
	private static final int FIELD_VIEW_ID = 6666;
	private static final int TOGGLE_ID = 8888;

	/**
	 * Object logger
	 */
	private static final LogTag log = CheckBase.createTag(DetailScreen.class, 768364172);
	/**
	 * Single shared instance: each call to open overwrites transaction and page, so only the most
	 * recently opened transaction is shown.
	 */
	private static final DetailScreen instance = new DetailScreen();
	/**
	 * rows and toggles share the same index and are only filled in onContentAttached; they stay
	 * null until then.
	 */
	private View[] rows;
	private ToggleCheckBox[] toggles;
	/**
	 * Package-private so RowClickListener can read the current transaction when its link is
	 * clicked.
	 */
	XmlNode transaction;
	private BaseScreen page;

	private LabelView headerLabel;

	public final static DetailScreen getInstance() {
		return instance;
	}

	private DetailScreen() {
		super(224);
	}

	@Override
	protected void onBackWithoutCommand() {
		super.onBackWithoutCommand();
		// Returns to the page passed to the most recent open call.
		ScreenManager.getInstance().show(page);
	}

	public BaseScreen open(final int titleId, final XmlNode transaction, final BaseScreen page) {
		setTitle(titleId);
		// save newly requested data
		this.transaction = transaction;
		this.page = page;
		// init fields
		boolean isModifiable = RecurringRules.areConditionsModifiable(transaction);
		String[] keys = RecurringRules.recurringKeys;
		// fill up fields and disable labels/toggles if needed
		for (int i = 0; i < keys.length; i++){
			String value = RecurringRules.getRecurringValue(keys[i], transaction);
			this.fillRow(i, value, isModifiable);
		}
		// show or hide header label
		headerLabel.setVisibility(isModifiable ? View.VISIBLE : View.GONE);
		return super.refresh();
	}

	@Override
	protected void onContentAttached(final LinearLayout layout) {
		super.onContentAttached(layout);
		
		// new wrapper layout
		final Context applicationContext = UiThreadHelper.getInstance().getContext();
		final LinearLayout children = new LinearLayout(applicationContext);
		children.setOrientation(LinearLayout.VERTICAL);
		// header panel containing Title and a Sub-title
		LinearLayout header = new LinearLayout(applicationContext);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setBackgroundColor(0xFFD4FFA0);
		{
			TextItem txt;
			txt = new TextItem(226);
			txt.setFont(FontStyle.getStyleAt(0, 0, 0));
			txt.setCentered(true);
			header.addView(txt.getView());
			// clickable link
			SpannableString content = new SpannableString(Strings.get(246));
			// Underlines the whole text, from index 0 to its length, so the label reads as a link.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);			
			final TextView linkLabel = new TextView(applicationContext);
			linkLabel.setText(content);
			linkLabel.setTextColor(0xFF0000FF);
			// The screen is passed both as parent and as the page the setup screen is given to
			// return to.
			linkLabel.setOnClickListener(new RowClickListener(this, this));
			header.addView(linkLabel);
			// set layout parameters explicitly 
			final LinearLayout.LayoutParams linkLayoutParams = (LinearLayout.LayoutParams) linkLabel.getLayoutParams();
			linkLayoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			linkLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
			txt = new TextItem(227);
			txt.setFont(FontStyle.getStyleAt(0, 0, 0));
			txt.setCentered(true);
			header.addView(txt.getView());
			// label
			this.headerLabel = new LabelView(228, true);
			this.headerLabel.setSize(0);
			this.headerLabel.setCentered(true);
			this.headerLabel.setColor(3);
			header.addView(this.headerLabel);
		}
		header.addView(new FixedSizeSpacer(0f, 9f));
		children.addView(header);
		
		children.addView(new FixedSizeSpacer(0f, 19f));

		// Fixed row count; open, fillRow and getFieldValue index into rows and toggles, so every
		// key index must stay below four.
		int itemCount = 4;
		rows = new View[itemCount];
		toggles = new ToggleCheckBox[itemCount];

		// setup layout
		for (int i = 0; i < rows.length; i++) {
			rows[i] = addRow(children, i);
		}

		// wrap everything in parent layout for keeping scroll view and buttons
		// separate
		LinearLayout parentLayout = new LinearLayout(applicationContext);
		parentLayout.setOrientation(LinearLayout.VERTICAL);
		parentLayout.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// scroll view
		ScrollView scroll = new ScrollView(applicationContext);
		scroll.addView(children);
		parentLayout.addView(scroll);
		LinearLayout.LayoutParams scrollLayoutParams = (LinearLayout.LayoutParams) scroll.getLayoutParams();
		// Zero height with weight 1 gives the scroll view whatever height the spacers and buttons
		// leave, so the buttons stay fixed below it instead of scrolling away.
		scrollLayoutParams.height = 0;
		scrollLayoutParams.weight = 1.0f;
		parentLayout.addView(new FixedSizeSpacer(0f, Painter.dpToPx(33f)));
		// buttons
		IconButton button;
		// callBack treats an id of 244 as this button; any other id takes its other branch.
		button = new IconButton(244, IconButton.ACCENT_COLOR, this);
		parentLayout.addView(button.getView());
		((LinearLayout.LayoutParams) button.getView().getLayoutParams()).gravity = Gravity.CENTER;
		parentLayout.addView(new FixedSizeSpacer(0f, Painter.dpToPx(9f)));
		button = new IconButton(245, 0xFFFE9204, this);
		parentLayout.addView(button.getView());
		((LinearLayout.LayoutParams) button.getView().getLayoutParams()).gravity = Gravity.CENTER;
		parentLayout.addView(new FixedSizeSpacer(0f, Painter.dpToPx(9f)));
		// and parent layout in content holder
		layout.addView(parentLayout);
	}

	@Override
	public void callBack(final Object data, final Object id) {
		// id must be an Integer. 244 asks the invoice form to update its soft commands; any other
		// value unchecks recurring on the form and goes back to the stored page.
		if (((Integer) id).intValue() == 244) {
			InvoiceForm.getInstance().updateSoftCommands();
		} else {
			InvoiceForm.getInstance().uncheckRecurring();
			ScreenManager.getInstance().show(page);
		}
	}

	private View addRow(final LinearLayout children, final int index) {
		View row = this.createRow(index, RecurringRules.frequencyLabelIds[index], RecurringRules.frequencyValueIds[index], "", true);
		children.addView(row);
		// add some space before next item
		children.addView(new FixedSizeSpacer(0f, 6f));
		return row;
	}

	private void fillRow(final int index, final String value, final boolean enabled) {
		View row = rows[index];
		//EditField
		EditField field = (EditField) row.findViewById(FIELD_VIEW_ID);
		field.setText(value);
		field.setEditable(enabled);
		// Modifiable rows hide the field until their toggle is checked; read-only rows show it at
		// once and hide the label row.
		field.setVisibility(enabled ? View.GONE : View.VISIBLE);
		row.findViewById(ROW_ID).setVisibility(enabled ? View.VISIBLE : View.GONE);
		//Toggle Check Box
		ToggleCheckBox chkBox = toggles[index];
		// Unchecking each toggle on every open clears state left from a previous transaction,
		// since ToggleCallback never hides a revealed field again.
		chkBox.setChecked(false);
	}

	private View createRow(final int index, final int labelId, final int hintId, final String value, final boolean withToggle) {
		// get application context
		final Context applicationContext = UiThreadHelper.getInstance().getContext();
		// wrapper
		final FrameLayout rowLayout = new FrameLayout(applicationContext);
		// add field
		EditField edit = new EditField(hintId, value, 10, false,  false,  false, true, this, true);
		edit.setId(FIELD_VIEW_ID);
		rowLayout.addView(edit);
		//create parent linear layout for text label and toggle
		LinearLayout labelLayout = new LinearLayout(applicationContext);
		labelLayout.setOrientation(LinearLayout.HORIZONTAL);
		labelLayout.setId(ROW_ID);
		{// add text label
			final TextView chkLabel = new TextView(applicationContext);
			chkLabel.setText(Strings.get(labelId));
			chkLabel.setTextColor(0xFF000000);
			chkLabel.setBackgroundColor(0xFFFFFFFF);
			chkLabel.setPadding(6, 0, 0, 0);
			labelLayout.addView(chkLabel);
			// set layout parameters explicitly 
			final LinearLayout.LayoutParams linkLayoutParams = (LinearLayout.LayoutParams) chkLabel.getLayoutParams();
			// Zero width with weight 1 lets the label take all width the spacer and toggle leave.
			linkLayoutParams.width = 0;
			linkLayoutParams.weight = 1.0f;
			linkLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		}
		labelLayout.addView(new FixedSizeSpacer(6, 0));
		{// add toggle
			// Each toggle gets its own callback bound to this row's field and label row, so
			// checking it swaps only this row.
			final ToggleCheckBox toggle = new ToggleCheckBox(-1, new ToggleCallback(this, edit, labelLayout));
			labelLayout.addView(toggle.getView());
			toggle.getView().setId(TOGGLE_ID);
			// Stored at the row's index so fillRow can reset it; the toggles array must exist
			// before createRow runs.
			this.toggles[index] = toggle;
			((LinearLayout.LayoutParams) toggle.getView().getLayoutParams()).gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		}
		rowLayout.addView(labelLayout);
		// addRow always passes true, so every row starts with its label row shown; fillRow
		// overrides this on each open.
		if (withToggle){
			edit.setVisibility(View.GONE);
			labelLayout.setVisibility(View.VISIBLE);
		}else{
			edit.setVisibility(View.VISIBLE);
			labelLayout.setVisibility(View.GONE);
		}
		return rowLayout;
	}

	/**
	 * Maps the key to its row index and returns that row's field text whether or not the field is
	 * visible; a key at index 2, for example, reads rows[2].
	 */
	public String getFieldValue(final String recurringKey) {
		final int index = RecurringRules.frequencyIndex(recurringKey);
		EditField field = (EditField) rows[index].findViewById(FIELD_VIEW_ID);
		return field.getText();
	}
}
