/*
 * Handles the negative button of the delete-card dialog by cancelling the dialog, leaving the card
 * list and stored cards unchanged.
 */
package hu.calneno.payment;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener
{
    
    final CardPaymentScreen screen;
    
    CancelDeleteListener(CardPaymentScreen owner)
    {
        screen = owner;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
