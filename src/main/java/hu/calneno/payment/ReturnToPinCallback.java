/*
 * Shows the PIN change screen again when a validation message is dismissed, using the singleton
 * rather than the stored owner.
 */
package hu.calneno.payment;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class ReturnToPinCallback implements CallBack
{
    
    final PinEntryScreen screen;
    
    ReturnToPinCallback(PinEntryScreen owner)
    {
        screen = owner;
    }
    
    @Override
    public void callBack(Object source, Object param)
    {
        ScreenManager.getInstance().show(PinEntryScreen.getInstance());
    }
}
