/*
 * Click listener for the button in MainScreen's banner dialog; a click dismisses the dialog it was
 * built with.
 */
package hu.calneno.payment;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
   final MainScreen owner;
   final Dialog dialog;

   DismissClickListener(MainScreen owner, Dialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      this.dialog.dismiss();
   }
}
