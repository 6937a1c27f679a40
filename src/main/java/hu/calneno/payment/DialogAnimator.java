/*
 * Slides a dialog window down from a negative y offset on its own thread. About every 66 ms it
 * posts a WindowParamsUpdater to the screen's handler, until y is no longer below zero. If the
 * screen has no handler, it sets y to 0 and stops.
 */
package hu.calneno.payment;

import android.app.Dialog;
import android.os.Handler;
import android.view.WindowManager;

import hu.calneno.util.CheckBase;
import hu.calneno.util.Clock;

class DialogAnimator implements Runnable {
   final MainScreen owner;
   final WindowManager.LayoutParams params;
   final Dialog dialog;

   DialogAnimator(MainScreen owner, WindowManager.LayoutParams params, Dialog dialog) {
      this.owner = owner;
      this.params = params;
      this.dialog = dialog;
   }

   @Override
   public void run() {
      try {
         while(this.params.y < 0) {
            Handler h = this.owner.getScreen().getHandler();
            if (h == null) {
               this.params.y = 0;
               break;
            }

            h.post(new WindowParamsUpdater(this));
            Clock.sleep(66L);
         }
      } catch (Exception e) {
         CheckBase.errorWithCause(MainScreen.TAG, "animateDialog failed", e);
      }

   }
}
