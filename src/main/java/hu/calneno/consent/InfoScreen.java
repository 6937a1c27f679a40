/*
 * Singleton screen that shows the EULA text or page, offers a button for sending it by email, and
 * routes its two soft commands. getContentView builds the view once: a scroll container holding
 * the email button between spacers, above a WebView. prepare fills the view and records the screen
 * to return to and an optional listener. With a listener set, each soft command goes to that
 * listener; without one, 72 opens a confirmation dialog and 184 returns to the recorded screen.
 * The email button leads to callBack, which queues request 28 with the stored email; onResult
 * shows the reply.
 */
package hu.calneno.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class InfoScreen extends BaseScreen implements CallBack,
		ResultListener {
	private static final LogTag LOG = CheckBase.createTag(InfoScreen.class, 1114286624);
	private static final InfoScreen INSTANCE = new InfoScreen();
	private WebView webView;
	/**
	 * This is the screen that updateSoftCommands shows again; each prepare replaces it.
	 */
	private BaseScreen pendingScreen;
	private CallBack resultListener;
	private ScrollView scrollView;
	private IconButton actionButton;

	protected static final InfoScreen getInstance() {
		return INSTANCE;
	}

	private InfoScreen() {
		super(-1, true);
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	protected View getContentView() {
		if (this.scrollView == null) {
			this.scrollView = new ScrollContainer(this, UiThreadHelper
					.getInstance().getContext());
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(1);
			linearLayout.addView(new FixedSizeSpacer(0.0F, ContentPage.PADDING));
			this.actionButton = new IconButton(252, -6710887, this);
			linearLayout.addView(this.actionButton.getView());
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.actionButton
					.getView().getLayoutParams();
			layoutParams.gravity = 17;
			linearLayout.addView(new FixedSizeSpacer(0.0F, ContentPage.PADDING));
			this.webView = new WebView(getContext());
			this.webView.setWebViewClient(new WebViewClient());
			this.webView.getSettings().setDefaultTextEncodingName("utf-8");
			linearLayout.addView(this.webView);
			this.scrollView.addView(linearLayout);
		}
		return scrollView;
	}

	protected void show(String content, BaseScreen baseScreen, CallBack callback) {
		ScreenManager.getInstance().show(prepare(content, baseScreen, callback));
	}

	private BaseScreen prepare(String content, BaseScreen baseScreen,
			CallBack callback) {
		setTitle(87);
		this.pendingScreen = baseScreen;
		this.resultListener = callback;
		// actionButton and webView exist only after getContentView has run, so the view must be
		// built before prepare. The button's visibility depends on whether a verification email is
		// stored.
		String email = getEmail();
		this.actionButton.getView().setVisibility(
				StringUtils.isBlank(email) ? 8 : 0);
		if (content.startsWith("http://") || content.startsWith("https://"))
			this.webView.loadUrl(content);
		else
			this.webView.loadData(content, "text/plain; charset=utf-8", null);
		setLeftCommand(Icons.BUTTON_ICON_OK, 72);
		setRightCommand(Icons.BUTTON_ICON_KO, 184);
		return refresh();
	}

	@Override
	public void onSoftCommandPressed(int commandId) {
		super.onSoftCommandPressed(commandId);
		// With a listener such as EulaAcceptListener, the listener alone decides what 72 and 184
		// do. Ids other than these two are also forwarded to it.
		if (this.resultListener != null) {
			this.resultListener.callBack(this, commandId);
		} else {
			if (commandId == 72)
				showErrorDialog();
			else if (commandId == 184) {
				updateSoftCommands();
			}
		}
	}

	final void updateSoftCommands() {
		ScreenManager.getInstance().show(pendingScreen);
		finishScreen();
	}

	private void showErrorDialog() {
		Context context = UiThreadHelper.getInstance().getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle(Strings.get(87));
		builder.setMessage(Strings.get(250));
		// The positive button leads to the consent screen through OkListener; the negative one
		// returns through CancelListener.
		builder.setPositiveButton(Strings.get(72), new OkListener(this,
				this));
		builder.setNegativeButton(Strings.get(184), new CancelListener(
				this));
		Painter.showDialog(builder, context);
	}

	final void finishScreen() {
	}

	private String getEmail() {
		return Database.getInstance().getSettings().getPaymentVerificationEmail(null);
	}

	@Override
	public void callBack(Object sender, Object result) {
		// The email button is constructed with this screen as its CallBack argument.
		ScreenManager.getInstance().show(WaitScreen.getInstance());
		Font requestQueue = Font.getInstance();
		String email = getEmail();
		// The email is read again at press time, so a change made since prepare is used.
		requestQueue.enqueue(28, email, this);
	}

	@Override
	public void onResult(int resultCode, Object result) {
		if ((result instanceof String)) {
			showMessage((String) result);
		} else if ((result instanceof String[])) {
			String[] values = (String[]) result;
			// The reply must have at least two elements: a status code and a message.
			String statusCode = values[0];
			String statusMessage = values[1];
			// Status "0" shows this screen again. Any other status is formatted, so ["5", "Busy"]
			// becomes "StatusCode: 5", then "StatusMessage: Busy" on the next line.
			if (StringUtils.equalsOrBothNull(statusCode, "0"))
				ScreenManager.getInstance().show(this);
			else {
				statusMessage = "StatusCode: " + statusCode + "\n" + "StatusMessage: " + statusMessage;
				showMessage(statusMessage);
			}
		}
	}

	private void showMessage(String message) {
		// A blank message falls back to string 195; after the message is dismissed,
		// EmailResultListener shows this screen again.
		String res = StringUtils.isBlank(message) ? Strings.get(195) : message;
		ScreenManager.getInstance().showMessage(43, res, null, -1,
				Icons.BUTTON_ICON_OK, 1, new EmailResultListener(this, this));
	}
}
