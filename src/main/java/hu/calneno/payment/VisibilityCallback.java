/*
 * When its Boolean argument is true, makes the stored TextView visible on the UI thread through
 * VisibilityRunnable. A false argument leaves the view as it is, and a non-Boolean argument throws
 * ClassCastException.
 */
package hu.calneno.payment;

import android.widget.TextView;

import hu.calneno.app.UiThreadHelper;

final class VisibilityCallback implements hu.calneno.util.CallBack {
   final InvoiceForm owner;
   final TextView view;

   VisibilityCallback(InvoiceForm owner, TextView view) {
      this.owner = owner;
      this.view = view;
   }

   @Override
   public void callBack(Object sender, Object argument) {
      if(((Boolean)argument).booleanValue()) {
         UiThreadHelper.getInstance().runOnUi(new VisibilityRunnable(this));
      }

   }
}
