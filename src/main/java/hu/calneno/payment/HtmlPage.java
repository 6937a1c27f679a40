/*
 * Singleton screen that shows a URL or inline content in a WebView held by an HtmlScrollView. show
 * stores the navigation state and loads the text, then sets the soft commands. When the text is
 * null, an error list is shown instead. Soft commands go to the optional callback, or else drive
 * navigation to the registration or main screen, and afterwards the WebView is emptied on the UI
 * thread. getContentView must have created the WebView before loadContent runs.
 */
package hu.calneno.payment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Clock;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class HtmlPage extends BaseScreen
	implements CallBack, ResultListener
{

	private final static LogTag LOG = CheckBase.createTag(HtmlPage.class, 0x98B1915B);
	private ScrollView scrollView;
	/**
	 * Package-visible so ClearHtmlTask can empty it.
	 */
	WebView webView;
	private BaseScreen returnPage;
	private boolean closeOnBack;
	private CallBack callback;

	public static final HtmlPage getInstance()
	{
		return instance;
	}

	private HtmlPage()
	{
		super(-1, true);
	}

	@Override
	public boolean isScrollable()
	{
		return false;
	}

	@Override
	protected View getContentView()
	{
		// Built lazily once and reused by every later show call.
		if(scrollView == null)
		{
			scrollView = new HtmlScrollView(this, UiThreadHelper.getInstance().getContext());
			webView = new WebView(UiThreadHelper.getInstance().getContext());
			webView.setWebViewClient(new WebViewClient());
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			scrollView.addView(webView);
		}
		return scrollView;
	}

	public void showPage(int titleId, String url, BaseScreen returnPage, int leftCommand, int rightCommand, CallBack callback, String mimeType)
	{
		show(titleId, url, returnPage, false, false, leftCommand, rightCommand, callback, mimeType);
	}

	public void showText(int titleId, String text, BaseScreen returnPage, boolean scrollable, boolean closeOnBack)
	{
		showWithMime(titleId, text, returnPage, scrollable, closeOnBack, "text/plain");
	}

	public void showWithMime(int titleId, String text, BaseScreen returnPage, boolean scrollable, boolean closeOnBack, String mimeType)
	{
		show(titleId, text, returnPage, scrollable, closeOnBack, -1, -1, null, mimeType);
	}

	public void show(int titleId, String text, BaseScreen returnPage, boolean scrollable, boolean closeOnBack, int leftCommand, int rightCommand, CallBack callback, String mimeType)
	{
		// A null text shows error text 60 with a Back command (2). Dismissing it goes through
		// callBack.
		if(loadContent(titleId, text, returnPage, scrollable, closeOnBack, leftCommand, rightCommand, callback, mimeType))
			ScreenManager.getInstance().show(this);
		else
		{
			String texts[] = StringUtils.split(Strings.getText(60), "\n", true);
			ScreenManager.getInstance().showListWithIcons(titleId, texts, null, -1, Icons.BUTTON_ICON_BACK, 2, this);
		}
	}

	private boolean loadContent(int titleId, String text, BaseScreen returnPage, boolean scrollable, boolean closeOnBack, int leftCommand, int rightCommand, CallBack callback, String mimeType)
	{
		setTitle(titleId);
		// These are stored even when loading fails, because callBack navigates by them.
		this.returnPage = returnPage;
		this.closeOnBack = closeOnBack;
		this.callback = callback;
		boolean success = false;
		if(text == null)
			success = false;
		else
		{
			success = true;
			if(text.startsWith("http://") || text.startsWith("https://"))
				webView.loadUrl(text);
			else
				webView.loadData(text, mimeType + "; charset=utf-8", null);
			// When both codes are -1, the defaults apply: with no returnPage, OK 72 and KO 26;
			// otherwise Back 2 alone. Any other pair is used as given, with the OK and KO icons.
			if(leftCommand == -1 && rightCommand == -1)
				if(returnPage == null)
				{
					setLeftCommand(Icons.BUTTON_ICON_OK, 72);
					setRightCommand(Icons.BUTTON_ICON_KO, 26);
				} else
				{
					setLeftCommand(null, -1);
					setRightCommand(Icons.BUTTON_ICON_BACK, 2);
				}
			else
			{
				setLeftCommand(Icons.BUTTON_ICON_OK, leftCommand);
				setRightCommand(Icons.BUTTON_ICON_KO, rightCommand);
			}
		}
		return success;
	}

	@Override
	public void onSoftCommandPressed(int code)
	{
		super.onSoftCommandPressed(code);
		// With a callback, it receives this page and the boxed command code, and none of the
		// built-in navigation runs.
		if(callback != null)
		{
			callback.callBack(this, Integer.valueOf(code));
			updateSoftCommands();
		} else
		{
			// Code 72: a registered user gets the wait screen and Font job 13, whose result
			// reaches onResult and then processBill; an unregistered user gets a reset
			// registration form.
			if(code == 72)
			{
				MainScreen.getInstance().updateSetting(true);
				if(Database.getInstance().getSettings().isRegistered())
				{
					ScreenManager.getInstance().show(WaitScreen.getInstance());
					Font.getInstance().enqueue(13, "", this);
				} else
				{
					RegistrationScreen.getInstance().resetForm(true);
					ScreenManager.getInstance().show(RegistrationScreen.getInstance());
				}
			} else
			if(code == 26)
				navigateBack();
			else
			if(code == 2)
				ScreenManager.getInstance().show(returnPage);
			// Emptied after every command in both branches, so the next show starts from a blank
			// view.
			updateSoftCommands();
		}
	}

	private void updateSoftCommands()
	{
		// WebView calls must run on the UI thread, so the clearing is posted to the activity.
		UiThreadHelper.getInstance().getActivity().runOnUiThread(new ClearHtmlTask(this));
	}

	private void navigateBack()
	{
		MainScreen.getInstance().updateSetting(false);
		if(Database.getInstance().getSettings().isRegistered())
			ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
		else
		{
			RegistrationScreen.getInstance().resetForm(false);
			ScreenManager.getInstance().show(RegistrationScreen.getInstance());
		}
	}

	private String readLocalized(String fileName)
	{
		String contet = null;
		byte data[] = null;
		if(data == null)
		{
			for(int tryCount = 0; tryCount < 2; tryCount++)
			{
				Clock.sleep(999L);
				if(data != null)
					break;
			}

		}
		if(data != null)
			contet = StringUtils.decodeUtf8(data);
		return contet;
	}

	@Override
	public void onResult(int errorCode, Object data)
	{
		CsekkApplication.getInstance().processBill(null);
	}

	@Override
	public void callBack(Object data1, Object data2)
	{
		// Reached when the error list from show is dismissed. closeOnBack leads to the main or
		// registration screen; otherwise returnPage is used, falling back to the main screen when
		// it is null.
		if(closeOnBack)
		{
			navigateBack();
		} else
		{
			if(returnPage == null)
				returnPage = MainScreen.getInstance().getScreen();
			ScreenManager.getInstance().show(returnPage);
		}
	}

	private static final HtmlPage instance = new HtmlPage();
}
