/*
 * Singleton menu with one check row per language code, in the order Strings reports them, so a
 * row's position is its language index. Picking a row marks it and stores the index in both
 * settings and Strings. It then shows a wait screen while a language-change request runs with this
 * menu as listener. onResult shows a returned message or goes straight back, and callBack returns
 * after that message.
 */
package hu.calneno.consent2;

import hu.calneno.payment.Font;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.session.Database;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class LanguageMenu extends ItemPanel implements CallBack, ResultListener
{
  private static final LogTag logger = CheckBase.createTag(LanguageMenu.class, -1676437751);

  private final static LanguageMenu INSTANCE = new LanguageMenu();

  public static LanguageMenu getInstance()
  {
    final LanguageMenu result = INSTANCE;
    return result;
  }

  private LanguageMenu()
  {
    super(91);
    final int languageIndex = Strings.currentLanguageIndex();
    for (int i = 0; i < Strings.getLanguageCodes().length; ++i)
    {
      final int titleId = Strings.languageTextId(Strings.getLanguageCodes()[i]);
      final CheckRow item = new CheckRow(titleId, i == languageIndex);
      addItem(item);
    }
  }

  @Override
  public ItemPanel self()
  {
    // Re-derives every row's mark from the current language each time the panel is displayed.
    final int language = Strings.currentLanguageIndex();
    for (int i = 0; i < itemCount(); ++i)
    {
      final CheckRow item = (CheckRow)getItem(i);
      item.setChecked(i == language);
    }
    return super.self();
  }

  @Override
  public void onItemSelected(ListItem n)
  {
    final CheckRow item = (CheckRow)n;
    item.setChecked(true);

    // The row's position serves as the language index, which holds only while the rows keep the
    // constructor's order and no other items are added.
    final int language = indexOfItem(item);
    for (int i = 0; i < itemCount(); ++i)
    {
      final CheckRow o = (CheckRow)getItem(i);
      o.setChecked(i == language);
    }
    Database.getInstance().getSettings().setLanguage(language);
    Strings.setLanguage(language);

    ScreenManager.getInstance().show(WaitScreen.getInstance());
    Font.getInstance().enqueue(Font.CHANGE_LANG, null, this);

    // This is the payment package's main screen, whose menu is rebuilt for the new language; the
    // unqualified MainScreen elsewhere in this class resolves to the one in this package.
    hu.calneno.payment.MainScreen.getInstance().rebuildMenu();

    Database.getInstance().isCreated();
  }

  @Override
  public void onResult(int statusCode, Object o)
  {
    // A String result is shown as a list with one row per newline-separated part; any other result
    // goes straight to the main screen.
    if (o instanceof String)
    {
      final String stringValue = (String)o;
      final String[] lines = StringUtils.split(stringValue, "\n", true);
      ScreenManager.getInstance().showList(43, lines, this);
    }
    else
    {
      ScreenManager.getInstance().show(MainScreen.getInstance());
    }
  }

  @Override
  public void callBack(Object sender, Object data)
  {
    ScreenManager.getInstance().show(MainScreen.getInstance());
  }
}
