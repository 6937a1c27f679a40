/*
 * Presents a four-entry menu and routes each choice. Entry 0 opens the alias list, entry 1 opens
 * PIN entry, entry 2 fetches the EULA text through the request queue and shows it, and entry 3
 * asks the user to confirm a reset. callBack handles the reset answer: it keeps three settings
 * across Database.close, writes them back with the default language and an accepted EULA, then
 * starts SMS activation; any other answer shows this menu again. The back command returns to
 * InvoiceForm.
 */
package hu.calneno.payment2;

import hu.calneno.config.SessionProxy;
import hu.calneno.payment.AliasListScreen;
import hu.calneno.payment.HtmlPage;
import hu.calneno.payment.InvoiceForm;
import hu.calneno.payment.PinEntryScreen;
import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.SmsActivator;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.payment.CsekkApplication;
import hu.calneno.session.Database;
import hu.calneno.ui.Item;
import hu.calneno.ui.ListItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

/**
 * Login procedure for entering the application.
 */
public final class LoginFlow extends SelectionMenu implements CallBack, ResultListener
{
	private static final LogTag tag = CheckBase.createTag(LoginFlow.class, 698470466);

	private static final LoginFlow instance = new LoginFlow();
	public static final LoginFlow getInstance()
	{
		return instance;
	}

	/**
	 * Constructor.
	 */
	private LoginFlow()
	{
		super(208, true);
		// The order of these items fixes the indexes 0 to 3 that dispatchSelect tests.
		addItem(new ListItem(66));
		addItem(new ListItem(88));
		addItem(new ListItem(87));
		addItem(new ListItem(89));
		// Show the back/exit soft command.
		setRightCommand(Icons.BUTTON_ICON_BACK, 2);
	}

	/**
	 * Return to the invoice form.
	 */
	public void onSoftCommandPressed(final int commandId)
	{
		super.onSoftCommandPressed(commandId);
		ScreenManager.getInstance().show(InvoiceForm.getInstance());
	}

	/**
	 * Handle selected item.
	 * 
	 * @see hu.calneno.ui.SelectionMenu#dispatchSelect(hu.calneno.ui.Item)
	 */
	public void dispatchSelect(final Item selectedItem)
	{
		super.dispatchSelect(selectedItem);
		final int index = indexOfItem(selectedItem);
		if (index == 0)
			ScreenManager.getInstance().show(AliasListScreen.getInstance().startWith(this));
		else if (index == 1)
			ScreenManager.getInstance().show(PinEntryScreen.getInstance().startWith(this));
		else if (index == 2) {
			ScreenManager.getInstance().show(WaitScreen.getInstance());
			// The wait screen stays up until the reply reaches onResult, which shows the text.
			Font.getInstance().enqueue(8, "EULA", this);
		} else if (index == 3) {
			String[] pageLines;
			// Test mode shows a different confirmation text.
			if (SessionProxy.getInstance().isTestMode())
				pageLines = StringUtils.split(Strings.getString(220), "\n", true);
			else
				pageLines = StringUtils.split(Strings.getString(97), "\n", true);
			// The OK button carries string 33, which callBack compares against to spot a
			// confirmed reset.
			ScreenManager.getInstance().showListWithIcons(89, pageLines, Icons.BUTTON_ICON_OK,
					33, Icons.BUTTON_ICON_KO, 32, this);
		}
	}

	/**
	 * Process user answer for info message.
	 * 
	 * @see hu.calneno.util.CallBack#callBack(java.lang.Object, java.lang.Object)
	 */
	public void callBack(final Object target, final Object param)
	{
		// Only answers from the current menu screen are handled; calls from other targets do
		// nothing.
		if (target == ScreenManager.getInstance().getMenu()) {
			if (param == Strings.getString(33)) {
				// Keep these values from the settings
				// so that they will not be erased.
				final String stored = Database.getInstance().getSettings().getPaymentVerificationEmail(null);
				final boolean paymentVerificationChecked = Database.getInstance().getSettings().isPaymentVerificationChecked();
				final boolean marketingAccepted = Database.getInstance().getSettings().isMarketingAccepted();

				// The settings are written after the close, so the three reads above must stay
				// before it.
				Database.getInstance().close();
				Database.getInstance().getSettings().setPaymentVerificationEmail(stored);
				Database.getInstance().getSettings().setPaymentVerificationChecked(paymentVerificationChecked);
				Database.getInstance().getSettings().setMarketingAccepted(marketingAccepted);
				// Besides the kept values, the language is set to the default and the EULA is
				// marked accepted.
				Database.getInstance().getSettings().setLanguage(Strings.getDefault());
				Database.getInstance().getSettings().setEulaAccepted(true);
				
				Database.getInstance().isCreated();
				// Activation starts only after the settings are rewritten.
				SmsActivator.getInstance().startActivation();
			} else {
				ScreenManager.getInstance().show(this);
			}
		}
	}

	/**
	 * Display EULA text.
	 * 
	 * @see hu.calneno.payment.ResultListener#onResult(int, java.lang.Object)
	 */
	public void onResult(final int tag, final Object result)
	{
		String message = null;
		// Only a String[] result supplies a message, taken from its second element; any other
		// result passes null to showText.
		if (result instanceof String[]) {
			// Catch possible errors.
			String[] resultList = (String[])result;
			message = resultList[1];
		}
		HtmlPage.getInstance().showText(87, message, this, true, false);
	}
}
