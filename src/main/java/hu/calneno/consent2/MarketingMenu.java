/*
 * Singleton menu built around the PFM setting: the top row's mark mirrors isPfmEnabled, and the
 * consent and settings rows react only while it is on. Selecting the top row opens the consent
 * screen when it is already checked and the EULA presenter otherwise. setConsent updates the
 * consent mark and, unless told not to, passes it to saveConsent.
 */
package hu.calneno.consent2;

import activities.PFMFragmentActivity;

import hu.calneno.payment.Font;
import hu.calneno.consent.ConsentFragment;
import hu.calneno.consent.EulaPresenter;
import hu.calneno.session.Database;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.DateUtils;
import hu.calneno.util.LogTag;

public final class MarketingMenu extends ItemPanel
{
  private final static MarketingMenu INSTANCE = new MarketingMenu();

  private final CheckRow yesRow = new CheckRow(74, false);
  private final CheckRow consentRow = new CheckRow(247, false);
  private final TextRow settingsRow = new TextRow(270);

  public static MarketingMenu getInstance()
  {
    final MarketingMenu result = INSTANCE;
    return result;
  }

  private MarketingMenu()
  {
    super(223);

    addItem(yesRow);
    addItem(consentRow);
    addItem(settingsRow);
  }

  @Override
  public ItemPanel self()
  {
    requestRedraw();
    boolean granted = Database.getInstance().getSettings().isPfmEnabled();
    yesRow.setChecked(granted);
    // Deselected rows are drawn in the lighter color and ignored by onItemSelected.
    consentRow.setSelected(granted);
    settingsRow.setSelected(granted);
    return super.self();
  }

  public void setConsent(boolean isChecked)
  {
    // Defaults to saving, which queues the request and also updates the activity's flag.
    setConsent(isChecked, true);
  }

  public void setConsent(boolean isChecked, boolean archive)
  {
    consentRow.setChecked(isChecked);
    if (archive)
    {
      saveConsent(isChecked);
    }
  }

  @Override
  public void onItemSelected(ListItem n)
  {
    if (n == yesRow)
    {
      if (yesRow.isChecked())
      {
        ScreenManager.getInstance().show(ConsentFragment.getInstance().createScreen(MainScreen.getInstance(), false));
      }
      else
      {
        EulaPresenter.getInstance().show(MainScreen.getInstance());
      }
    }
    else if (n == consentRow)
    {
      if (consentRow.isSelected())
      {
        PFMFragmentActivity.showMarketingConsentDialog();
      }
    }
    else if (n == settingsRow)
    {
      if (settingsRow.isSelected())
      {
        PFMFragmentActivity.startSettingsActivity();
      }
    }
  }

  public void saveConsent(boolean isConsent)
  {
    // Request 33 carries the choice as "true" or "false" plus the current ISO timestamp, and is
    // queued with a null listener.
    final String[] arg = new String[]{ Boolean.toString(isConsent), DateUtils.currentIsoTimestamp() };
    Font.getInstance().enqueue(33, arg, null);
    PFMFragmentActivity.setAcceptedMarketingConsent(isConsent);
  }

  private static final LogTag logger = CheckBase.createTag(MarketingMenu.class, 1115253776);
}
