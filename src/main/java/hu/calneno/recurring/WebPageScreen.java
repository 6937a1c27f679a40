/*
 * Shows server content in one reusable screen, with a web view above two labelled buttons, and
 * reports a button press to the caller. showContent stores the return screen and callback, loads
 * the content and shows the screen, or shows a message when the content is null. getContentView
 * builds the views once, and loadContent writes into them, so the views must exist before content
 * is loaded. Back navigation and both buttons go through the stored returnScreen and callback,
 * which each showContent call replaces.
 */
package hu.calneno.recurring;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.Strings;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.IconButton;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

/**
 * Singleton screen that shows content in a WebView above two buttons. Both buttons report through
 * callBack to the CallBack given to showContent.
 */
public final class WebPageScreen extends BaseScreen implements CallBack {
	private static final LogTag logger = CheckBase.createTag(WebPageScreen.class, 1944883544);
	private static final WebPageScreen instance = new WebPageScreen();

	public static final WebPageScreen getInstance() {
		return instance;
	}

	private WebPageScreen() {
		super(-1, false);
	}

	private WebView webView;
	private LinearLayout container;
	private IconButton topButton;
	private IconButton bottomButton;
	/**
	 * returnScreen and callback are overwritten by every loadContent call, so only the latest
	 * caller receives the button press or back navigation.
	 */
	private BaseScreen returnScreen;
	private CallBack callback;
	
	@Override
	protected void onBackWithoutCommand() {
		super.onBackWithoutCommand();
		ScreenManager.getInstance().show(returnScreen);
	}
	
	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	protected View getContentView() {
		// Builds the layout on the first call only and reuses it afterwards, so the single
		// instance creates its web view and buttons once.
		if (container == null) {
			container = new LinearLayout(UiThreadHelper.getInstance().getContext());
			container.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			container.setOrientation(LinearLayout.VERTICAL);

			ScrollView content = new ScrollView(UiThreadHelper.getInstance().getContext());
			
			webView = new WebView(UiThreadHelper.getInstance().getContext());
			webView.setWebViewClient(new WebViewClient());
			
			WebSettings webSettings = webView.getSettings();
			webSettings.setDefaultTextEncodingName("utf-8");
			
			content.addView(webView);
			container.addView(content);
			
			container.addView(new FixedSizeSpacer(0.0F, Painter.dpToPx(9.0F)));
			topButton = new IconButton(-1, IconButton.ACCENT_COLOR, this);
			container.addView(topButton.getView());
			
			container.addView(new FixedSizeSpacer(0.0F, Painter.dpToPx(9.0F)));
			bottomButton = new IconButton(-1, -93692, this);
			container.addView(bottomButton.getView());
			container.addView(new FixedSizeSpacer(0.0F, Painter.dpToPx(9.0F)));
			
			// the web content takes all remaining height
			LayoutParams layoutParams = (LayoutParams) content.getLayoutParams();
			layoutParams.height = 0;
			layoutParams.weight = 1;
			
			layoutParams = (LayoutParams)topButton.getView().getLayoutParams();
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			
			layoutParams = (LayoutParams)bottomButton.getView().getLayoutParams();
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		}
		
		return container;
	}

	@Override
	public void callBack(Object arg1, Object arg2) {
		// Both buttons call this method. It forwards this screen as the first argument and passes
		// the second argument on unchanged; ConfirmActionCallback reads that argument as an
		// Integer.
		callback.callBack(this, arg2);
	}
	
	public void showContent(int titleId, String contentUrl,
			BaseScreen returnScreen,
			int topLabelId,
			int bottomLabelId,
			CallBack callback) {
		
		if (loadContent(titleId, contentUrl, returnScreen, topLabelId, bottomLabelId, callback)) {
			ScreenManager.getInstance().show(this);
		} else {
			String[] messages = StringUtils.split(Strings.getText(60), "\n", true);
			ScreenManager.getInstance().showListWithIcons(titleId, messages, null, -1,
					Icons.BUTTON_ICON_OK, 2, new WebCloseCallback(this, returnScreen));
		}
	}

	private boolean loadContent(int titleId, String contentUrl,
			BaseScreen returnScreen,
			int topLabelId,
			int bottomLabelId,
			CallBack callback) {
		// The title, return screen and callback are stored before the null check, so they are
		// updated even when no content gets loaded.
		setTitle(titleId);
		this.returnScreen = returnScreen;
		this.callback = callback;
		
		if (contentUrl == null) {
			return false;
		}
		
		if (contentUrl.startsWith("http://") || contentUrl.startsWith("https://")) {
			webView.loadUrl(contentUrl);
		} else {
			webView.loadData(contentUrl, "text/plain", null);
		}
		
		topButton.setLabelId(topLabelId);
		bottomButton.setLabelId(bottomLabelId);
		
		return true;
	}
}
