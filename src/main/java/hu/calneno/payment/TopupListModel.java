/*
 * Singleton ViewState that presents saved template rows from Database as a grid. The column
 * argument picks a Row from items, and the row argument picks one of three keys: alias, supplier
 * or amount. getLabelForRange adds the currency to amounts. For rows that TopupMessages marks as
 * mobile top-ups, it shows TopupProvName in place of the supplier when that value is not blank.
 * The items vector is taken once, when the singleton is built at class load.
 */
package hu.calneno.payment;

import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.ui.ViewState;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.util.Vector;

public final class TopupListModel implements ViewState {
   private static final LogTag logger = CheckBase.createTag(TopupListModel.class, -1099781510);
   private static final TopupListModel instance = new TopupListModel();
   private final Vector items;
   /**
    * Indexed by key position; getSpanFor returns the entry for alias, supplier or amount.
    */
   private final static int[] columnTypes = {0, 0, 2};
   /**
    * Each entry is passed to Strings.get by getLabelAt to give the header text for the key at that
    * position.
    */
   private final int[] columnWidths = {34, 19, 21};
   // Keys of the values shown in each column
   private String[] columnNames = {"alias", "supplier", "amount"};
   private int titleTextId;

   protected static final TopupListModel getInstance() {
      return instance;
   }

   private TopupListModel() {
      items = Database.getInstance().getTemplates().getRows();
   }

   protected void setTitleTextId(int value) {
      this.titleTextId = value;
   }

   @Override
   public int getSpanFor(int column) {
      return columnTypes[column];
   }

   @Override
   public int getRowCount() {
      return columnWidths.length;
   }

   @Override
   public String getLabelAt(int column) {
      return Strings.get(columnWidths[column]);
   }

   @Override
   public int getColumnCount() {
      return items.size();
   }

   @Override
   public int getItemCount() {
      return titleTextId;
   }

   @Override
   public int getSelectedIndex() {
      return -1;
   }

   @Override
   public String getLabelForRange(final int row, final int column) {
      Row r = (Row) items.elementAt(column);
      String s = (String) r.getValue(columnNames[row]);
      if (columnNames[row] == "amount") {
         // Combines the localized value with the row's currency, so an amount of 5000 in HUF
         // becomes SuffixedLabel.localize("5000") + " HUF".
         s = SuffixedLabel.localize(s) + " " + (String) r.getValue("currency");
      } else if (columnNames[row] == "supplier" && TopupMessages.isMtopTran(r)) {
         String s1 = (String) r.getValue("TopupProvName");
         if (!StringUtils.isBlank(s1)) {
            s = s1;
         }
      }
      return s;
   }

   @Override
   public boolean isEnabledAt(final int column) {
      return true;
   }

   @Override
   public float getScale() {
      // Debug builds return 0; all others return 13.66.
      return PaymentConfig.isDebug() ? 0f : 13.66f;
   }

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   public int[] getBounds() {
      return null;
   }

   @Override
   public void setSelectedIndex(int column) {
   }

   @Override
   public int getMode() {
      return 0;
   }

}
