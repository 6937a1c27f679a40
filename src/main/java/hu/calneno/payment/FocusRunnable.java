/*
 * Runnable that calls showKeyboard on one phone number field; MobileTopupScreen posts it with a
 * delay after an error list closes.
 */
package hu.calneno.payment;

import hu.calneno.ui.PhoneNumberField;

class FocusRunnable implements Runnable {
   final MobileTopupScreen owner;

   final PhoneNumberField field;

   FocusRunnable(final MobileTopupScreen owner, final PhoneNumberField field) {
      this.owner = owner;
      this.field = field;
   }

   @Override
   public void run() {
      field.showKeyboard();
   }
}
