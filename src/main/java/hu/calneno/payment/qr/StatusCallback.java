/*
 * Holds the reply to a status-1 response and passes the chosen list command, the cheque XML in
 * args[2] and both texts to PaymentController.handleTransaction.
 */
package hu.calneno.payment.qr;

import hu.calneno.util.CallBack;

class StatusCallback implements CallBack {

    final PaymentController owner;
    final String[] args;
    final String text;
    final String caption;

    StatusCallback(PaymentController owner, String[] args, String text, String caption) {
        this.owner = owner;
        this.args = args;
        this.text = text;
        this.caption = caption;
    }

    @Override
    public void callBack(Object source, Object value) {
        String cmd = (String) value;
        owner.handleTransaction(cmd, args[2], text, caption);
    }

}
