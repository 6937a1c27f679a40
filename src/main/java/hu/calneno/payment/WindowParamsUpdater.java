/*
 * One slide step run on the screen's handler: it moves the shared y toward 0 with
 * MathUtils.moveTowards and applies the params to the dialog window.
 */
package hu.calneno.payment;

import hu.calneno.util.MathUtils;

class WindowParamsUpdater implements Runnable {
   final DialogAnimator animator;

   WindowParamsUpdater(DialogAnimator animator) {
      this.animator = animator;
   }

   @Override
   public void run() {
      this.animator.params.y = MathUtils.moveTowards(this.animator.params.y, 0);
      this.animator.dialog.getWindow().setAttributes(this.animator.params);
   }
}
