/*
 * Applies the alias typed in the edit dialog to the card row on confirmation, rebuilds the card
 * list so the new label shows, and then calls Database.isCreated.
 */
package hu.calneno.payment;

import android.content.DialogInterface;
import android.widget.EditText;

import hu.calneno.session.Database;
import hu.calneno.store.Row;

class EditAliasListener implements DialogInterface.OnClickListener
{
    
    final CardPaymentScreen screen;
    final Row card;
    final EditText aliasField;
    
    EditAliasListener(CardPaymentScreen owner, Row row, EditText text)
    {
        screen = owner;
        card = row;
        aliasField = text;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The text is stored as typed, without trimming, so an empty field stores an empty alias.
        card.setValue("alias", aliasField.getText().toString());
        screen.buildScreen(screen.callback);
        Database.getInstance().isCreated();
    }
}
