/*
 * Listens for the reply to the request that PaymentController.handleTransaction enqueues and,
 * whatever the request id or result, returns to the main screen.
 */
package hu.calneno.payment.qr;

import hu.calneno.payment.MainScreen;
import hu.calneno.payment.ResultListener;
import hu.calneno.ui.ScreenManager;

class MenuCallback implements ResultListener {

    final PaymentController owner;

    MenuCallback(PaymentController owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int requestId, Object result) {
        ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
    }

}
