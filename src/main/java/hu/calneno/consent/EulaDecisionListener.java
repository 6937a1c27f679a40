/*
 * Receives the outcome of the HTML document that EulaPresenter.show(screen) displays. Result 249,
 * the same id passed to HtmlPage as its accept command, starts the EULA request through prepare.
 * Any other Integer returns to the screen, and non-Integer results are ignored.
 */
package hu.calneno.consent;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class EulaDecisionListener implements CallBack {
  final EulaPresenter owner;
  final BaseScreen screen;

  EulaDecisionListener(EulaPresenter owner, BaseScreen screen) {
    this.owner = owner;
    this.screen = screen;
  }

  @Override
  public void callBack(Object sender, Object second) {
    if (second instanceof Integer) {
      int result = ((Integer) second).intValue();
      boolean agree = result == 249;
      // Passing null as the listener makes InfoScreen handle its own soft commands instead of
      // forwarding them.
      if (agree)
        this.owner.prepare(this.screen, null);
      else
        ScreenManager.getInstance().show(this.screen);
    }
  }
}
