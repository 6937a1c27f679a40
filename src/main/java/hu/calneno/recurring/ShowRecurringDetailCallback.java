/*
 * Opens the invoice picked in the main menu list. The Integer in the second argument is the
 * invoice index in InvoiceList, and the invoice view returns to MainMenu.
 */
package hu.calneno.recurring;

import hu.calneno.payment.Home;
import hu.calneno.payment.MainMenu;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;
import hu.calneno.xml.XmlNode;

final class ShowRecurringDetailCallback implements CallBack {
	@Override
	public void callBack(Object arg1, Object arg2) {
		XmlNode transaction = InvoiceList.getInstance().getInvoice(((Integer)arg2).intValue());
		ScreenManager.getInstance().show(Home.getInstance().showInvoice(transaction, MainMenu.getInstance()));
	}
}
