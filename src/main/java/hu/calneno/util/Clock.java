/*
 * Static wrappers over the system clock and Thread.sleep, next to a singleton whose setEnabled
 * does nothing.
 */
package hu.calneno.util;

/**
 * Clock singleton.
 * 
 */
public final class Clock {
   private static final LogTag LOG = CheckBase.createTag(Clock.class, 0x7BFC_E662);

   private static final Clock INSTANCE = new Clock();

   public static final Clock getInstance() {
      return INSTANCE;
   }

   private Clock() {
   }

   public static long currentTimeMillis() {
      return (System.currentTimeMillis());
   }

   public static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
         // Restores the interrupt flag so callers can still see the interruption after sleep
         // returns early.
         Thread.currentThread().interrupt();
         e.printStackTrace();
      }
   }

   public void setEnabled(boolean enable) {
   }
}
