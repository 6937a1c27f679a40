/*
 * Callback that ignores its arguments and reopens the owning form's date picker.
 */
package hu.calneno.payment;

final class ScreenStopCallback implements hu.calneno.util.CallBack {
   final InvoiceForm owner;

   ScreenStopCallback(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void callBack(Object task, Object result) {
      this.owner.showDatePicker();
   }
}
