/*
 * CallBack that sleeps 666 ms on the calling thread, then posts a DelayedRetry to the UI thread,
 * which replays the stored key on BillPaymentForm.
 */
package hu.calneno.payment;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CallBack;
import hu.calneno.util.Clock;

class ProviderCallback implements CallBack {
   final BillPaymentForm owner;
   final String key;

   ProviderCallback(final BillPaymentForm owner, final String key) {
      this.owner = owner;
      this.key = key;

   }

   @Override
   public void callBack(final Object source, final Object arg) {
      Clock.sleep(666L);
      UiThreadHelper.getInstance().runOnUi(new DelayedRetry(this));
   }
}
