/*
 * Handles the command from the list that onResult shows for a status other than 0 or 1, whatever
 * the command is. It re-parses the cheque XML in args[2]. A PENDING cheque opens its invoice
 * through PaymentController.openScreen; any other status ends the flow, finishing the application
 * with false in test mode or returning to the main screen.
 */
package hu.calneno.payment.qr;

import hu.calneno.config.SessionProxy;
import hu.calneno.payment.CsekkApplication;
import hu.calneno.payment.MainScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

class PendingCallback implements CallBack {

    final PaymentController owner;
    final String[] args;

    PendingCallback(PaymentController owner, String[] args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public void callBack(Object source, Object value) {
        XmlDocumentParser parser = new XmlDocumentParser();
        parser.parse(this.args[2]);
        XmlNode r = parser.getRoot();
        String bankId = XmlDocumentParser.getString(r, "BankID");
        XmlNode csekk = XmlDocumentParser.findChild(r, "Csekk");
        String status = XmlDocumentParser.getString(csekk, "Status");
        if (status.equals("PENDING")) {
            owner.openScreen(bankId, csekk, false, true);
        } else {
            if (SessionProxy.getInstance().isTestMode()) {
                CsekkApplication.getInstance().finishWithResult(false);
            } else {
                ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
            }
        }
    }

}
