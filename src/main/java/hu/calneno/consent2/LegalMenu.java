/*
 * Singleton menu of legal and account items whose rows are rebuilt from the session state on every
 * display. Issuer and EULA texts are fetched with request 8, and onResult shows them in an HTML
 * page, with currentType recording which one was asked for. The license row opens a list whose OK
 * choice, handled in callBack, closes the database, writes back a few settings and starts
 * activation.
 */
package hu.calneno.consent2;

import hu.calneno.payment.AliasListScreen;
import hu.calneno.payment.HtmlPage;
import hu.calneno.payment.PinEntryScreen;
import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.SettingsScreen;
import hu.calneno.payment.SmsActivator;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.config.SessionProxy;
import hu.calneno.recurring.RecurringRules;
import hu.calneno.session.Database;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class LegalMenu extends ItemPanel implements CallBack, ResultListener
{
  private static final String EULA_TYPE = "EULA";
  private static final String ISSUERS_TYPE = "ISSUERS";

  private static final LogTag logger = CheckBase.createTag(LegalMenu.class, 2134413241);

  private final static LegalMenu INSTANCE = new LegalMenu();

  private final TextRow issuersRow = new TextRow(14);
  private final TextRow privacyRow = new TextRow(66);
  private final TextRow termsRow = new TextRow(88);
  private final TextRow eulaRow = new TextRow(87);
  private final TextRow licenseRow = new TextRow(89);
  private final TextRow unsubscribeRow = new TextRow(121);
  private final TextRow backRow = new TextRow(242);

  /**
   * Set just before each request and read when its result arrives. It only ever holds one of the
   * two constants, so the == comparisons in onResult match them.
   */
  private String currentType = EULA_TYPE;

  protected static final LegalMenu getInstance()
  {
    final LegalMenu result = INSTANCE;
    return result;
  }

  private LegalMenu()
  {
    super(23);
  }

  @Override
  public ItemPanel self()
  {
    // Clearing first keeps rows from piling up across repeated displays. The privacy row is added
    // only when not authenticated, and the unsubscribe row only when the session is neither live
    // nor isDnPackage.
    clearItems();
    addItem(issuersRow);
    if (!SessionProxy.getInstance().isAuthenticated())
    {
      addItem(privacyRow);
    }
    addItem(termsRow);
    addItem(eulaRow);
    addItem(licenseRow);
    if (!SessionProxy.getInstance().isLive() && !SessionProxy.getInstance().isDnPackage())
    {
      addItem(unsubscribeRow);
    }
    addItem(backRow);
    return super.self();
  }

  @Override
  public void onItemSelected(ListItem n)
  {
    if (n == issuersRow)
    {
      ScreenManager.getInstance().show(WaitScreen.getInstance());
      currentType = ISSUERS_TYPE;
      Font.getInstance().enqueue(8, currentType, this);
    }
    else if (n == privacyRow)
    {
      ScreenManager.getInstance().show(AliasListScreen.getInstance().getScreen());
    }

    else if (n == termsRow)
    {
      ScreenManager.getInstance().show(PinEntryScreen.getInstance().refresh());
    }
    else if (n == eulaRow)
    {
      ScreenManager.getInstance().show(WaitScreen.getInstance());
      currentType = EULA_TYPE;
      Font.getInstance().enqueue(8, currentType, this);
    }
    else if (n == licenseRow)
    {
      // The license text differs in test mode. Its newline-separated lines become the list rows,
      // and the OK and KO commands carry texts 33 and 32, which callBack compares against.
      final String legalInfo = Strings.getText(SessionProxy.getInstance().isTestMode() ? 220 : 97);
      final String[] lines = StringUtils.split(legalInfo, "\n", true);

      ScreenManager.getInstance().showListWithIcons(89, lines, Icons.BUTTON_ICON_OK, 33, Icons.BUTTON_ICON_KO, 32, this);
    }
    else if (n == unsubscribeRow)
    {
      ScreenManager.getInstance().show(SettingsScreen.getInstance().refresh());
    }
    else if (n == backRow)
    {
      RecurringRules.showRecurringOnPaid(MainScreen.getInstance());
    }
  }

  @Override
  public void onResult(int statusCode, Object o)
  {
    switch (statusCode)
    {
    case 8:
    {
      String content = null;
      if (o instanceof String[])
      {
        final String[] tmp = (String[])o;
        // The content is taken from the second element; any other result type leaves it null for
        // showText.
        content = tmp[1];
      }
      // Only a EULA request is shown with applicationStartup set.
      final int titleStrId = currentType == EULA_TYPE ? 87 : 14;
      final boolean applicationStartup = currentType == EULA_TYPE;
      final boolean isExternalContent = false;
      HtmlPage.getInstance().showText(titleStrId, content, MainScreen.getInstance(), applicationStartup, isExternalContent);
    }
    break;
    }
  }

  @Override
  public void callBack(Object sender, Object data)
  {
    if (sender == ScreenManager.getInstance().getMenu())
    {
      // Matches only when data is the same String object that Strings.getText(33) returns, the OK
      // command's label; any other choice from the menu returns to the main screen.
      if (data == Strings.getText(33))
      {
        // archive
        final String email = Database.getInstance().getSettings().getPaymentVerificationEmail(null);
        final boolean subscribed = Database.getInstance().getSettings().isPaymentVerificationChecked();
        final boolean marketingAccepted = Database.getInstance().getSettings().isMarketingAccepted();
        // The email, subscription and marketing values are read before close and written back
        // after it, together with the current language and EULA acceptance.
        Database.getInstance().close();
        // restore
        Database.getInstance().getSettings().setPaymentVerificationEmail(email);
        Database.getInstance().getSettings().setPaymentVerificationChecked(subscribed);
        Database.getInstance().getSettings().setMarketingAccepted(marketingAccepted);
        Database.getInstance().getSettings().setLanguage(Strings.currentLanguageIndex());
        Database.getInstance().getSettings().setEulaAccepted(true);
        Database.getInstance().isCreated();
        // start activation
        SmsActivator.getInstance().startActivation();
      }
      else
      {
        ScreenManager.getInstance().show(MainScreen.getInstance());
      }
    }
  }
}
