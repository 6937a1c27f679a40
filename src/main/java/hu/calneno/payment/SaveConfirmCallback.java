/*
 * Carries the form and a chosen alias through the duplicate-template confirmation. It always shows
 * the shared form again, then saves under the alias only when data is the exact String returned
 * for text 33.
 */
package hu.calneno.payment;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CallBack;

class SaveConfirmCallback implements CallBack
{
    final BillPaymentForm screen;
    final String alias;

    SaveConfirmCallback(BillPaymentForm screen, String alias)
    {
        this.screen = screen;
        this.alias = alias;
    }

    @Override
    public void callBack(Object source, Object data)
    {
        ScreenManager.getInstance().show(BillPaymentForm.getInstance());
        if (data == Strings.text(33))
            screen.saveTransaction(alias);
    }
}
