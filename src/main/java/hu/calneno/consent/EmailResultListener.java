/*
 * Callback for the message shown after the email request. When the message is dismissed, it shows
 * the stored screen again, which InfoScreen passes as itself; the sender and result are ignored.
 */
package hu.calneno.consent;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class EmailResultListener implements CallBack {
   final InfoScreen owner;
   final BaseScreen screen;
	
   EmailResultListener(InfoScreen owner, BaseScreen screen) {
		this.owner = owner;
		this.screen = screen;
	}

   @Override
   public void callBack(Object sender, Object result) {
      ScreenManager.getInstance().show(this.screen);
   }
}
