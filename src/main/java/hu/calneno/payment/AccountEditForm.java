/*
 * Collects a card number, name and code for an account, validates them, and hands an encrypted
 * record to the caller once a PIN is entered. One shared instance is reused, so onContentAttached
 * must have built the fields and openWith must then set the title, return screen and callback and
 * clear the fields before each display. Submitting opens PinPromptScreen directly on an
 * authenticated session, or first shows a MessageBox whose OK leads to CardPaymentForm. Both paths
 * end in callBack, which encrypts the trimmed field values and passes them to the stored callback.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.config.SessionProxy;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.InfoItem;
import hu.calneno.ui.MessageBox;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public	final	class AccountEditForm
						extends				ContentPage
						implements			CallBack {

	private		static	final	LogTag				screenKey						= CheckBase.createTag( AccountEditForm.class, 55990292 );
	/**
	 * Eager singleton; the fields below keep their state between uses, which is why openWith
	 * resets them.
	 */
	private		static	final	AccountEditForm		instance						= new AccountEditForm();

	public		static	final	AccountEditForm getInstance() {
		return				instance;
	}

	private									EditField			numberField;
	private									EditField			nameField;
	private									EditField			codeField;
	private			InfoItem			actionPanel;
	private									BaseScreen			returnScreen;
	/**
	 * Set by openWith and used without a null check in callBack, so openWith must run before the
	 * PIN prompt can return.
	 */
	private									CallBack			callback;

	private				AccountEditForm() {
		super(				140 );
		setRightCommand(	Icons.BUTTON_ICON_BACK, 2 );
	}

	@Override
	protected	void		onContentAttached(LinearLayout layout) {
		// The fields are created here rather than in the constructor, so openWith and fillFields
		// work only after the content has been attached.
		numberField =							new EditField( 28, "", 19, false, true, true, this );
		nameField =							new EditField( 35, "", 4, false, true, false, this );
		codeField =							new EditField( 36, "", 4, false, true, false, this );

		actionPanel =			new InfoItem( 165 );

		layout.addView(								numberField );
		layout.addView(								nameField );
		layout.addView(								codeField );
		layout.addView(								actionPanel.getView() );
	}
	
	/**
	 * Starts a new round by clearing all three fields, focusing the number field and removing the
	 * left command; onChildAdded restores that command once updateSoftCommands passes.
	 */
	protected	BaseScreen	openWith(int titleId, BaseScreen returnScreen, CallBack callback) {
								
		setTitle(			titleId );
		this.returnScreen =	returnScreen;
		this.callback =		callback;

		numberField.setText( "" );
		nameField.setText( "" );
		codeField.setText( "" );
		
		setAutoFocusedTextField( numberField );
		setLeftCommand(							null, -1 );
		return				this;
	}

	/**
	 * Reads only indices 1 to 3, so fields[0] is ignored and the array needs at least four
	 * entries.
	 */
	protected	void		fillFields(String[] fields) {
		numberField.setText( 				fields[1] );
		nameField.setText(					fields[2] );
		codeField.setText(					fields[3] );
	}

	@Override
	public		void		onSoftCommandPressed(int number) {

		super.onSoftCommandPressed(			number );

		// Key 1 is the OK command set by onChildAdded; every other key, including the back key 2,
		// returns to returnScreen.
		if( number == 1 ) {
			// Passing null skips the alias check. The name field is checked in the expiry slot and
			// the code field in the CVV slot, so name must be exactly four characters and code
			// three or four; the month and year ranges apply only on a live session.
			Object[]			validationResult =
										CardPaymentForm.validateForm( null, numberField, codeField, nameField );
	
			if( validationResult != null ) {
				// The result is {field, message id}; the message is split into lines for the list,
				// and the failing field gets focus.
				String[]			errorMessage =
										StringUtils.split( Strings.getString( ((Integer)validationResult[1]).intValue() ), "\n", true );
				ScreenManager.getInstance().showList( getTitle(), errorMessage, this );
				setAutoFocusedTextField( (EditField)validationResult[0] );
			}
			else if( SessionProxy.getInstance().isAuthenticated() ) {
				ScreenManager.getInstance().show(	PinPromptScreen.getInstance().openWith( 140, this, this ) );
			}
			else {
				// Without authentication the user is asked first; the OK button's text 33 is what
				// callBack matches to open CardPaymentForm.
				String[]			errorMessage =
										StringUtils.split( Strings.getString( 31 ), "\n", true );
				MessageBox			messageBox =
										new MessageBox( 30, errorMessage,
										Icons.BUTTON_ICON_KO, 32,
										Icons.BUTTON_ICON_OK, 33, this );
				ScreenManager.getInstance().show(	messageBox );
			}
		}
		else {
			ScreenManager.getInstance().show(			returnScreen );
		}
	}
	
	@Override
	public		void		callBack(Object sender, Object data) {
		// CardPaymentForm returns {number, expiry, cvv}, which are copied into the three fields in
		// that order. The PIN prompt's return screen is then built from the stored callback.
		if( sender == CardPaymentForm.getInstance() ) {
			String[]			pcard =		(String[])data;
			String				cardNumber =
										pcard[0];
			String				cardName =
										pcard[1];
			String				cardCode =
										pcard[2];
			numberField.setText(	cardNumber );
			nameField.setText(		cardName );
			codeField.setText(		cardCode );
			PinPromptScreen.getInstance().openWith( 140, CardPaymentScreen.getInstance().buildScreen( callback ), this );
			ScreenManager.getInstance().show(		PinPromptScreen.getInstance() );
		}
		else if( sender == PinPromptScreen.getInstance() ) {
			// From the PIN prompt the data is the PIN; the trimmed values are packed with both
			// key names and passed on as {pcard, PIN}.
			String				cardNumber =
										numberField.getText().trim();
			String				cardName =
										nameField.getText().trim();
			String				cardCode =
										codeField.getText().trim();
			String				settingsKid =
										Database.getInstance().getSettings().getPassword( (String)null );
			String				cardKid =
										RsaKeyStore.getInstance().getCardKeyName();
			String				pcard =
										Database.getInstance().getCards().encryptRecord( cardNumber, cardName, cardCode, settingsKid, cardKid );
			String				alias =
										(String)data;
										
			callback.callBack( this, new String[]{ pcard, alias } );
		}
		else if( sender == ScreenManager.getInstance().getMenu() ) {
			// The menu sender only redisplays this form.
			ScreenManager.getInstance().show(		this );
		}
		// reference comparison against the shared text instance
		else if( data == Strings.getString( 33 ) ) {
			ScreenManager.getInstance().show(		CardPaymentForm.getInstance().openWith( 40, numberField.getText(), nameField.getText(), codeField.getText(), this, this ) );
		}
		else {
			// Any other sender or data reopens the PIN prompt, with this form as both return
			// screen and callback.
			ScreenManager.getInstance().show(	PinPromptScreen.getInstance().openWith( 140, this, this ) );
		}
	}

	@Override
	protected	void		onChildAdded(View newChild) {
		super.onChildAdded( newChild );
		Bitmap				icon =	null;
		int					key =						-1;
		// OK is recalculated on each child addition, so it appears or disappears as the texts
		// change.
		if( updateSoftCommands() ) {
			icon =							Icons.BUTTON_ICON_OK;
			key =							1;
		}
		setLeftCommand(		icon, key );
		// Once the name exceeds three characters, focus moves on to the code field.
		if( newChild == nameField && nameField.getText().length() > 3 ) {
			codeField.requestFocus();
		}
	}

	/**
	 * The null checks cover calls made before onContentAttached created the fields. For example, a
	 * 10-digit number, 4-character name and 3-character code enable OK, while a 9-digit number
	 * does not.
	 */
	private			boolean				updateSoftCommands() {
		String				number =		numberField != null ? numberField.getText().trim() : "";
		String				name =		nameField != null ? nameField.getText().trim() : "";
		String				code =		codeField != null ? codeField.getText().trim() : "";

		return				number.length() > 9
							&& name.length() > 3
							&& code.length() > 2;
	}

}
