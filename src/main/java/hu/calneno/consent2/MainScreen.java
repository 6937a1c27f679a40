/*
 * Assembles the main screen as a fixed, non-scrolling list of menu panels separated by 25-unit
 * spacers. In test mode both getInstance and refresh hand over to the login flow. The payment
 * services panel appears only while the session is not authenticated.
 */
package hu.calneno.consent2;

import hu.calneno.config.SessionProxy;
import hu.calneno.payment2.LoginFlow;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ItemList;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SizedItem;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class MainScreen extends ItemList {

	private static final LogTag logger = CheckBase.createTag(MainScreen.class, 1385254543);

	private static final MainScreen instance = new MainScreen();

	public static final BaseScreen getInstance() {
		return SessionProxy.getInstance().isTestMode() ? (BaseScreen) LoginFlow.getInstance() : (BaseScreen) instance;
	}

	private MainScreen() {
		super(6, true);

		setRightCommand(Icons.BUTTON_ICON_BACK, 2);
	}

	@Override
	public BaseScreen refresh() {

		// Returns the login flow's refreshed screen without adding any items to this list.
		if (SessionProxy.getInstance().isTestMode()) {
			return (BaseScreen) LoginFlow.getInstance().refresh();
		}

		updateSoftCommands();

		addItem(new SizedItem(0, 25));

		if (!SessionProxy.getInstance().isAuthenticated()) {
			addItem(PaymentServicesMenu.getInstance().self());
			addItem(new SizedItem(0, 25));
		}


		addItem(LegalMenu.getInstance().self());
		addItem(new SizedItem(0, 25));

		addItem(MarketingMenu.getInstance().self());
		addItem(new SizedItem(0, 25));

		addItem(LanguageMenu.getInstance().self());
		addItem(new SizedItem(0, 25));

		addItem(PreferencesMenu.getInstance().self());
		addItem(new SizedItem(0, 25));

		addItem(SubscriptionMenu.getInstance().self());
		addItem(new SizedItem(0, 25));

		return super.refresh();
	}


	@Override
	public void onSoftCommandPressed(final int id) {
		super.onSoftCommandPressed(id);
		// Runs for every soft command id after the base handling, so any command, not just the
		// back one set in the constructor, leads to the payment main screen.
		ScreenManager.getInstance().show(hu.calneno.payment.MainScreen.getInstance().getScreen());
	}

	@Override
	public boolean isScrollable() {
		return false;
	}
}
