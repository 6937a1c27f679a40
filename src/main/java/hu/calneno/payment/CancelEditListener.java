/*
 * Handles the negative button of the alias-edit dialog by cancelling the dialog, so the card keeps
 * its alias.
 */
package hu.calneno.payment;

import android.content.DialogInterface;

class CancelEditListener implements DialogInterface.OnClickListener
{
    
    final CardPaymentScreen screen;
    
    CancelEditListener(CardPaymentScreen owner)
    {
        screen = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
