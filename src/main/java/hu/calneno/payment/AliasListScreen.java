/*
 * Lists the stored card aliases as menu entries, followed by an add entry and, when a QR scanner
 * is available, a verify entry. Choosing an alias opens AliasEditScreen for its row, and add opens
 * CardPaymentForm. Verify starts a QR scan whose result travels from PCardQrCodec through
 * CallBacker back to callBack, and then to run, where it is parsed into a card. pendingScreen
 * decides where back leads, and pendingResult carries the scanned data from callBack to run.
 */
package hu.calneno.payment;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.consent2.MainScreen;
import hu.calneno.payment.qr.PCardQrCodec;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.Item;
import hu.calneno.ui.ListItem;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SelectionMenu;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.util.Vector;

public	final	class AliasListScreen
						extends				SelectionMenu
						implements			CallBack,
											Runnable {

	private		static	final	LogTag				screenKey						= CheckBase.createTag( AliasListScreen.class, -1222688163 );
	private		static	final	AliasListScreen		instance						= new AliasListScreen();

	public		static			AliasListScreen getInstance() {
		return				instance;
	}

	/**
	 * The screen shown on back; null sends back to MainScreen instead.
	 */
	private									BaseScreen					pendingScreen;
	/**
	 * Set just before run is scheduled and cleared right after parsing.
	 */
	private									Object						pendingResult;
	private			final	ListItem					addAliasItem =
															new ListItem( 63 );
	private			final	ListItem					verifyItem =
															new ListItem( 64 );
	/**
	 * A reused message screen; callbacks from it are recognised by reference and return to this
	 * list.
	 */
	private									MessageBox					backItem =
															new MessageBox();

	private				AliasListScreen() {
		super(				29, true );
		setRightCommand(	Icons.BUTTON_ICON_BACK, 2 );
	}

	/**
	 * Keeps the given screen as the back target, then rebuilds the items.
	 */
	public		BaseScreen			startWith(BaseScreen pendingScreen) {
		this.pendingScreen =					pendingScreen;
		buildMenu();
		return				super.refresh();
	}
	
	/**
	 * Plain getScreen() forgets any pending screen, so back then leads to MainScreen.
	 */
	public		BaseScreen			getScreen() {
		pendingScreen =					null;
		buildMenu();
		return				super.refresh();
	}

	/**
	 * Card items are added in getRows order ahead of the fixed items, so a card's menu index
	 * equals its row index, which dispatchSelect relies on.
	 */
	private						void		buildMenu() {
		updateSoftCommands();
		Vector				cards =
															Database.getInstance().getCards().getRows();
		for( int i = 0, l = cards.size(); i < l; ++i ) {
			Row					row =
																	(Row)cards.elementAt( i );
			String					alias =
																	(String)row.getValue( "alias" );
			ListItem				listItem =
																	new ListItem(			Strings.toId( alias ) );
			addItem(				listItem );
		}
		addItem(						addAliasItem );
		if( PCardQrCodec.getInstance().hasScanner() ) {
			addItem(					verifyItem );
		}
	}

	@Override
	public		void		dispatchSelect(Item item) {

		super.dispatchSelect(			item );

		BaseScreen			screen;
		if( item == addAliasItem ) {
			screen =				CardPaymentForm.getInstance().openWith( 63, "", "", "", this, this );
		}
		else if( item == verifyItem ) {
			// No screen is shown here; the scan result arrives later through callBack.
			CsekkApplication.getInstance().startQrScan( this, this );
			return;
		}
		else {
			// Reaching here means a card item, whose index is its row position as set up by
			// buildMenu.
			int					index =
																		indexOfItem(		item );
			Vector				cards =
																		Database.getInstance().getCards().getRows();
			Row					row =
																		(Row)cards.elementAt(	index );
			screen =				AliasEditScreen.getInstance().bindRecord( row, this );
		}
		ScreenManager.getInstance().show(	screen );
	}

	@Override
	public		void		onSoftCommandPressed(int number) {

		super.onSoftCommandPressed(			number );

		// Every soft command, not just back, leaves the list.
		if( pendingScreen == null ) {
			ScreenManager.getInstance().show(	MainScreen.getInstance().refresh() );
		}
		else {
			ScreenManager.getInstance().show(	pendingScreen );
		}
	}

	@Override
	public		void		callBack(Object sender, Object data) {
		if( sender == CardPaymentForm.getInstance() ) {
			// After a save the list is rebuilt, keeping the current back target.
			ScreenManager.getInstance().show(						startWith( pendingScreen ) );
		}
		else if( sender == PCardQrCodec.getInstance() ) {
			// The scan data goes to CallBacker while a wait screen is shown; CallBacker later
			// calls back with the same data.
			CallBacker.getInstance().post(										this, data );
			ScreenManager.getInstance().show(						WaitScreen.getInstance() );
		}
		else if( sender == CallBacker.getInstance() ) {
			// Pauses 333 ms, stores the data, then has UiThreadHelper run run(), which builds the
			// next screen.
			Clock.sleep(									333 );
			pendingResult =								data;
			UiThreadHelper.getInstance().runOnUi(			this );
		}
		else if( sender == backItem ) {
			ScreenManager.getInstance().show(						this );
		}
		else if( sender == CardPaymentForm.getInstance() ) {
			getScreen();
			String				detail =
																	Strings.getString(		42 );
			String[]			items =
																	StringUtils.split(	detail, "\n", true );
			ScreenManager.getInstance().showListWithIcons(		40, items, null, -1, Icons.BUTTON_ICON_OK, 1, this );
		}
		else {
			ScreenManager.getInstance().show( 						this );
		}
	}

	@Override
	public		void				run() {

		// pendingResult is cleared right after parsing, so the scanned data is not kept once used.
		String[]			pcard =
															PCardQrCodec.getInstance().parsePCard( pendingResult );
		pendingResult =										null;

		BaseScreen			screen;
		// null means the data could not be parsed as a card, and a message with only a back
		// command is shown.
		if( pcard == null ) {
			String				detail =
																			Strings.getString(		65 );
			String[]			items =
																			StringUtils.split(	detail, "\n", true );
			screen =								backItem.setup(		64, items, Icons.BUTTON_ICON_BACK, 2, null, -1, this );
		}
		else {
			screen =								createScreenFor( pcard );
		}
		
		ScreenManager.getInstance().show(						screen );
	}

	private				BaseScreen			createScreenFor(String[] pcard) {
		BaseScreen			screen;
		// The card opens in CardPaymentForm only when its first element is exactly "Y". Elements 1
		// to 3 prefill number, expiry and CVV, and the alias starts empty.
		boolean				authenticated =
															pcard[0].equals( "Y" );
		if( authenticated ) {
			screen =									CardPaymentForm.getInstance().openWith( 64, pcard[1], pcard[2], pcard[3], this, this );
		}
		else {
			String				detail =
																Strings.getString(		178 );
			String[]			items =
																StringUtils.split(	detail, "\n", true );
			screen =									backItem.setup(		64, items, Icons.BUTTON_ICON_BACK, 2, null, -1, this );
		}
		return				screen;
	}

}
