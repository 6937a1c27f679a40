/*
 * Builds a singleton payment page where the user types or picks an account number and chooses one
 * of three fixed HUF amounts, then submits them as a prefilled transaction. onContentAttached
 * creates the number field, the clear and menu buttons and the amount rows, and onValueChanged
 * keeps only the changed row checked. refresh loads the most recent number through
 * RecentAccountList and shows the menu button only when one exists. The OK command passes a
 * template row to BillPaymentForm and records the number as most recent; the menu button opens
 * RecentAccountList, whose selection comes back through setUserAccountNumber.
 */
package hu.calneno.account;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hu.calneno.payment.BillPaymentForm;
import hu.calneno.payment.MainScreen;
import hu.calneno.payment.Strings;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ChangeListener;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionListener;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

/**
 * Enter account payment data.
 */
public final class AccountPaymentView extends ContentPage
	implements View.OnClickListener, ChangeListener, SelectionListener
{
	private static final LogTag tag = CheckBase.createTag(AccountPaymentView.class, 1294452545);

	/**
	 * Each entry serves twice: with " HUF" appended it labels a row, and as it stands it is the
	 * submitted amount. Positions must match amountOptions, since getSelectedAmount maps a row
	 * index straight to this array.
	 */
	private static final String[] amountValues = new String[] {
		"3000",
		"5000",
		"10000"
	};

	/**
	 * Eager singleton; the private constructor means every caller shares this one page and its
	 * widget fields.
	 */
	private static final AccountPaymentView instance = new AccountPaymentView();
	public static final AccountPaymentView getInstance()
	{
		return instance;
	}

	private EditField uanField;
	private Button clearButton;
	private Button menuButton;
	private CheckBoxRow[] amountOptions;
	/**
	 * Set while onValueChanged updates the rows, so that a nested call made during that loop
	 * returns at once instead of looping again.
	 */
	private boolean updatingSelection;
	
	private AccountPaymentView()
	{
		super(186);
		// Command id 1 is the one onSoftCommandPressed treats as submit; any other id, such as 2
		// here, returns to the main screen.
		setLeftCommand(Icons.BUTTON_ICON_OK, 1);
		setRightCommand(Icons.BUTTON_ICON_BACK, 2);
	}

	/**
	 * Add extra content: user account number, amount.
	 * 
	 * @see hu.calneno.ui.ContentPage#onContentAttached(android.widget.LinearLayout)
	 */
	@Override
	protected void onContentAttached(final LinearLayout parent)
	{
		super.onContentAttached(parent);

		LinearLayout line = new LinearLayout(getContext());
		line.setOrientation(LinearLayout.HORIZONTAL);

		LabelView label = new LabelView(Strings.localize("+"));
		label.fitWidth();
		// The row weights are label 1, field 8, clear 1 and menu 1, so the field gets 8 of 11
		// parts of the line's width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.gravity = Gravity.CENTER;
		label.setLayoutParams(lp);
		line.addView(label);

		// Add account number field.
		uanField = new EditField(-1, "", 32,
				false, true, true, this);
		LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 8);
		uanField.setLayoutParams(fp);
		line.addView(uanField);

		// Add clear button.
		clearButton = new Button(getContext());
		clearButton.setText("X");
		clearButton.setOnClickListener(this);
		lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.gravity = Gravity.BOTTOM;
		clearButton.setLayoutParams(lp);
		line.addView(clearButton);

		// Add menu button.
		menuButton = new Button(getContext());
		menuButton.setText("\u2261");
		menuButton.setOnClickListener(this);
		lp = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.gravity = Gravity.BOTTOM;
		menuButton.setLayoutParams(lp);
		line.addView(menuButton);

		parent.addView(new LabelView(187));
		parent.addView(line);

		parent.addView(new LabelView(21));
		// The rows exist only after this method runs, so refresh, onValueChanged and
		// getSelectedAmount rely on the content being attached first.
		amountOptions = new CheckBoxRow[amountValues.length];
		for (int i = 0; i < amountOptions.length; ++i) {
			// Only the first row starts checked, so the default amount is "3000".
			amountOptions[i] = new CheckBoxRow(Strings.localize(amountValues[i] + " HUF"), 
					i == 0);
			amountOptions[i].setValueChangedListener(this);
			parent.addView(amountOptions[i]);
		}
	}

	/**
	 * Automatically deselect other options.
	 * 
	 * @see hu.calneno.ui.ChangeListener#onValueChanged(java.lang.Object)
	 */
	public void onValueChanged(final Object source)
	{
		if (updatingSelection)
			return;
		updatingSelection = true;
		if (source instanceof CheckBoxRow) {
			for (int i = 0; i < amountOptions.length; ++i) {
				// Clicking the "10000" row sets rows 0 and 1 unchecked and row 2 checked. Since
				// the source is always set true, a row cannot be unchecked by clicking it again.
				amountOptions[i].setChecked(amountOptions[i] == source);
			}
		}
		updatingSelection = false;
	}

	private String getSelectedAmount()
	{
		// Returns the first checked row's value and falls back to the first amount when none is
		// checked, so the result is never null.
		for (int i = 0; i < amountOptions.length; ++i) {
			if (amountOptions[i].isChecked())
				return amountValues[i];
		}
		return amountValues[0];
	}
	
	/**
	 * Show the most recent account number.
	 * 
	 * @see hu.calneno.ui.ContentPage#refresh()
	 */
	public BaseScreen refresh()
	{
		// RecentAccountList.refresh re-reads the stored list and sets its cached first entry, so
		// it must run before getMostRecentUAN.
		RecentAccountList.getInstance().refresh();
		String mostRecentUan = RecentAccountList.getInstance().getMostRecentUAN();
		// With no recent number the field is emptied and the menu button hidden, because the list
		// it opens would have nothing to pick.
		if (StringUtils.isBlank(mostRecentUan)) {
			uanField.setText("");
			menuButton.setVisibility(View.GONE);
		} else {
			uanField.setText(mostRecentUan);
			menuButton.setVisibility(View.VISIBLE);
		}
		return super.refresh();
	}

	/**
	 * Submit payment.
	 * 
	 * @see hu.calneno.ui.ContentPage#onSoftCommandPressed(int)
	 */
	public void onSoftCommandPressed(int commandId)
	{
		super.onSoftCommandPressed(commandId);
		// The keyboard is hidden before either branch switches screens.
		uanField.hideKeyboard();
		if (commandId == 1) {
			// Only the selected amount and the field text come from the user; every other argument
			// of newRecord is fixed.
			String amount = getSelectedAmount();
			
			Row row = Database.getInstance().getTemplates().newRecord("WS01", 
					"", Strings.getString(186), amount,
					"HUF", uanField.getText(), null, null,
					Strings.getString(187), null, null, "10191",
					null, "BULL6", "0001", null, null, "HUFOL",
					true, false, 100, 1000000000L, 100,
					null, null,
					null, null, null, null,
					null);
			ScreenManager.getInstance().show(
					BillPaymentForm.getInstance().showTransaction(row, false, false, null, this, Icons.BUTTON_ICON_OK,
							27, false));
			// The number is saved as most recent as soon as the form is shown, whatever the user
			// then does in that form.
			RecentAccountList.getInstance().setMostRecentUAN(uanField.getText());
		} else {
			ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
		}
	}

	/**
	 * Menu has no selection.
	 * 
	 * @see hu.calneno.ui.SelectionListener#onSelected(int)
	 */
	public void onSelected(int optionId)
	{
		// Nothing to do
	}

	/**
	 * Clear the account number or show the recent accounts.
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View view)
	{
		// Any view other than clearButton, which here means menuButton, opens the refreshed recent
		// list.
		if (view == clearButton)
			uanField.setText("");
		else
			ScreenManager.getInstance().show(RecentAccountList.getInstance().refresh());
	}

	/**
	 * Set account number.
	 * 
	 * @param uan
	 */
	protected void setUserAccountNumber(String uan)
	{
		// Called from RecentAccountList.dispatchSelect with the chosen entry, before that class
		// shows this page again.
		uanField.setText(uan);
	}
}
