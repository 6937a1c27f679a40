/*
 * Runnable that calls onButtonPressed on the ProviderCallback's form, passing the key that
 * ProviderCallback stored.
 */
package hu.calneno.payment;

class DelayedRetry implements Runnable {
   final ProviderCallback parent;

   DelayedRetry(final ProviderCallback parent) {
      this.parent = parent;
   }

   @Override
   public void run() {
      parent.owner.onButtonPressed(parent.key);
   }
}
