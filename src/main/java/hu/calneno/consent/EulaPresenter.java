/*
 * Drives the EULA flow from two entry points. show(screen) shows a message prompt when the stored
 * registration time is within the last 24 hours outside demo and dev; otherwise it shows the
 * bundled language-specific HTML document, whose accept result leads to prepare. show(screen,
 * listener) goes straight to prepare with the listener wrapped in EulaAcceptListener. prepare
 * stores the return screen and listener, shows the wait screen and queues the EULA request with
 * this presenter as its ResultListener. onResult opens InfoScreen with the returned HTML, or lists
 * the error with a handler that returns to the screen. The screen and listener are shared
 * singleton fields, so each call overwrites those of an earlier one.
 */
package hu.calneno.consent;

import android.content.Context;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.HtmlPage;
import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.config.SessionProxy;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.NetworkIo;
import hu.calneno.util.StringUtils;

public final class EulaPresenter implements ResultListener
{
   private static final LogTag LOG = CheckBase.createTag(EulaPresenter.class, 1110479160);
   private static final EulaPresenter INSTANCE = new EulaPresenter();
   BaseScreen screen;
   private CallBack resultListener;


   public static final EulaPresenter getInstance()
   {
      return INSTANCE;
   }


   private EulaPresenter()
   {
   }

   public void reset()
   {
   }

   public void show(BaseScreen screen)
   {
      this.screen = screen;

      long now = System.currentTimeMillis();
      long time = Database.getInstance().getSettings().getPfmRegTime();
      // within the last 24 hours
      boolean wasJustSentRecently = time > (now - 86400000L);

      // A time stored 2 hours ago in a live build gives true. The same time in a demo build, or a
      // time stored 25 hours ago, gives false, and the document is shown instead.
      boolean shouldDisplayPrompt = !SessionProxy.getInstance().isDemo()
         && !SessionProxy.getInstance().isDev()
         && wasJustSentRecently;

      if (shouldDisplayPrompt)
      {
         String prompt = Strings.get(262);
         ScreenManager.getInstance().showMessage(223
            , prompt
            , Icons.BUTTON_ICON_BACK, 2, null, -1
            , new EulaSendListener(this, screen));
      }
      else
      {
         Context context = UiThreadHelper.getInstance().getContext();
         // The file name uses the lower-cased language; a language of "HU" would give
         // ismerteto_hu.html.
         String resourceName = "ismerteto_" + Strings.getLanguage().toLowerCase() + ".html";
         String content = StringUtils.decodeUtf8(NetworkIo.readRawResource(context, resourceName));

         if (StringUtils.isBlank(content))
         {
            // A missing or empty resource still shows a page, naming the file that was not found.
            content = resourceName + " NOT found";
         }
         HtmlPage.getInstance().show(248, content, screen, false, false, 249
            , 11
            , new EulaDecisionListener(this, screen)
            , "text/html");
      }
   }


   final void prepare(BaseScreen screen, CallBack resultListener)
   {
      this.screen = screen;
      this.resultListener = resultListener;
      ScreenManager.getInstance().show(WaitScreen.getInstance());
      Font.getInstance().enqueue(8
         , "CSEKKOLO_EULA"
         , this);
   }


   @Override
   public void onResult(int resultCode, Object object)
   {
      // A success reply is expected as a String[] whose element 1 holds the HTML. A plain String
      // reply is treated as the error message, and anything else gives the fixed error text.
      String[] data = ((object instanceof String[])
         ? ((String[]) object)
         : null);
      String html = (data != null && data.length > 1)
         ? data[1]
         : null;

      if (StringUtils.isBlank(html) == false)
      {
         // resultListener is null on the document path and an EulaAcceptListener on the direct
         // path; this decides how InfoScreen handles its soft commands.
         InfoScreen.getInstance().show(html, screen, resultListener);
      }
      else
      {
         String message = (object instanceof String) ? (String) object : null;
         String error = (StringUtils.isBlank(message))
            ? "Invalid response from server (DC_INFOREQ / CSEKKOLO_EULA)"
            : message;
         String[] lines = StringUtils.split(error, "\n", true);
         ScreenManager.getInstance().showListWithIcons(43, lines, null, -1
            , Icons.BUTTON_ICON_BACK, 2
            , new EulaRetryListener(this));
      }
   }

   public void show(BaseScreen screen, CallBack listener)
   {
      CallBack response = new EulaAcceptListener(this, listener);
      prepare(screen, response);
   }

} // class EulaPresenter
