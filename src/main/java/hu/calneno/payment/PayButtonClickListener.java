/*
 * On click, shows the email form opened on behalf of the owning InvoiceForm, with no callback and
 * the flag false.
 */
package hu.calneno.payment;

import android.view.View;

import hu.calneno.consent2.EmailForm;
import hu.calneno.ui.ScreenManager;

final class PayButtonClickListener implements View.OnClickListener {
   final InvoiceForm owner;

   PayButtonClickListener(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View view) {
      ScreenManager.getInstance().show(EmailForm.getInstance().open(this.owner, (hu.calneno.util.CallBack)null, false));
   }
}
