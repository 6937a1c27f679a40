/*
 * Deletes the chosen card row when the delete dialog is confirmed, rebuilds the card list with the
 * screen's current parent callback, and then calls Database.isCreated.
 */
package hu.calneno.payment;

import android.content.DialogInterface;

import hu.calneno.session.Database;
import hu.calneno.store.Row;

class DeleteCardListener implements DialogInterface.OnClickListener
{
    
    final CardPaymentScreen screen;
    final Row card;
    
    DeleteCardListener(CardPaymentScreen owner, Row row)
    {
        screen = owner;
        card = row;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Database.getInstance().getCards().removeRow(card);
        screen.buildScreen(screen.callback);
        Database.getInstance().isCreated();
    }
}
