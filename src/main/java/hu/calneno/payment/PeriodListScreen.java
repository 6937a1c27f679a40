/*
 * Singleton list for choosing the font size index, with one item per index from 0 to
 * FontStyle.getMaxIndex(). Choosing applies the index right away, returns to MainScreen and posts
 * this to CallBacker so that callBack saves the index afterwards. Any soft command just returns to
 * MainScreen.
 */
package hu.calneno.payment;

import hu.calneno.consent2.MainScreen;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Item;
import hu.calneno.ui.ListItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

public final class PeriodListScreen extends SelectionMenu implements CallBack {
    
    private static final LogTag log = CheckBase.createTag(PeriodListScreen.class, 111183503);
    
    private static final PeriodListScreen instance = new PeriodListScreen();

    public static final PeriodListScreen getInstance() {
        return instance;
    }

    private PeriodListScreen() {
        super(68, true);
        setRightCommand(Icons.BUTTON_ICON_BACK, 2);

        // The bound is inclusive and labels count from 1: a maximum index of 3 gives four items
        // labelled 1 to 4, and choosing item 3 sets index 2.
        for (int i = 0; i <= FontStyle.getMaxIndex(); i++) {
            addItem(new ListItem(
              null,
              68,
              FontStyle.getBlackBoldStyle(i),
              FontStyle.getWhiteBoldStyle(i),
              Integer.toString(i + 1),
              null));
        }
    }
    
    public void onSoftCommandPressed(int command) {
        super.onSoftCommandPressed(command);
        ScreenManager.getInstance().show(MainScreen.getInstance());
    }
    
    
    public void dispatchSelect(final Item selected) {
        super.dispatchSelect(selected);
        
        // The chosen item's position equals the size index, because the items were added in index
        // order.
        final int newIndex = getLastSelectedIndex();
        FontStyle.setSizeIndex(newIndex);
        
        // show the settings screen right after
        // setting the new font size index
        ScreenManager.getInstance().show(MainScreen.getInstance());
        
        // Saving goes through CallBacker so the settings screen shows first. callBack receives
        // this index as param2.
        final Integer param = new Integer(newIndex);
        CallBacker.getInstance().post(this, param);
    }


    /**
     * Assumes param2 is an Integer, as posted by dispatchSelect; any other type raises
     * ClassCastException.
     */
    public void callBack(final Object param1, final Object param2) {
        final Integer index = (Integer) param2;
        FontStyle.saveSizeIndex(index.intValue());
    }
    
}
