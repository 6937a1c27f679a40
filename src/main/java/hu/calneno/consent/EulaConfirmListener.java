/*
 * Handles the choice from the list that EulaAcceptListener shows for command 184.
 */
package hu.calneno.consent;

import hu.calneno.payment.MainScreen;
import hu.calneno.payment.Font;
import hu.calneno.payment.Strings;
import hu.calneno.consent2.MarketingMenu;
import hu.calneno.session.Database;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class EulaConfirmListener implements CallBack {
   final EulaAcceptListener owner;

   EulaConfirmListener(EulaAcceptListener owner) {
      this.owner = owner;
   }

   @Override
   public void callBack(Object sender, Object result) {
      // Since == compares references, only a result that is the same String object as
      // Strings.get(33) takes this branch. It queues request 30 with the stored verification email
      // (empty if none), clears the four settings flags, records the registration time, updates
      // the marketing consent, rebuilds the main menu and reports to the outer listener.
      if (result == Strings.get(33)) {
         String email = Database.getInstance().getSettings().getPaymentVerificationEmail("");
         Font.getInstance().enqueue(30, email, null);
         Database.getInstance().getSettings().setPfmSettings(false, false, false, false);
         // EulaPresenter.show(screen) compares this stored time against the last 24 hours.
         Database.getInstance().getSettings().setPfmRegTime();
         Database.getInstance().isCreated();
         MarketingMenu.getInstance().self();
         MarketingMenu.getInstance().setConsent(false, true);
         MainScreen.getInstance().rebuildMenu();
         this.owner.listener.callBack(this, null);
      } else {
         // Any other choice returns to the InfoScreen.
         ScreenManager.getInstance().show(InfoScreen.getInstance());
      }
   }
}
