/*
 * Callback that ignores its sender and data and shows the screen given at construction, for
 * returning after a warning list.
 */
package hu.calneno.consent2;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

final class ActionCallback implements CallBack
{
  final BaseScreen action;

  ActionCallback(BaseScreen action)
  {
    this.action = action;
  }

  @Override
  public void callBack(Object sender, Object data)
  {
    ScreenManager.getInstance().show(action);
  }
}
