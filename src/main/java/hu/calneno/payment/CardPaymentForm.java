/*
 * Lets the user enter an alias, card number, expiry and CVV, validates them and saves a new card
 * to the database. It is one shared instance: onContentAttached builds the fields, and openWith
 * sets the title, defaults, return screen and callback before each display. Pressing OK runs
 * validateForm; on success a wait screen is shown and the save is deferred through CallBacker to
 * callBack. callBack stores the card, refreshes MainScreen and CardPaymentScreen and reports to
 * the caller. validateForm is also called by AccountEditForm.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.config.SessionProxy;
import hu.calneno.consent2.MainScreen;
import hu.calneno.session.Database;
import hu.calneno.store.Row;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.DoneListener;
import hu.calneno.ui.EditField;
import hu.calneno.ui.InfoItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.DateUtils;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.util.Vector;

public	final	class CardPaymentForm
						extends				ContentPage
						implements			CallBack, DoneListener {

	private		static	final	LogTag				screenKey						= CheckBase.createTag( CardPaymentForm.class, -1444913359 );
	private		static	final	CardPaymentForm		instance						= new CardPaymentForm();

	public		static	final	CardPaymentForm getInstance() {
		return				instance;
	}

	private									EditField			aliasField;
	private									EditField			cardNumberField;
	private									EditField			expiryField;
	private									EditField			cvvField;
	private			InfoItem			actionPanel;
	private									BaseScreen			returnScreen;
	private									CallBack			callback;

	private				CardPaymentForm() {
		super(				30 );
		// openWith removes this OK command again, and onChildAdded restores it once the fields
		// qualify.
		setLeftCommand(		Icons.BUTTON_ICON_OK, 1 );
		setRightCommand(	Icons.BUTTON_ICON_BACK, 2 );
	}

	@Override
	protected	void		onContentAttached(LinearLayout layout) {
		aliasField =							new EditField( 34, "", 32, false, false, true, this );
		// Only the alias field routes its done/next key to onDone.
		aliasField.setDoneOrNextKeyEventListener(	this );
		cardNumberField =						new EditField( 28, "", 19, false, true, false, this );
		expiryField =						new EditField( 35, "", 4, false, true, false, this );
		cvvField =							new EditField( 36, "", 4, false, true, false, this );

		actionPanel =			new InfoItem( 165 );

		layout.addView(								aliasField );
		layout.addView(								cardNumberField );
		layout.addView(								expiryField );
		layout.addView(								cvvField );
		layout.addView(								actionPanel.getView() );
	}
	
	/**
	 * The alias is cleared unconditionally, while the three card fields take the given defaults,
	 * so a caller can prefill a scanned or entered card.
	 */
	public		BaseScreen	openWith(int titleId, String defaultCardNumber, String defaultExpiry, String defaultCvv, BaseScreen returnScreen, CallBack callback) {
								
		setTitle(				titleId );

		aliasField.setText(			"" );
		cardNumberField.setText(		defaultCardNumber );
		expiryField.setText(			defaultExpiry );
		cvvField.setText(			defaultCvv );
		
		this.returnScreen =	returnScreen;
		this.callback =										callback;
		
		setAutoFocusedTextField( aliasField );
		setLeftCommand(				null, -1 );
		return				this;
	}

	@Override
	public		void		onSoftCommandPressed(int number) {

		super.onSoftCommandPressed(			number );

		// Other keys, including back 2, return to returnScreen without saving.
		if( number == 1 ) {

			Object[]			validationResult =
										validateForm( aliasField, cardNumberField, cvvField, expiryField );
	
			if( validationResult != null ) {
				String[]			errorMessage =
										StringUtils.split( Strings.getString( ((Integer)validationResult[1]).intValue() ), "\n", true );
				ScreenManager.getInstance().showList( getTitle(), errorMessage, this );
				setAutoFocusedTextField( (EditField)validationResult[0] );
			}
			else {
				ScreenManager.getInstance().show(	WaitScreen.getInstance() );
				// The save itself happens in callBack when CallBacker calls back.
				CallBacker.getInstance().post(									this, null );
			}
		}
		else {
			ScreenManager.getInstance().show(									returnScreen );
		}
	}
	
	@Override
	public		void		callBack(Object sender, Object data) {
		if( sender == CallBacker.getInstance() ) {
			// Runs after a 666 ms pause. The alias is stored as typed while the card fields are
			// trimmed, matching how checkAliasUnique compares the untrimmed alias.
			Clock.sleep( 666 );
			String				alias =
										aliasField.getText();
			String				cardNumber =
										cardNumberField.getText().trim();
			String				expiry =
										expiryField.getText().trim();
			String				cvv =
										cvvField.getText().trim();
			Database.getInstance().getCards().addCard(		alias, cardNumber, expiry, cvv );
			MainScreen.getInstance().refresh();
			CardPaymentScreen.getInstance().refresh();

			// If the database reports it is not created, an error list is shown instead of calling
			// the callback.
			if( Database.getInstance().isCreated() ) {
				// The order {number, expiry, cvv} is what AccountEditForm.callBack reads.
				callback.callBack( this, new String[]{	cardNumber, expiry, cvv } );
			}
			else {
				ScreenManager.getInstance().showList( 43, new String[]{ "Local DB error" }, this );
			}
		}
		else {
			// Any other sender, such as the error list, redisplays this form.
			ScreenManager.getInstance().show(									this );
		}
	}

	/**
	 * Returns null when all checks pass, or else {field to focus, message id} for the first
	 * failure. The order is alias, card number length 11 to 19, Luhn, expiry length 4, month and
	 * year on a live session, then CVV length 3 or 4. Lengths here use the untrimmed text.
	 */
	protected	static	Object[]	validateForm(EditField aliasField, EditField cardNumberField, EditField cvvField, EditField expiryField) {
		Object[]			validationResult;
		if( aliasField != null ) {
			validationResult =							checkAliasUnique( aliasField );
			if( validationResult != null ) {
				return				validationResult;
			}
		}
		
		String				cardNumber =
										cardNumberField.getText();
		int					cardLen =
										cardNumber.length();
		if( cardLen < 11 || cardLen > 19 ) {
			validationResult =				new Object[]{	cardNumberField, new Integer( 47 ) };
		}
		else if( !passesLuhnCheck( cardNumber ) ) {
			validationResult =				new Object[]{	cardNumberField, new Integer( 59 ) };
		}
		else {
			String				expiry =
										expiryField.getText();
			if( expiry.length() != 4 ) {
				validationResult =			new Object[]{	expiryField, new Integer( 49 ) };
			}
			else {
				if( SessionProxy.getInstance().isLive() ) {
// A leading zero is dropped before parsing, so "09" becomes "9" and gives month 9. The fallback
// value -1 lies outside both ranges and fails.
int					mm =
										StringUtils.parseIntOrDefault(
											( expiry.substring( 0, 2 ).startsWith( "0" ) ? expiry.substring( 1, 2 ) : expiry.substring( 0, 2 ) ), -1 );
if( mm < 1 || mm > 12 ) {
		return				new Object[]{	expiryField, new Integer( 56 ) };
}
int					yy =
										StringUtils.parseIntOrDefault(
											( expiry.substring( 2, 4 ).startsWith( "0" ) ? expiry.substring( 3, 4 ) : expiry.substring( 2, 4 ) ), -1 );

// The year must lie between the current two-digit year and five years after it; month and year
// failures return at once.
if( yy < DateUtils.currentYear() - 2000 || yy > DateUtils.currentYear() - 2000 + 5 ) {
		return				new Object[]{	expiryField, new Integer( 57 ) };
}
				}
				String				cvv =
										cvvField.getText();
				if( cvv.length() != 3 && cvv.length() != 4 ) {
					validationResult =				new Object[]{	cvvField, new Integer( 48 ) };
				}
				else {
					validationResult =			null;
				}
			}
		}
		
		return				validationResult;
	}

	protected	static	Object[]		checkAliasUnique(EditField aliasField) {
		Object[]			validationResult;
		String				alias =
										aliasField.getText();
		int					aliasLen =
										alias.trim().length();
		// An alias made only of spaces counts as empty.
		if( aliasLen < 1 ) {
			validationResult =			new Object[]{	aliasField, new Integer( 62 ) };
		}
		else {
			Vector				aliases =
										Database.getInstance().getCards().getRows();
			boolean				match =
										false;
										
			// Stored aliases are compared exactly, so names that differ only in case or
			// surrounding spaces count as distinct.
			for( int i = 0; i < aliases.size(); ++i ) {
				if( ((String)((Row)aliases.elementAt( i )).getValue( "alias" )).equals( alias ) ) {
					match =			true;
					break;
				}
			}
			validationResult =			match ? new Object[]{	aliasField, new Integer( 61 ) } : null;
		}
		return				validationResult;
	}

	/**
	 * Works from the rightmost digit, doubling every second digit; a doubled value above 9 has its
	 * digits summed through %10 + 1, so 16 gives 7. For 79927398713 the sum is 70, so it passes.
	 * Every character must be a digit for Integer.parseInt.
	 */
	private		static	boolean		passesLuhnCheck(String cardNumber) {
		int					digitSum =
										0,
							mulTmp =	0,
							addTmp =	0;
		boolean				dblDigit =
										false;
		for( int index = cardNumber.length() - 1; index >= 0; --index ) {
			mulTmp =					Integer.parseInt( cardNumber.substring( index, index + 1 ) );
			addTmp =					dblDigit ? mulTmp * 2 : mulTmp;
			digitSum +=										addTmp > 9 ? addTmp % 10 + 1 : addTmp;
			dblDigit =					!dblDigit;
		}

		boolean				isRemainderNull =
										( digitSum % 10 == 0 );
		return				isRemainderNull;
	}
	
	@Override
	public			boolean		onDone() {
		// Done is accepted only when the caller is AccountEditForm, the alias is not blank and the
		// card fields validate; alias uniqueness is not checked here.
		return															callback == AccountEditForm.getInstance()
																			&& aliasField.getText().trim().length() > 0
																			&& validateForm( null, cardNumberField, cvvField, expiryField ) == null;
	}

	@Override
	protected	void		onChildAdded(View newChild) {
		super.onChildAdded(					newChild );
		Bitmap				icon =						null;
		int					key =						-1;
		if( updateSoftCommands() ) {
			icon =							Icons.BUTTON_ICON_OK;
			key =							1;
		}
		setLeftCommand(		icon, key );
		// A full four-character expiry moves focus to the CVV field.
		if( newChild == expiryField && expiryField.getText().length() > 3 ) {
			cvvField.requestFocus();
		}
	}

	/**
	 * Enables OK on trimmed lengths only: more than 9 number digits, at least 4 expiry characters
	 * and at least 3 CVV characters. validateForm still applies the full rules.
	 */
	private				boolean			updateSoftCommands() {
		String				number =		cardNumberField != null ? cardNumberField.getText().trim() : "";
		String				expiry =		expiryField != null ? expiryField.getText().trim() : "";
		String				cvv =		cvvField != null ? cvvField.getText().trim() : "";

		return				number.length() > 9
							&& expiry.length() > 3
							&& cvv.length() > 2;
	}

}
