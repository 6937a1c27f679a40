/*
 * Background task that tries to send the text column of each saved database row as an error
 * report, and removes each row that was sent.
 */
package hu.calneno.payment;

import hu.calneno.session.Database;
import hu.calneno.session.ErrorsTable;
import hu.calneno.store.Row;
import hu.calneno.util.CheckBase;

import java.util.Vector;

class SavedReportsSender implements Runnable {

  final Vector reports;

  final ErrorReportSender owner;

  final ErrorsTable errors;

  SavedReportsSender(final ErrorReportSender owner, final Vector reports, final ErrorsTable errors) {
    this.owner = owner;
    this.reports = reports;
    this.errors = errors;
  }
  
  public void run() {
    try {
      for (int sentCount = 0, j = 0; j < reports.size(); j++) {
        final Row row = (Row) reports.elementAt(j);
        final String text = (String) row.getValue("text");

        // Rows that fail to send stay in the table for a later sendSaved run.
        if (Font.getInstance().sendErrorReport(text)) {
          sentCount++;
          errors.removeRow(row);

          // next one will take the same
          // position in the vector as of
          // just removing one from it
          j--;
        }
      }
    } catch (final Exception e) {
      CheckBase.warning(ErrorReportSender.log, "Unable to send saved error reports: " + e);
    } finally {
      // Runs after errors too, so the owner's savedWorker is cleared and sendSaved can start a new
      // run.
      Database.getInstance().isCreated();
      owner.savedWorker = null;
    }
  }

}
