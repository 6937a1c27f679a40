/*
 * Runnable that MainScreen.onDisplay posts with a delay; it shows the stored message through
 * MainScreen.showBanner and logs any exception under MainScreen's tag.
 */
package hu.calneno.payment;

import hu.calneno.util.CheckBase;

class BannerShower implements Runnable {
   final MainScreen owner;
   final String message;

   BannerShower(MainScreen owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   @Override
   public void run() {
      try {
         this.owner.showBanner(this.message);
      } catch (Exception e) {
         CheckBase.errorWithCause(MainScreen.TAG, "showBannerContent failed", e);
      }

   }
}
