/*
 * Runs posted callbacks one at a time, in posting order, on a background thread that exists only
 * while work is queued. post queues a callback with its value and starts a worker if none is set;
 * run drains the queue.
 */
package hu.calneno.util;

import java.util.Vector;

/**
 * Implements asynchronous execution of a callback
 * 
 */
public final class CallBacker implements Runnable {
   private static final LogTag LOG = CheckBase.createTag(CallBacker.class, 0x423A_8FD0);

   private static final CallBacker INSTANCE = new CallBacker();

   public static CallBacker getInstance() {
      return INSTANCE;
   }

   private final Vector queue = new Vector();

   private Thread worker;

   @Override
   public void run() {
      try {
         while (!queue.isEmpty()) {
            Object[] fields = (Object[]) queue.elementAt(0);
            queue.removeElementAt(0);

            CallBack callBack = (CallBack) fields[0];
            Object param = fields[1];

            // Each callback receives this CallBacker as its first argument; a throwing callback is
            // logged and the loop moves on to the next item.
            try {
               callBack.callBack(this, param);
            } catch (Throwable e) {
               CheckBase.errorWithCause(LOG, "error in " + callBack.getClass().getName() + ".callBack", e);
            }
         }
      } catch (Throwable e) {
         CheckBase.errorWithCause(LOG, "fatal error in CallBacker", e);
      } finally {
         // The recheck under the lock catches items posted after the loop found the queue empty,
         // when post still saw a worker and started none.
         synchronized (this) {
            worker = null;
            if (!queue.isEmpty()) {
               worker = new Thread(this);
               worker.start();
            }
         }
      }
   }

   // disable instantiation
   private CallBacker() {
   }

   public void post(CallBack callBack, Object param) {
      synchronized (this) {
         queue.addElement(new Object[] { callBack, param });
         if (worker == null) {
            worker = new Thread(this);
            worker.start();
         }
      }
   }

}
