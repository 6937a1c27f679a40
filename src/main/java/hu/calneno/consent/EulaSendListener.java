/*
 * Handles dismissal of the prompt that EulaPresenter shows when the registration time is recent.
 * It returns to the screen that show was called with; the sender and result are ignored.
 */
package hu.calneno.consent;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class EulaSendListener implements CallBack
{
   final EulaPresenter owner;
   final BaseScreen screen;

   EulaSendListener(EulaPresenter owner, BaseScreen screen)
   {
      this.owner = owner;
      this.screen = screen;
   }

   @Override
   public void callBack(Object sender, Object result)
   {
      ScreenManager.getInstance().show(this.screen);
   }
}
