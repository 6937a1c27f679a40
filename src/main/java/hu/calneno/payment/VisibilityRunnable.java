/*
 * Runs on the UI thread and sets the held view's visibility to 0, which is View.VISIBLE.
 */
package hu.calneno.payment;

class VisibilityRunnable implements Runnable {
   final VisibilityCallback holder;

   VisibilityRunnable(VisibilityCallback holder) {
      this.holder = holder;
   }

   @Override
   public void run() {
      this.holder.view.setVisibility(0);
   }
}
