package hu.calneno.payment;

import hu.calneno.consent2.PaymentServicesMenu;
import hu.calneno.consent2.MainScreen;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class DijnetResultHandler implements CallBack {
    
    final DijnetScreen owner;

    DijnetResultHandler(DijnetScreen screen) {
        this.owner = screen;
    }

    public void callBack(Object param1, Object param2) {
        // This compares by reference, so it matches only when param2 is the same String instance
        // that Strings.getText(33) returns. An equal but distinct string takes the else branch.
        if (param2 == Strings.getText(33)) {
            // send the request again for all invoices
            owner.submit("ALL_INVOICES");
        } else {
            // on negative response turn off the DIJNET
            // setting and return to the settings screen
            PaymentServicesMenu.getInstance().setServiceEnabled("DIJNET", false);
            ScreenManager.getInstance().show(MainScreen.getInstance());
        }
    }

}
