/*
 * Singleton menu for the payment verification subscription. self rebuilds the rows and leaves out
 * the cancel row in test mode. onRefresh sets the subscribe mark from settings and the cancel mark
 * from whether an email is stored. Each row leads to its own screen, and setTitleAndCheckbox lets
 * outside text relabel the cancel row and ActivationPage.
 */
package hu.calneno.consent2;

import hu.calneno.payment.ActivationPage;
import hu.calneno.payment.NotifyIntervalScreen;
import hu.calneno.payment.Strings;
import hu.calneno.payment.TopupScreen;
import hu.calneno.config.SessionProxy;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class SubscriptionMenu extends ItemPanel
{
  private final static SubscriptionMenu INSTANCE = new SubscriptionMenu();

  private final TextRow infoRow = new TextRow(93);
  private final TextRow emailRow = new TextRow(149);
  private final CheckRow subscribeRow = new CheckRow(189, true);
  private final CheckRow cancelRow = new CheckRow(217, false);

  public static SubscriptionMenu getInstance()
  {
    final SubscriptionMenu result = INSTANCE;
    return result;
  }

  private SubscriptionMenu()
  {
    super(86);
  }

  @Override
  public ItemPanel self()
  {
    clearItems();
    addItem(infoRow);
    addItem(emailRow);
    addItem(subscribeRow);
    if (!SessionProxy.getInstance().isTestMode())
    {
      addItem(cancelRow);
    }
    // Returns this directly, without going through the superclass's self().
    return this;
  }

  @Override
  public void onRefresh()
  {
    super.onRefresh();
    subscribeRow.setChecked(Database.getInstance().getSettings().isPaymentVerificationChecked());
    if (!SessionProxy.getInstance().isTestMode())
    {
      final String email = Database.getInstance().getSettings().getPaymentVerificationEmail(null);
      cancelRow.setChecked(!StringUtils.isBlank(email));
    }
  }

  @Override
  public void onItemSelected(ListItem n)
  {
    // Unmatched rows fall back to the main screen. The subscribe row opens EmailForm with the main
    // screen as its return target and no callback.
    BaseScreen next = MainScreen.getInstance();

    if (n == infoRow)
    {
      next = TopupScreen.getInstance().refresh();
    }
    else if (n == emailRow)
    {
      next = NotifyIntervalScreen.getInstance().refresh();
    }
    else if (n == subscribeRow)
    {
      next = EmailForm.getInstance().open(next, null, false);
    }
    else if (!SessionProxy.getInstance().isTestMode() && n == cancelRow)
    {
      next = ActivationPage.getInstance().refresh();
    }

    if (next != null)
    {
      ScreenManager.getInstance().show(next);
    }
  }

  public void setTitleAndCheckbox(String titleStr, String checkboxStr)
  {
    final String title = StringUtils.unescapeXml(titleStr);
    final String checkbox = StringUtils.unescapeXml(checkboxStr);

    // A blank title after unescaping keeps the default text 217; otherwise the title is looked up
    // as a language text id. The same id goes to both the row and ActivationPage.
    final int textId = StringUtils.isBlank(title) ? 217 : Strings.languageTextId(title);
    cancelRow.setLabelId(textId);
    ActivationPage.getInstance().setTitle(textId);
    ActivationPage.getInstance().setCheckboxText(checkbox);
  }

  private static final LogTag logger = CheckBase.createTag(SubscriptionMenu.class, 1115193344);
}
