/*
 * Lets the user rename or delete one stored card record. bindRecord attaches a row and a return
 * screen and fills the field. The OK soft command checks and stores a changed alias, and the
 * remove item opens a confirmation dialog that can delete the row. Both paths end in
 * saveAndShowList, and callBack tells its field, item, dialog and lists apart by identity.
 */
package hu.calneno.payment;

import android.widget.LinearLayout;

import hu.calneno.consent2.MainScreen;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.ui.ActionItem;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class AliasEditScreen extends ContentPage implements CallBack {

	private static final LogTag LOG = CheckBase.createTag(AliasEditScreen.class, -403982876);

	/** Singleton reference. */
	private static final AliasEditScreen instance = new AliasEditScreen();
	
	/** Alias input field. */
	private EditField aliasField;

	/** Record to be edited. */
	private Row record;
	
	/** Previous screen. */
	private BaseScreen parent;

	/** "Remove" item */
	private ActionItem card;

	/**
	 * Standard confirmation box.
	 */
	private final MessageBox confirmDialog = 
		new MessageBox(41, new String[]{}, Icons.BUTTON_ICON_KO, 32, Icons.BUTTON_ICON_OK, 33, this);

	public static final AliasEditScreen getInstance() {
		return instance;
	}

	private AliasEditScreen() {
		super(-1);

		setRightCommand(Icons.BUTTON_ICON_BACK, 2);
		setLeftCommand(Icons.BUTTON_ICON_OK, 1);
	}

	@Override
	protected void onContentAttached(LinearLayout canvas) {
		// aliasField is only created here, so bindRecord must run after the content is attached.
		aliasField = new EditField(34, "", 32, false, false, true, this);
		card = new ActionItem(null, 41, this, true);
		// assemble screen
		canvas.addView(aliasField);
		canvas.addView(card.getView());
	}

	/**
	 * Binds the record whose alias is edited.
	 * @return this
	 */
	public BaseScreen bindRecord(Row record, BaseScreen parent) {
		this.record = record;
		this.parent = parent;
		String alias = (String)record.getValue("alias");
		setTitle(Strings.lookupStringId(alias));
		aliasField.setText(alias);
		return this;
	}

    @Override
    public void onSoftCommandPressed(int key) {
        super.onSoftCommandPressed(key);
        // Key 1 is the left OK command; any other key, such as 2 from the back command, returns to
        // the parent.
        switch (key) {
        case 1:
        	String alias = (String)record.getValue("alias");
        	String text = aliasField.getText();
        	if (alias.equals(text)) {
            	// no change
            	ScreenManager.getInstance().show(MainScreen.getInstance());
        	} else {
        		Object[] ok = CardPaymentForm.checkAliasUnique(aliasField);
        		// A null result means the alias is accepted; otherwise element 1 holds a string id
        		// whose text is split at newlines and listed.
        		if (ok == null) {
        			// The row changes in memory before the check in saveAndShowList, so it keeps
        			// the new alias even when that check fails.
        			record.setValue("alias", text);
        			saveAndShowList();
        		} else {
        			int choice = ((Integer)ok[1]).intValue();
        			String choices = Strings.getString(choice);
        			String[] msg = StringUtils.split(choices, "\n", true);
        			ScreenManager.getInstance().showList(getTitle(), msg, this);
        		}
        	}
            break; 
        default: 
        	ScreenManager.getInstance().show(parent);            
        }
    }

	/**
	 * Handles menu and dialog selections.
	 */
	@Override
	public void callBack(Object source, Object value) {		
		if(source == card) {
			String alias = (String)record.getValue("alias");
			String choice = Strings.getString(44);
			// The CARD_ALIAS placeholder becomes the current alias, and each line of the text
			// becomes a dialog line.
			choice = StringUtils.replaceAll(choice, "CARD_ALIAS", alias);
			String[] msg = StringUtils.split(choice, "\n", true);
			confirmDialog.setText(msg);
			ScreenManager.getInstance().show(confirmDialog);	
		} else if(source == confirmDialog) {
			// Only the answer for id 33, which the constructor pairs with the OK icon, removes the
			// row.
			if(value == Strings.getString(33)) {
				Database.getInstance().getCards().getRows().removeElement(record);
				saveAndShowList();
			} else {
				ScreenManager.getInstance().show(this);
			}
		} else {
			// Other sources, such as the error lists shown with this as callback, bring this
			// screen back.
			ScreenManager.getInstance().show(this);
		}
	}

    /**
     * Stores the database and returns to the alias list, or reports the failure.
     */
    private void saveAndShowList() {
    		// The outcome depends only on Database.isCreated(): true shows the alias list, and
    		// false shows an error list.
    		if (Database.getInstance().isCreated()) {
    			ScreenManager.getInstance().show(AliasListScreen.getInstance().getScreen());
    		} else {
    		    ScreenManager.getInstance().showList(43, new String[]{"Local DB error"}, this);
    		}
    }

    
}
