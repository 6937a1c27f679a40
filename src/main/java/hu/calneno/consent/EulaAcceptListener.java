/*
 * Handles the soft-command ids that InfoScreen forwards when it was opened through
 * EulaPresenter.show(screen, listener).
 */
package hu.calneno.consent;

import hu.calneno.payment.Font;
import hu.calneno.payment.Strings;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;
import hu.calneno.util.StringUtils;

class EulaAcceptListener implements CallBack {
   final EulaPresenter owner;
   final CallBack listener;

   EulaAcceptListener(EulaPresenter owner, CallBack listener) {
      this.owner = owner;
      this.listener = listener;
   }

   @Override
   public void callBack(Object sender, Object result) {
      // The result must be an Integer; InfoScreen passes the boxed command id.
      int command = ((Integer) result).intValue();
      // Command 72 queues request 13 for the EULA key, then reports to the outer listener. Command
      // 184 splits string 271 into lines and shows them as a list whose choice goes to
      // EulaConfirmListener. Other ids are ignored.
      if (command == 72) {
         Font.getInstance().enqueue(13, "CSEKKOLO_EULA", null);
         this.listener.callBack(this, null);
      } else if (command == 184) {
         String[] lines = StringUtils.split(Strings.get(271), "\n", true);
         ScreenManager.getInstance().showListWithIcons(87, lines, null, 33
            , null, 32, new EulaConfirmListener(this));
      }
   }
}
