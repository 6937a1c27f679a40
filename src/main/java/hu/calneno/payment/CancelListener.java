/*
 * Cancel listener tied to an InvoiceForm; its onCancel takes no action, so cancelling a dialog
 * through it triggers nothing.
 */
package hu.calneno.payment;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
   final InvoiceForm owner;

   CancelListener(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void onCancel(DialogInterface dialog) {
   }
}
