/*
 * Singleton screen that shows a web page. getContentView builds, on its first call, a
 * WebPageScrollView holding a WebView with a plain WebViewClient, so links load inside the view.
 * openPage needs that view to exist. It sets the title and listener, and it loads the URL and sets
 * both commands only for http or https addresses, returning whether it did. Every soft command is
 * forwarded to the listener together with Strings.get of its id.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.ui.BaseScreen;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;

/**
 * Generic display screen
 */
public final class WebPageScreen extends BaseScreen {
   private static final LogTag logger = CheckBase.createTag(WebPageScreen.class, 847628480);
   private static final WebPageScreen instance = new WebPageScreen();
   private WebView webView;
   private ScrollView scrollView3;
   private CallBack listener;

   public static final WebPageScreen getInstance() {
      return instance;
   }

   private WebPageScreen() {
      super(-1, true);
   }

   @Override
   public boolean isScrollable() {
      return false;
   }

   @Override
   protected View getContentView() {
      // Built on the first call only; later calls return the same view, so the WebView persists
      // between pages.
      if (scrollView3 == null) {
         scrollView3 = new WebPageScrollView(this, UiThreadHelper.getInstance().getContext());
         webView = new WebView(UiThreadHelper.getInstance().getContext());
         webView.setWebViewClient(new WebViewClient());
         scrollView3.addView(webView);
      }
      return scrollView3;
   }

   public boolean openPage(final int title, final String url, final Bitmap leftIcon, final int leftCommand,
                           final Bitmap rightIcon, final int rightCommand, final CallBack listener) {
      setTitle(title);
      this.listener = listener;
      // Null or any other scheme is rejected; the current page and commands then stay as they
      // were.
      boolean ok = url != null && (url.startsWith("http://") || url.startsWith("https://"));
      if (ok) {
         webView.loadUrl(url);
         setLeftCommand(leftIcon, leftCommand);
         setRightCommand(rightIcon, rightCommand);
      }
      return ok;
   }

   @Override
   public void onSoftCommandPressed(int commandId) {
      super.onSoftCommandPressed(commandId);
      // The listener receives this screen and the localized text for the pressed command id.
      listener.callBack(this, Strings.get(commandId));
   }

}
