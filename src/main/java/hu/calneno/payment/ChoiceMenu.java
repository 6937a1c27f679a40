/*
 * Singleton language picker, reused through open, which sets the title, the back or cancel command
 * and a one-shot callback. Selecting an item stores its index both in the settings and in Strings.
 * With no returnPage, the selection is reported to the callback. Otherwise the wait screen is
 * shown and a language change is queued on Font, whose onResult lists an error text or returns to
 * returnPage.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;

import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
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
 * Singleton menu of the labels from Strings.getLanguageCodes(), filled once in the constructor.
 */
public final class ChoiceMenu extends SelectionMenu
	implements CallBack, ResultListener
{

	private final static LogTag LOG = CheckBase.createTag(ChoiceMenu.class, 0x9BA5777);
	private CallBack callback;
	private Object callbackArg1;
	private Object callbackArg2;
	private BaseScreen returnPage;

	public final static ChoiceMenu getInstance()
	{
		return instance;
	}

	private ChoiceMenu()
	{
		super(-1, true);
		for(int i = 0; i < Strings.getLanguageCodes().length; i++)
			addItem(new ListItem(Strings.getLanguageCodes()[i]));

	}

	/**
	 * A null returnPage means there is no screen to go back to, so the right command becomes KO
	 * with code 3, which onSoftCommandPressed turns into finishing with result false.
	 */
	public BaseScreen open(BaseScreen returnPage, CallBack callback, Object callbackArg1, Object callbackArg2, int titleId)
	{
		setTitle(titleId);
		this.returnPage = returnPage;
		Bitmap icon = Icons.BUTTON_ICON_BACK;
		int code = 2;
		if(returnPage == null)
		{
			icon = Icons.BUTTON_ICON_KO;
			code = 3;
		}
		setRightCommand(icon, code);
		this.callback = callback;
		this.callbackArg1 = callbackArg1;
		this.callbackArg2 = callbackArg2;
		return this;
	}

	@Override
	public void dispatchSelect(Item menuItem)
	{
		super.dispatchSelect(menuItem);
		// The index follows the order of getLanguageCodes used by the constructor, so the settings
		// and Strings get the same language position.
		final int choice = getLastSelectedIndex();
		Database.getInstance().getSettings().setLanguage(choice);
		Strings.setLanguage(choice);
		if(returnPage == null)
		{
			callback.callBack(callbackArg1, callbackArg2);
			// Cleared so the callback runs at most once; open must be called again to supply a new
			// one.
			callback = null;
			callbackArg1 = callbackArg2 = null;
		} else
		{
			ScreenManager.getInstance().show(WaitScreen.getInstance());
			Font.getInstance().enqueue(Font.CHANGE_LANG, null, this);
			// The menu is rebuilt right away, while the font change still runs through the queue.
			MainScreen.getInstance().rebuildMenu();
		}
		Database.getInstance().isCreated();
	}

	@Override
	public void onSoftCommandPressed(int code)
	{
		super.onSoftCommandPressed(code);
		if(code == 2)
			ScreenManager.getInstance().show(returnPage);
		else
			CsekkApplication.getInstance().finishWithResult(false);
	}

	@Override
	public void onResult(int errorCode, Object data)
	{
		// A String result is treated as a message: it is shown as rows, and dismissing it comes
		// back through callBack.
		if(data instanceof String)
		{
			String texts[] = StringUtils.split((String) data, "\n", true);
			ScreenManager.getInstance().showList(0x2B, texts, this);
		} else
			ScreenManager.getInstance().show(returnPage);
	}

	@Override
	public void callBack(Object data1, Object arg2)
	{
		// If the caller is ScreenManager's current menu, this picker is shown again; any other
		// caller returns to returnPage.
		if(data1 == ScreenManager.getInstance().getMenu())
			ScreenManager.getInstance().show(this);
		else
			ScreenManager.getInstance().show(returnPage);
	}

	private final static ChoiceMenu instance = new ChoiceMenu();
}
