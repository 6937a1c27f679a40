/*
 * Callback that ignores its arguments and makes the owning form submit its payment.
 */
package hu.calneno.payment;

final class ScreenResetCallback implements hu.calneno.util.CallBack {
   final InvoiceForm owner;

   ScreenResetCallback(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void callBack(Object task, Object result) {
      this.owner.submitPayment();
   }
}
