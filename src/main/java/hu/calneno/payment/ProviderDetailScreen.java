/*
 * Singleton second step of the top-up flow. openWith stores the category node and its filtered
 * providers, and builds the title from the category Name followed by Strings.get(81). It then
 * lists the providers by Name. Choosing an item passes the category and the provider at the same
 * index to MobileTopupScreen.openWith. Back returns to ProviderCategoryScreen.
 */
package hu.calneno.payment;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.Item;
import hu.calneno.ui.ListItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlNode;

import java.util.ArrayList;

/**
 * Screen for telecom provider selection in mobile top up
 */
public final class ProviderDetailScreen extends SelectionMenu {
   private static final LogTag logger = CheckBase.createTag(ProviderDetailScreen.class, 1810210572);

   private static final ProviderDetailScreen instance = new ProviderDetailScreen();

   /**
    * The category node chosen on ProviderCategoryScreen; it is passed unchanged to
    * MobileTopupScreen as its sourceData.
    */
   private XmlNode contact;

   /**
    * Kept in list order, so a selected item's index finds its node.
    */
   private ArrayList<XmlNode> providers;

   public static final ProviderDetailScreen getInstance() {
      return instance;
   }

   private ProviderDetailScreen() {
      super(81, true);
      setRightCommand(Icons.BUTTON_ICON_BACK, 2);
   }

   protected BaseScreen openWith(final XmlNode contact, final ArrayList<XmlNode> providers) {
      this.contact = contact;
      this.providers = providers;
      updateSoftCommands();
      final StringBuffer t = new StringBuffer();
      t.append(DataReader.getInstance().getString(contact, "Name")).append(" ").append(
            Strings.get(81));
      setTitle(Strings.titleOf(t.toString()));
      for (int i = 0; i < providers.size(); i++) {
         XmlNode current = (XmlNode) providers.get(i);
         ListItem item = new ListItem(DataReader.getInstance().getString(current, "Name"));
         item.highlight();
         addItem(item);
      }
      // Returns the refreshed screen so ProviderCategoryScreen can show it directly.
      return super.refresh();
   }

   @Override
   public void onSoftCommandPressed(final int commandId) {
      super.onSoftCommandPressed(commandId);
      // Back to the provider categories
      ScreenManager.getInstance().show(ProviderCategoryScreen.getInstance());
   }

   @Override
   public void dispatchSelect(Item item) {
      super.dispatchSelect(item);
      int idx = indexOfItem(item);
      // Relies on the items having been added in providers order by openWith.
      XmlNode selected = (XmlNode) providers.get(idx);
      // Open MobileTopupScreen with selectedProvider from categories
      ScreenManager.getInstance().show(MobileTopupScreen.getInstance().openWith(contact, selected));
   }
}
