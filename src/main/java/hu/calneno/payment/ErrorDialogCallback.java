/*
 * Handles any choice in the menu raised by ErrorDialogRunnable by recording a last payment result
 * of 0 and calling finishWithResult(false).
 */
package hu.calneno.payment;

class ErrorDialogCallback implements hu.calneno.util.CallBack {
   final ErrorDialogRunnable parent;

   ErrorDialogCallback(ErrorDialogRunnable parent) {
      this.parent = parent;
   }

   @Override
   public void callBack(Object task, Object result) {
      CardPaymentScreen.getInstance().setLastPaymentResult(0);
      CsekkApplication.getInstance().finishWithResult(false);
   }
}
