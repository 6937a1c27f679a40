/*
 * Routes on a code string fixed at construction. Code "0" opens the card payment screen for the
 * owning form. Any other code clears the form's coupon field and shows the form again.
 */
package hu.calneno.payment;

final class CodeResultCallback implements hu.calneno.util.CallBack {
   final InvoiceForm owner;
   final String code;

   CodeResultCallback(InvoiceForm owner, String code) {
      this.owner = owner;
      this.code = code;
   }

   @Override
   public void callBack(Object task, Object result) {
      if(this.code.equals("0")) {
         hu.calneno.ui.ScreenManager.getInstance().show(CardPaymentScreen.getInstance().enterScreen(this.owner, this.owner));
      } else {
         this.owner.couponField.setText("");
         hu.calneno.ui.ScreenManager.getInstance().show(this.owner);
      }
   }
}
