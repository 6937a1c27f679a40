/*
 * Handles the choice made on the web page screen. The Integer in the second argument decides the
 * next step: return to the handler's screen, open the transaction detail, or uncheck recurring and
 * then return.
 */
package hu.calneno.recurring;

import hu.calneno.payment.InvoiceForm;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class ConfirmActionCallback implements CallBack {
	final ServerResponseHandler parent;
	
	ConfirmActionCallback(ServerResponseHandler parent) {
		this.parent = parent;
	}

	@Override
	public void callBack(Object arg1, Object arg2) {
		// The value is passed on unchanged by WebPageScreen.callBack. Any value other than 1, 244
		// or 245 changes nothing here.
		int result = ((Integer)arg2).intValue();
		if (result == 1) {
			ScreenManager.getInstance().show(parent.screen);
			
		} else if (result == 244) {
			// open the detail screen of the transaction
			ScreenManager.getInstance().show(DetailScreen.getInstance().open(parent.titleId, parent.transaction, parent.screen));
			
		} else if (result == 245) {
			// uncheck recurring and go back
			InvoiceForm.getInstance().uncheckRecurring();
			ScreenManager.getInstance().show(parent.screen);
		}
	}
}
