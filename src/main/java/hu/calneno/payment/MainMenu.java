package hu.calneno.payment;

import activities.PFMFragmentActivity;

import hu.calneno.session.Database;
import hu.calneno.session.SettingsTable;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.Item;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.ui.SizedItem;
import hu.calneno.ui.ViewState;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

/**
 * Base menu form.
 */
public final class MainMenu extends SelectionMenu implements CallBack, SegmentListener {

	/** Logger IDentifier. */
	private static final LogTag LOG = CheckBase.createTag(MainMenu.class, -454747158);

	/** Singleton reference. */
	private static final MainMenu instance = new MainMenu();

	/**
	 * Returns an object reference to the current instance.
	 * @return an object reference to the current instance
	 */
	public static final MainMenu getInstance() {
		// Single instance built at class load; its two PFM buttons are reused on every rebuild.
		return instance;
	}

	/** The column number of the main label in the model. */
	private int labelColumn;

	/** The column number of the sub-label in the model (-1 if none). */
	private int subColumn;

	/** The column number of the item value in the model (-1 if none). */
	private int extraColumn;

	/** The column number of the item hint in the model. */
	private int valueColumn;

	/** The column number of the item note in the model (-1 if none). */
	private int noteColumn;
	
	/** The model of the menu. */
	private ViewState data;

	/** The screen to return to. */
	private BaseScreen selection;
	
	/** The object to notify when an option is selected. */
	private CallBack listener;

	private final IconButton firstButton;
	private final IconButton secondButton;

	/**
	 * Default constructor for displaying the work menu.
	 */
	private MainMenu() {
		super(-1, true);
		setRightCommand(Icons.BUTTON_ICON_BACK, 2);
		// This menu is the buttons' callback; callBack tells them apart by identity.
		firstButton = new IconButton(254, -93692, this);
		firstButton.setIcon(Icons.INCOME_EXPENSE);
		firstButton.setFontSize(0);
		firstButton.updateWidth();
		secondButton = new IconButton(255, -93692, this);
		secondButton.setIcon(Icons.BUDGET);
		secondButton.setFontSize(0);
		secondButton.updateWidth();
	}

	/**
	 * Begins menu building.
	 * @param data the model of the menu
	 * @param parent the screen to return to
	 * @param listener the object to notify when an option is selected
	 * @param labelColumn the column number of the main label in the model
	 * @param subColumn the column number of the sub-label in the model (-1 if none)
	 * @param extraColumn the column number of the item value in the model (-1 if none)
	 * @param valueColumn the column number of the item hint in the model
	 * @param noteColumn the column number of the item note in the model (-1 if none)
	 * @return the number of entries in the model
	 */
	public int bind(ViewState data,
			BaseScreen parent, CallBack listener, 
			int labelColumn, int subColumn, int extraColumn, 
			int valueColumn, int noteColumn) {
		setTitle(data.getItemCount());
		setSubTitle(data.getSelectedIndex());
		
		this.data = data;
		this.selection = parent;
		this.listener = listener;
		this.labelColumn = labelColumn;
		this.subColumn = subColumn;
		this.extraColumn = extraColumn;
		this.valueColumn = valueColumn;
		this.noteColumn = noteColumn;
		// With a segment bar, the model's selected index is reset to its mode so bar and model
		// start on the same segment.
		if (data.isVisible()) {
			data.setSelectedIndex(data.getMode());
		}
		rebuild(data.getMode());
		// getColumnCount serves as the entry count here and in rebuild.
		return data.getColumnCount();
	}

	/**
	 * Rebuilds the menu items.
	 * @param index the selected segment
	 */
	private void rebuild(int index) {
		updateSoftCommands();
		if (data.isVisible()) {
			// When shown, the bar is the first item; dispatchSelect subtracts one for it.
			SegmentBar sb = new SegmentBar(data.getBounds(), index, this);
			addItem(sb);
		}
		
		for (int i = 0; i < data.getColumnCount(); i++) {
			String label = data.getLabelForRange(labelColumn, i);
			// A column of -1 means the part is omitted; label and value columns are always read.
			String sub = subColumn > -1 ? data.getLabelForRange(subColumn, i) : null;
			String hint = extraColumn > -1 ? data.getLabelForRange(extraColumn, i) : null;
			String value = data.getLabelForRange(valueColumn, i);
			String note = noteColumn > -1 ? data.getLabelForRange(noteColumn, i) : null;
			// Local names are swapped against the constructor: extraColumn text fills the value
			// row, valueColumn text the hint. getScale is the gap, 0 meaning default.
			LabelledItem item = new LabelledItem(label, sub, hint, value, note, data.getScale());
			addItem(item);
		}
		
		// test if showing PFM buttons
		SettingsTable settings = Database.getInstance().getSettings();
		// PFM buttons need PFM enabled: the payment model may get the first button, the invoice
		// model both, each after a 9 dp spacer.
		if (settings.isPfmEnabled()) {
			// two scenarios
			if (data == PaymentTableModel.getInstance()) {
				if (settings.isPfmConstsIncomes()) {
					SizedItem spacer = new SizedItem(0, (int)Painter.dpToPx(9));
					addItem(spacer);
					addItem(firstButton);
				}
			} else if (data == InvoiceTableModel.getInstance()) {
				if (settings.isPfmConstsIncomes()) {
					SizedItem spacer = new SizedItem(0, (int)Painter.dpToPx(9));
					addItem(spacer);
					addItem(firstButton);
				}		
				if (settings.isPfmAppropriation()) {
					SizedItem spacer = new SizedItem(0, (int)Painter.dpToPx(9));
					addItem(spacer);
					addItem(secondButton);
				}
			}
		}
		// A trailing spacer is always added.
		SizedItem spacer = new SizedItem(0, (int)Painter.dpToPx(9));
		addItem(spacer);
	}

	@Override
	public void onSoftCommandPressed(int key) {
		super.onSoftCommandPressed(key);
		// Every soft command returns to the bound parent screen.
		ScreenManager.getInstance().show(selection);
	}

	/**
	 * Overrides underlying implementation to take care of segment bar exclusion.
	 * @param source the selected item
	 */
	@Override
	public void dispatchSelect(Item source) {
		// Example: with a bar, the third entry is item 3 and model index 2; the bar itself gives
		// -1 and is skipped.
		int index = indexOfItem(source);
		// take care of the existence of the segment bar
		if (data.isVisible()) {
			index--;
		}
		super.dispatchSelect(source);
		if (!data.isVisible() || index >= 0) {
			if (data.isEnabledAt(index)) {
				// return selected entry index
				if (listener != null) {
					listener.callBack(data, new Integer(index));
				}
			} else {
				// Column 0 titles the dialog, whatever labelColumn is.
				String sRemarks = data.getLabelForRange(0, index);
				// explanation text for disabled entries
				String choices = Strings.getString(166);
				String[] msg = StringUtils.split(choices, "\n", true);
				ScreenManager.getInstance().showListWithIcons(
						Strings.lookupStringId(sRemarks), msg, null, -1,
						Icons.BUTTON_ICON_BACK, 2,
						this);
			}
		}
	}

	/**
	 * Handles the PFM buttons and dialog results.
	 */
	@Override
	public void callBack(Object source, Object value) {		
			// Buttons are matched by identity; any other source, such as the disabled-entry
			// dialog, is forwarded with the model as source.
			if (source == firstButton) {
				// Incomes/expenses selected
				PFMFragmentActivity.startAnalysisActivity();
			} else if (source == secondButton) {
				// Appropriation selected
				PFMFragmentActivity.startBudgetActivity();
			} else {
				if (listener != null) {
					listener.callBack(data, value);
				}
			}
	}

	@Override
	public void onSegmentSelected(int index) {
		// The choice is stored in the model before the items are rebuilt for it.
		data.setSelectedIndex(index);
		rebuild(index);
	}

}
