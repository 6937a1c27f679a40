/*
 * Shows the screen held by its ServerResponseHandler. That handler attaches it to the error list
 * shown when the server reply carries no content.
 */
package hu.calneno.recurring;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class ShowScreenCallback implements CallBack {
	final ServerResponseHandler parent;
	
	ShowScreenCallback(ServerResponseHandler serverResponseHandler) {
		parent = serverResponseHandler;
	}
	
	@Override
	public void callBack(Object first, Object second) {
		ScreenManager.getInstance().show(parent.screen);
	}
}
