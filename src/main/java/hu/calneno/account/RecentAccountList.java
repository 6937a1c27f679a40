/*
 * Keeps recent account numbers as one comma-separated settings string and shows them as a list,
 * each row carrying a delete icon. setMostRecentUAN moves a number to the front of the string.
 * refresh re-splits it, caches its first entry for AccountPaymentView and adds one row per entry
 * tagged with its position. dispatchSelect and onIconClicked map a row back to the stored entry by
 * that position. Selecting a row or pressing back returns to AccountPaymentView, while deleting
 * only redraws the list.
 */
package hu.calneno.account;

import android.graphics.Bitmap;

import hu.calneno.payment.Strings;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.Item;
import hu.calneno.ui.ItemIconListener;
import hu.calneno.ui.ListItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class RecentAccountList extends SelectionMenu
	implements ItemIconListener
{
	private static final LogTag tag = CheckBase.createTag(RecentAccountList.class, 47638258);

	private static final RecentAccountList instance = new RecentAccountList();
	protected static final RecentAccountList getInstance()
	{
		return instance;
	}
	
	private RecentAccountList()
	{
		super(187, true);
		setRightCommand(Icons.BUTTON_ICON_BACK, 2);
	}

	/**
	 * Written only in refresh, so after setMostRecentUAN it still holds the old value until
	 * refresh runs again.
	 */
	private String mostRecentUan;
	protected String getMostRecentUAN()
	{
		return mostRecentUan;
	}
	
	protected void setMostRecentUAN(String uan)
	{
		String[] uans = StringUtils.split(Database.getInstance().getSettings().getRecentAccounts(""), ",", true);
		// An empty list is replaced by the number alone.
		if (uans.length == 0) {
			Database.getInstance().getSettings().setRecentAccounts(uan);
		} else {
			// The new number goes first and the older entries follow, dropping any equal to it.
			// For example, stored "111,222,333" with uan "222" becomes "222,111,333".
			StringBuffer buffer = new StringBuffer(uan);
			for (int i = 0; i < uans.length; ++i) {
				if (!uans[i].equals(uan)) {
					buffer.append(",");
					buffer.append(uans[i]);
				}
			}
			Database.getInstance().getSettings().setRecentAccounts(buffer.toString());
		}
		Database.getInstance().isCreated();
	}

	/**
	 * Fill in recent accounts.
	 * 
	 * @see hu.calneno.ui.SelectionMenu#refresh()
	 */
	public BaseScreen refresh()
	{
		// The settings string is re-read on each refresh, so the rows and the cached first entry
		// follow the stored value.
		updateSoftCommands();

		// Fill menu rows.
		String[] uans = StringUtils.split(Database.getInstance().getSettings().getRecentAccounts(""), ",", true);
		if (uans.length == 0)
			mostRecentUan = null;
		else
			mostRecentUan = uans[0];
		// One icon array is shared by every row.
		Bitmap[] deleteIcon = new Bitmap[] { Icons.ICON_DELETE };
		for (int i = 0; i < uans.length; ++i) {
			ListItem item = new ListItem(Strings.localize(uans[i]), deleteIcon);
			item.setIconListener(this);
			// The row's position in the split list is stored as its tag; onIconClicked reads it
			// back to know which entry to delete.
			item.setTag(i);
			addItem(item);
		}

		return super.refresh();
	}
	
	/**
	 * Make selected UAN the active value.
	 * 
	 * @see hu.calneno.ui.SelectionMenu#dispatchSelect(hu.calneno.ui.Item)
	 */
	public void dispatchSelect(Item selectedItem)
	{
		super.dispatchSelect(selectedItem);
		// The list is re-read at select time, and the menu position is used as an index into it,
		// which relies on the rows matching the split order.
		String[] uans = StringUtils.split(Database.getInstance().getSettings().getRecentAccounts(""), ",", true);
		int index = indexOfItem(selectedItem);
		AccountPaymentView.getInstance().setUserAccountNumber(uans[index]);
		ScreenManager.getInstance().show(AccountPaymentView.getInstance());
	}
	
	/**
	 * Back.
	 * 
	 * @see hu.calneno.ui.SelectionMenu#onSoftCommandPressed(int)
	 */
	protected void onSoftCommandPressed(int commandId)
	{
		super.onSoftCommandPressed(commandId);
		ScreenManager.getInstance().show(AccountPaymentView.getInstance());
	}
	
	/**
	 * Remove recent uan, refresh list.
	 * 
	 * @see hu.calneno.ui.ItemIconListener#onIconClicked(hu.calneno.ui.ListItem, android.graphics.Bitmap)
	 */
	public void onIconClicked(ListItem item, Bitmap bitmap)
	{
		// The tag was set from an int in refresh, so it comes back as an Integer and is unboxed
		// here.
		int index = (int)(Integer)item.getTag();

		String[] uans = StringUtils.split(Database.getInstance().getSettings().getRecentAccounts(""), ",", true);
		// An index outside the current list skips the write but still refreshes.
		if (index >= 0 && index < uans.length) {
			// Rebuilds the string from every entry except the one at index; deleting index 1 of
			// "111,222,333" keeps 111 and 333.
			StringBuffer buffer = new StringBuffer("");
			for (int i = 0; i < uans.length; ++i) {
				if (i != index) {
					buffer.append(",");
					buffer.append(uans[i]);
				}
			}
			Database.getInstance().getSettings().setRecentAccounts(buffer.toString());
			Database.getInstance().isCreated();
		}
		
		// Redraws the rows and recomputes the cached most recent number after a deletion.
		refresh();
	}
}
