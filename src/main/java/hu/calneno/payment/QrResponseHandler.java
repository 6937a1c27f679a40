/*
 * Parses the QR reply, a four-element String array whose third element is an XML document. If the
 * root is named DC_QRCODEREP, its BankID value and its Csekk child go to startPayu. Any other
 * root, or an array of another length, only logs a warning.
 */
package hu.calneno.payment;

import hu.calneno.util.CheckBase;
import hu.calneno.xml.XmlDocumentParser;
import hu.calneno.xml.XmlNode;

final class QrResponseHandler implements ResultListener {
   final InvoiceForm owner;

   QrResponseHandler(InvoiceForm owner) {
      this.owner = owner;
   }

   @Override
   public void onResult(int command, Object result) {
      XmlDocumentParser doc = new XmlDocumentParser();
      // A result that is not a String array throws ClassCastException here.
      String[] lines = (String[])((String[])result);
      if(lines.length != 4) {
         CheckBase.warning(InvoiceForm.logger, "Invalid response");
      } else {
         doc.parse(lines[2]);
         XmlNode node = doc.getRoot();
         if(!node.getName().equals("DC_QRCODEREP")) {
            CheckBase.warning(InvoiceForm.logger, "Invalid response: " + node.getName());
         } else {
            String bankId = XmlDocumentParser.getString(node, "BankID");
            node = XmlDocumentParser.findChild(node, "Csekk");
            this.owner.startPayu(node, bankId);
         }
      }
   }
}
