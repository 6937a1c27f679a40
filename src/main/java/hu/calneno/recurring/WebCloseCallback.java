/*
 * Shows the stored screen whenever it is invoked. WebPageScreen.showContent attaches it to the
 * message list shown when the content is null.
 */
package hu.calneno.recurring;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class WebCloseCallback implements CallBack {
	final WebPageScreen owner;
	final BaseScreen screen;
	
	WebCloseCallback(WebPageScreen owner, BaseScreen returnScreen) {
		this.owner = owner;
		this.screen = returnScreen;
	}

	@Override
	public void callBack(Object arg1, Object arg2) {
		ScreenManager.getInstance().show(this.screen);
	}
}
