/*
 * Handles a dialog answer. If the result is the very same object as string 33, it shows the stored
 * screen and reopens the form's date picker. Any other result confirms the form's changes.
 */
package hu.calneno.payment;

final class ResultCallback implements hu.calneno.util.CallBack {
   final InvoiceForm owner;
   final hu.calneno.ui.BaseScreen screen;

   ResultCallback(InvoiceForm owner, hu.calneno.ui.BaseScreen screen) {
      this.owner = owner;
      this.screen = screen;
   }

   @Override
   public void callBack(Object sender, Object result) {
      if(result == Strings.get(33)) {
         hu.calneno.ui.ScreenManager.getInstance().show(this.screen);
         this.owner.showDatePicker();
      } else {
         this.owner.confirmChanges();
      }

   }
}
