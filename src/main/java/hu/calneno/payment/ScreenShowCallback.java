/*
 * Callback that ignores its arguments and brings the owning InvoiceForm back on screen.
 */
package hu.calneno.payment;

final class ScreenShowCallback implements hu.calneno.util.CallBack {
   final InvoiceForm owner;

   ScreenShowCallback(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void callBack(Object task, Object result) {
      hu.calneno.ui.ScreenManager.getInstance().show(this.owner);
   }
}
