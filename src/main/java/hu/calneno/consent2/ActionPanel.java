/*
 * Builds a menu panel with two text rows and sends a chosen row to another screen. ItemPanel's
 * shared touch handling ends in onItemSelected on the UI thread, which picks the next screen and
 * shows it through ScreenManager. The panel is also ChoiceMenu's callback, and that callback
 * always returns to the main screen.
 */
package hu.calneno.consent2;

import hu.calneno.payment.ChoiceMenu;
import hu.calneno.payment.PeriodListScreen;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;

public final class ActionPanel extends ItemPanel implements CallBack {

	private static final LogTag logger = CheckBase.createTag(ActionPanel.class, -285488735);
	private static final ActionPanel instance = new ActionPanel();

	private static ActionPanel getInstance() {
		return instance;
	}

	private final TextRow menuItem = new TextRow(68);
	private final TextRow payItem = new TextRow(91);

	private ActionPanel() {

		super(85);

		addItem(menuItem);
		addItem(payItem);
	}

	@Override
	public void onItemSelected(final ListItem item) {
		// A row that is neither of the two falls back to MainScreen's screen, which is the login
		// flow in test mode.
		BaseScreen nextScreen = (BaseScreen) MainScreen.getInstance();

		if (item == menuItem) {
			nextScreen = PeriodListScreen.getInstance();
		} else if (item == payItem) {
			// This panel is passed as both callback arguments, and callBack ignores its
			// arguments.
			nextScreen = ChoiceMenu.getInstance().open(nextScreen, this, this, (Object) null, 91);
		}

		// ChoiceMenu.open may return null; then the current screen stays.
		if (nextScreen != null) {
			ScreenManager.getInstance().show(nextScreen);
		}
	}

	@Override
	public void callBack(Object context, Object source) {
		ScreenManager.getInstance().show(MainScreen.getInstance());
	}

}
