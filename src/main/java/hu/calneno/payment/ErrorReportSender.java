package hu.calneno.payment;

import hu.calneno.session.Database;
import hu.calneno.session.ErrorsTable;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Clock;
import hu.calneno.util.DateUtils;
import hu.calneno.util.LogTag;

import java.util.Vector;

/**
 * Sends timestamped error text on a minimum-priority thread. Reports that fail to send are stored
 * in the database, and sendSaved retries them later.
 */
public final class ErrorReportSender implements Runnable {

  static final LogTag log = CheckBase.createTag(ErrorReportSender.class, 1110453024);
  
  private static final ErrorReportSender instance = new ErrorReportSender();

  private Thread worker;

  Thread savedWorker;

  private final Vector queue = new Vector();

  public static final ErrorReportSender getInstance() {
    return instance;
  }

  private ErrorReportSender() {
  }


  public void enqueue(final String error) {
    // check if no error report can be generated
    // when it happens in the error report thread
    if (isWorkerThread()) {
      return;
    }

    final long currentTimeMillis = Clock.currentTimeMillis();
    final String errorTimestamp = DateUtils.formatDateTime(currentTimeMillis);

    // tab character is included to be able to
    // split the timestamp and error report data
    final String report = errorTimestamp + " \t" + error;

    queue.addElement(report);
    startWorker();
  }


  private void startWorker() {
    synchronized (queue) {
      if (worker == null) {
        worker = new Thread(this);
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
      }
    }
  }


  public void run() {
    try {
      for (;;) {
        // wait before sending the next queued report
        Thread.sleep(3333);

        final String report = dequeue();
        if (report == null) {
          break;
        }

        final Font queue = Font.getInstance();

        if (!queue.sendErrorReport(report)) {
          // failed to send error report
          // store it in database instead
          Database.getInstance().getErrors().addError(report);
          Database.getInstance().isCreated();
        }
      }
    } catch (final Exception e) {
      CheckBase.warning(log, "Unable to send error report: " + e);
    } finally {
      synchronized (queue) {
        if (worker == Thread.currentThread()) {
          worker = null;
        }
      }
    }
  }


  /**
   * Synchronizes on the queue Vector, which is the same lock its own addElement uses in enqueue.
   */
  private String dequeue() {
    synchronized (queue) {
      String report = null;
      if (!queue.isEmpty()) {
        report = (String) queue.elementAt(0);
        queue.removeElementAt(0);
      } else {
        worker = null;
      }
      return report;
    }
  }


  public void sendSaved() {
    // only one thread runs to send
    // the reports saved in the database
    final ErrorsTable errorsTable = Database.getInstance().getErrors();
    final Vector list = errorsTable.getRows();

    // A second call while a SavedReportsSender runs does nothing, so only one runs at a time.
    if (list.isEmpty() || (savedWorker != null)) {
      return;
    }

    savedWorker = new Thread(new SavedReportsSender(this, list, errorsTable));
    savedWorker.start();
  }


  private boolean isWorkerThread() {
    return Thread.currentThread() == worker || Thread.currentThread() == savedWorker;
  }

}
