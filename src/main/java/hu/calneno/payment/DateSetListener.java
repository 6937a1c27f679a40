/*
 * Handles a date chosen in the expiration date picker. A date before now makes the form show its
 * notice dialog. A later date is written compactly into the expiration field, and then the form
 * confirms its changes.
 */
package hu.calneno.payment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import hu.calneno.util.DateUtils;

import java.util.Date;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
   final InvoiceForm owner;

   DateSetListener(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void onDateSet(DatePicker dp, int year, int month, int monthDay) {
      // Acts only while the picker view is on screen.
      if(dp.isShown()) {
         // The Date constructor takes years since 1900 and a zero-based month, matching the
         // picker's zero-based month argument.
         Date selected = new Date(year - 1900, month, monthDay);
         // The date is built at local midnight, so picking today is already earlier than now and
         // takes the notice path.
         if(selected.getTime() < System.currentTimeMillis()) {
            this.owner.showNoticeDialog();
         } else {
            this.owner.setFieldText(this.owner.expirationDateField, DateUtils.formatCompactDate(selected.getTime()));
            this.owner.confirmChanges();
         }
      }

   }
}
