/*
 * ResultListener that ignores the result and re-shows the BillPaymentForm singleton whenever any
 * result arrives.
 */
package hu.calneno.payment;

import hu.calneno.ui.ScreenManager;

class ProviderSelectionHandler implements ResultListener {
   final BillPaymentForm owner;

   ProviderSelectionHandler(final BillPaymentForm owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(final int source, final Object result) {
      // Return to billpayment screen
      ScreenManager.getInstance().show(BillPaymentForm.getInstance());
   }
}
