/*
 * Callback that sends the user to the main screen whatever the source and extra are; the stored
 * Home is not used.
 */
package hu.calneno.payment;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class ReturnToMainCallback implements CallBack {
    final Home home;

    ReturnToMainCallback(Home home) {
        this.home = home;
    }

    @Override
    public void callBack(Object source, Object extra){
        ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
    }
}
