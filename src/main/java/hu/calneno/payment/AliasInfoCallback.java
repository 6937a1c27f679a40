/*
 * Forwards any callback, whatever its source or data, to the form's showAliasInfo; handleResponse
 * attaches it to a reply's error list.
 */
package hu.calneno.payment;

import hu.calneno.util.CallBack;

class AliasInfoCallback implements CallBack
{
    final BillPaymentForm screen;

    AliasInfoCallback(BillPaymentForm screen)
    {
        this.screen = screen;
    }

    @Override
    public void callBack(Object source, Object data)
    {
        screen.showAliasInfo();
    }
}
