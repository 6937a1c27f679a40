/*
 * Dismisses the EULA error list by returning to the screen the presenter last stored in show or
 * prepare; no request is sent again.
 */
package hu.calneno.consent;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class EulaRetryListener implements CallBack {
   final EulaPresenter owner;

   EulaRetryListener(EulaPresenter owner) {
      this.owner = owner;
   }

   @Override
   public void callBack(Object sender, Object result) {
      ScreenManager.getInstance().show(this.owner.screen);
   }
}
