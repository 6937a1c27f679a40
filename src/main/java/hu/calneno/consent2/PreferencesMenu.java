/*
 * Singleton preferences menu with a row leading to the period list screen and a reminder toggle
 * whose mark is reloaded from settings on each display. Toggling writes the new state to settings
 * and returns to the main screen. After every selection, a CallBacker post leads to callBack,
 * which calls isCreated.
 */
package hu.calneno.consent2;

import hu.calneno.payment.PeriodListScreen;
import hu.calneno.session.Database;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.LogTag;

public final class PreferencesMenu extends ItemPanel implements CallBack
{
  private final static PreferencesMenu INSTANCE = new PreferencesMenu();

  private final TextRow accountRow = new TextRow(68);
  private final CheckRow toggleRow = new CheckRow(75, false);

  public static PreferencesMenu getInstance()
  {
    final PreferencesMenu result = INSTANCE;
    return result;
  }

  private PreferencesMenu()
  {
    super(67);
    addItem(accountRow);
    addItem(toggleRow);
  }

  @Override
  public ItemPanel self()
  {
    final boolean reminderEnabled = Database.getInstance().getSettings().isReminderEnabled();
    toggleRow.setChecked(reminderEnabled);
    requestRedraw();
    return super.self();
  }

  @Override
  public void onItemSelected(ListItem n)
  {
    if (n == accountRow)
    {
      ScreenManager.getInstance().show(PeriodListScreen.getInstance());
    }
    else if (n == toggleRow)
    {
      // The mark is flipped first and then read back, so the value stored is the new state.
      toggleRow.setChecked(!toggleRow.isChecked());
      final boolean isOn = toggleRow.isChecked();
      Database.getInstance().getSettings().setReminderEnabled(isOn);
      requestRedraw();
      ScreenManager.getInstance().show(MainScreen.getInstance());
    }
    // Posted after every selection, including the account row. callBack then runs isCreated() via
    // CallBacker.
    CallBacker.getInstance().post(this, null);
  }

  @Override
  public void callBack(Object sender, Object data)
  {
    // Callbacks from any other sender are ignored.
    if (sender == CallBacker.getInstance())
    {
      Database.getInstance().isCreated();
    }
  }

  private static final LogTag logger = CheckBase.createTag(PreferencesMenu.class, 1780116698);
}
