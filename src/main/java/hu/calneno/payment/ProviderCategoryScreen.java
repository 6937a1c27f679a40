/*
 * Singleton first step of the top-up flow. loadCategories shows a wait screen and queues a
 * TOPUP_PRODUCTS request with this screen as listener. onResult receives either an error string,
 * shown in a list whose closing calls callBack and returns to the main screen, or an array. In the
 * array, element 0 holds category nodes, listed by Name, and element 1 holds all provider nodes.
 * Selecting a category keeps only the providers whose ProviderId equals its Id and opens
 * ProviderDetailScreen with them.
 */
package hu.calneno.payment;

import hu.calneno.ui.Item;
import hu.calneno.ui.ListItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.DataReader;
import hu.calneno.xml.XmlNode;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Selection list of mobile phone provider
 */
public final class ProviderCategoryScreen extends SelectionMenu implements CallBack, ResultListener {
   private static final LogTag logger = CheckBase.createTag(ProviderCategoryScreen.class, 1990498794);

   private static final ProviderCategoryScreen instance = new ProviderCategoryScreen();

   /**
    * Element 0 holds the categories in list order and element 1 the providers. Only onResult sets
    * it, so selection requires a successful result first.
    */
   private Vector[] dataSets;

   public static final ProviderCategoryScreen getInstance() {
      return instance;
   }

   private ProviderCategoryScreen() {
      super(80, true);
      setRightCommand(Icons.BUTTON_ICON_BACK, 2);
   }

   protected void loadCategories() {
      // Request the provider categories
      ScreenManager.getInstance().show(WaitScreen.getInstance());
      updateSoftCommands();
      Font.getInstance().enqueue(Font.TOPUP_PRODUCTS, null, this);
   }

   @Override
   public void onSoftCommandPressed(final int commandId) {
      super.onSoftCommandPressed(commandId);
      // Back to the main screen
      ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
   }

   @Override
   public void dispatchSelect(Item item) {
      super.dispatchSelect(item);
      // The list index maps directly into dataSets[0], because onResult adds items in vector
      // order.
      int idx = indexOfItem(item);
      XmlNode contact = (XmlNode) dataSets[0].get(idx);
      String selected = DataReader.getInstance().getString(contact, "Id");
      // Filter providers
      ArrayList<XmlNode> providers = filterProviders(selected);
      // Open SelectionMenu with providers
      ScreenManager.getInstance().show(ProviderDetailScreen.getInstance().openWith(contact, providers));
   }

   /**
    * Scans every provider in order and keeps those whose ProviderId equals the category Id
    * exactly. If none match, the result is an empty list.
    */
   private ArrayList<XmlNode> filterProviders(String selected) {
      ArrayList<XmlNode> providers = new ArrayList<XmlNode>();
      Vector vector = dataSets[1];
      for (int i = 0; i < vector.size(); i++) {
         XmlNode current = (XmlNode) vector.get(i);
         if (DataReader.getInstance().getString(current, "ProviderId").equals(selected)) {
            providers.add(current);
         }
      }
      return providers;
   }

   @Override
   public void onResult(int source, Object result) {
      // Runs for both outcomes, before either the error list or the refilled menu is shown.
      updateSoftCommands();
      // A String result is an error text. Closing that dialog calls callBack.
      if (result instanceof String) {
         final String errorMsg = (String) result;
         final String[] message = StringUtils.split(errorMsg, "\n", true);
         ScreenManager.getInstance().showListWithIcons(80, message, null, -1,
               Icons.BUTTON_ICON_KO, 2, this);
      } else {
         dataSets = (Vector[]) result;
         // Fill Items from Vector
         Vector vector = dataSets[0];
         for (int i = 0; i < vector.size(); i++) {
            XmlNode current = (XmlNode) vector.get(i);
            // Each category appears by its Name, in the same order as dataSets[0].
            ListItem item = new ListItem(DataReader.getInstance().getString(current, "Name"));
            item.highlight();
            addItem(item);
         }
         ScreenManager.getInstance().show(this);
      }
   }

   @Override
   public void callBack(final Object source, final Object unused) {
      // Back to Main screen
      ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
   }


}
