/*
 * Shows a menu whose lines are string 50 split at newlines, with the error icon and a back button.
 * Whatever the user chooses goes to ErrorDialogCallback.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.Icons;
import hu.calneno.util.StringUtils;

class ErrorDialogRunnable implements Runnable {
   final InvoiceForm owner;

   ErrorDialogRunnable(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      String[] lines = StringUtils.split(Strings.get(50), "\n", true);
      Bitmap image = Icons.ERROR;
      ScreenManager.getInstance().showMenu(43, lines, -65536, image, (Bitmap)null, -1, Icons.BUTTON_ICON_BACK, 2, new ErrorDialogCallback(this));
   }
}
