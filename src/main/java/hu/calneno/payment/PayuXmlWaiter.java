/*
 * Polls the form in the background. It waits for payuQrContent, passes that value to
 * requestAlphanumericInput, then waits for pendingData. Each wait lasts at most 19999 ms, and
 * showError reports whichever value is still null when its wait expires.
 */
package hu.calneno.payment;

import hu.calneno.util.CheckBase;
import hu.calneno.util.Clock;

final class PayuXmlWaiter implements Runnable {
   final InvoiceForm owner;

   PayuXmlWaiter(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      long started = System.currentTimeMillis();

      // Checks once a second; an interrupt during the sleep ends the run without showing any
      // error.
      while(this.owner.payuQrContent == null && System.currentTimeMillis() - started < 19999L) {
         CheckBase.info(InvoiceForm.logger, "waiting for payuQrContent");

         try {
            Thread.sleep(999L);
            continue;
         } catch (InterruptedException e) {
         }

         return;
      }

      if(this.owner.payuQrContent == null) {
         this.owner.showError("missing payuQrContent");
      } else {
         // The start time is reset, so the second wait gets its own full 19999 ms.
         started = System.currentTimeMillis();
         this.owner.requestAlphanumericInput(this.owner.payuQrContent);

         // An interrupt here also returns silently, with no error shown.
         while(this.owner.pendingData == null && System.currentTimeMillis() - started < 19999L) {
            CheckBase.info(InvoiceForm.logger, "waiting for payuXML");

            try {
               Thread.sleep(999L);
            } catch (InterruptedException e) {
               return;
            }
         }

         if(this.owner.pendingData == null) {
            this.owner.showError("missing payuXML");
         } else {
            Clock.sleep(333L);
         }

      }
   }
}
