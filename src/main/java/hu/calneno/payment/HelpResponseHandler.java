/*
 * Shows the second element of the help reply as text on the HtmlPage page, passing the owning form
 * along. A reply that is not a String array leaves the text null.
 */
package hu.calneno.payment;

class HelpResponseHandler implements ResultListener {
   final HelpButtonClickListener parent;

   HelpResponseHandler(HelpButtonClickListener parent) {
      this.parent = parent;
   }

   @Override
   public void onResult(int command, Object result) {
      String message = null;
      if(result instanceof String[]) {
         String[] arr = (String[])((String[])result);
         message = arr[1];
      }

      HtmlPage.getInstance().showText(123, message, this.parent.owner, true, false);
   }
}
