/*
 * On click, shows the wait screen and enqueues command 8 with the text HELP. The reply goes to
 * HelpResponseHandler, which keeps this listener so it can reach the form.
 */
package hu.calneno.payment;

import android.view.View;

import hu.calneno.ui.ScreenManager;

final class HelpButtonClickListener implements View.OnClickListener {
   final InvoiceForm owner;

   HelpButtonClickListener(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(View v) {
      ScreenManager.getInstance().show(WaitScreen.getInstance());
      String s = "HELP";
      Font.getInstance().enqueue(8, s, new HelpResponseHandler(this));
   }
}
