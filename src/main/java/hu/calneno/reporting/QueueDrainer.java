package hu.calneno.reporting;

/**
 * Sends queued reports from the front, one at a time, until owner.worker is null or an exception
 * ends the loop. onWorkerStopped always runs on the way out.
 */
class QueueDrainer implements Runnable {

  final ErrorReporter owner;
    
  QueueDrainer(final ErrorReporter owner) {
    this.owner = owner;
  }

  public void run() {
    try {
      for (;;) {
        // get error report from queue
        // process it and keep on doing it
        // until thread is stopped externally
        if (owner.worker == null) {
          return;
        }

        if (owner.reportQueue.size() > 0) {
          final String report = (String) owner.reportQueue.remove(0);
          owner.sendReport(report);
        }
      }
    } catch (final Exception e) {
      // any exception and we stop reporting
      // and allow restart when new errors arrive
    } finally {
      owner.onWorkerStopped();
    }
  }
  
}
