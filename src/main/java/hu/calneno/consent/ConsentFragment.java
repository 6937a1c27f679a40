/*
 * Shows a form with a master checkbox above four function checkboxes, joins the checked functions
 * into a comma-separated key list, and sends it through Font.getInstance().enqueue with this
 * fragment as the listener. The OK soft command picks the request from two things: whether PFM is
 * already enabled in the settings and whether any box is checked. onResult routes each response by
 * request ID (29, 30, 31) to a handler that shows a dialog, and that dialog's callback picks the
 * next screen. The single instance reuses its widgets, and returnScreen, set in createScreen, is
 * where several callbacks navigate back to.
 */
package hu.calneno.consent;

import android.view.Gravity;
import android.widget.LinearLayout;

import hu.calneno.consent2.MarketingMenu;
import hu.calneno.payment.MainScreen;
import hu.calneno.payment.ResultListener;
import hu.calneno.payment.Font;
import hu.calneno.payment.Strings;
import hu.calneno.payment.WaitScreen;
import hu.calneno.session.Database;
import hu.calneno.session.SettingsTable;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.CheckBoxRow;
import hu.calneno.ui.ChangeListener;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.Painter;
import hu.calneno.ui.ScreenManager;
import hu.calneno.ui.SizedItem;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class ConsentFragment extends ContentPage implements ResultListener, ChangeListener{
	/**
	 * These keys are joined by getCsekkoloFunctionsOn and matched by substring in
	 * setCsekkoloFunctionsOn, so renaming one changes both the outgoing list and the parsing.
	 */
	private static final String
		EXPENSE_FUNCTION_KEY    = "KIAD_BEVET", 
		TRANSFER_FRAME_KEY      = "KTG_KERET", 
		MANUAL_TRANSFER_KEY     = "KEZI_TRAN", 
		MAJOR_TRANSFER_KEY      = "NAGY_ELTERES";

	private static final LogTag LOG = CheckBase.createTag(ConsentFragment.class, -1103228354);

	/**
	 * Created eagerly; its widgets, returnScreen and checkbox states persist across every use of
	 * the form.
	 */
	private static final ConsentFragment instance = new ConsentFragment();
	public static final ConsentFragment getInstance() {
	    return instance;
    }
	
	private CheckBoxRow frameCheckbox, expenseCheckbox, manualCheckbox, majorCheckbox, masterCheckbox;
	private CheckBoxRow[] checkboxes;
	private LabelView headerLabel, footerLabel;
	
	private ConsentFragment() {
	    super(251);
	    // Command ID 1 registered here is the case handled in onSoftCommandPressed.
	    setLeftCommand(Icons.BUTTON_ICON_OK, 1);
    }
	
	/**
	 * Package-private so the callback classes can navigate back to it; stays null until
	 * createScreen runs.
	 */
	BaseScreen returnScreen;
    
	/**
	 * Each function box is checked when enabled is true or its stored flag is set, so enabled=true
	 * checks all four regardless of settings; the master box is not touched, and the checkboxes
	 * must already exist from onContentAttached.
	 */
	public BaseScreen createScreen(BaseScreen returnScreen, boolean enabled){
		this.returnScreen = returnScreen;
		final SettingsTable settings = Database.getInstance().getSettings();
		
		expenseCheckbox.setChecked( enabled || settings.isPfmConstsIncomes() );
		frameCheckbox.setChecked( enabled || settings.isPfmAppropriation() );
		manualCheckbox.setChecked( enabled || settings.isPfmAddManualTransaction() );
		majorCheckbox.setChecked( enabled || settings.isPfmObservingBigDeviations() );
		
        return super.refresh();
    }
	
	@Override
	protected void onContentAttached(LinearLayout container) {
		super.onContentAttached(container);
		// Widgets are built only on the first attach; later attaches add the same instances to the
		// new container.
		if(masterCheckbox==null){
			masterCheckbox = new CheckBoxRow(253, false);
			masterCheckbox.setValueChangedListener(this);
			// Left indent shared by the four function rows, so they sit nested under the master
			// row, which gets none.
			int ind = (int)Painter.pxToDp(33.33f);
			expenseCheckbox = new CheckBoxRow(254, false);
			expenseCheckbox.setValueChangedListener(this);
			expenseCheckbox.setPadding(ind, 0, 0, 0);
			frameCheckbox = new CheckBoxRow(255, false);
			frameCheckbox.setValueChangedListener(this);
			frameCheckbox.setPadding(ind, 0, 0, 0);
			manualCheckbox = new CheckBoxRow(256, false);
			manualCheckbox.setValueChangedListener(this);
			manualCheckbox.setPadding(ind, 0, 0, 0);
			headerLabel = new LabelView(257, true);
			headerLabel.setAlign(0);
			
			majorCheckbox = new CheckBoxRow(258, false);
			majorCheckbox.setValueChangedListener(this);
			majorCheckbox.setPadding(ind, 0, 0, 0);
			footerLabel = new LabelView(259, true);
			footerLabel.setAlign(0);
			
			// Holds only the four function rows, never the master, so the loops in onValueChanged
			// and updateSoftCommands never touch the master box.
			checkboxes = new CheckBoxRow[] { expenseCheckbox, frameCheckbox, manualCheckbox, majorCheckbox };
		}
		container.addView(masterCheckbox);
		container.addView(expenseCheckbox);
		container.addView(frameCheckbox);
		container.addView(manualCheckbox);
		container.addView(headerLabel);
		// separator
		container.addView( new SizedItem(0, (int)Painter.pxToDp(9)).getView() );
		SizedItem line = new SizedItem((int)Painter.pxToDp(233), (int)Painter.pxToDp(2)); 
		line.getView().setBackgroundColor(0xFFBABABA);
		container.addView(line.getView());
		((LinearLayout.LayoutParams)line.getView().getLayoutParams()).gravity=Gravity.CENTER;
		container.addView( new SizedItem(0, (int)Painter.pxToDp(9)).getView() );
		container.addView(majorCheckbox);
		container.addView(footerLabel);
	}
	/**
	 * Re-entry guard: while one change is being propagated, nested calls return without acting, so
	 * master and function boxes don't bounce updates off each other if setChecked reports back
	 * through this listener.
	 */
	private boolean updating = false;
	@Override
	public synchronized void onValueChanged(Object source) {
		if(!updating){
			updating =  true;
			// Master toggled: all four copy its state. A function toggled: the master becomes
			// checked exactly when at least one function is checked.
			if(source==masterCheckbox){
				boolean state = masterCheckbox.isChecked();
				for(CheckBoxRow cb:checkboxes)
					cb.setChecked(state);
			}else{
				masterCheckbox.setChecked( updateSoftCommands() );
			}
			updating =  false;
		}
	}
	/** returns true if at least one of the function checkboxes is checked */
	private boolean updateSoftCommands() {
		boolean someFuncOn = false;
		for(CheckBoxRow cb:checkboxes){
			if(cb.isChecked()){
				someFuncOn = true;
				break;
			}
		}
	    return someFuncOn;
    }
	
	@Override
	protected void onSoftCommandPressed(int commandId) {
		super.onSoftCommandPressed(commandId);
		switch (commandId) {
		case 1: // determine next action based on the user's decision
				// Already enabled: a non-empty selection is saved (request 31), while an empty one
				// asks whether to turn the functions off. Not enabled: a selection starts request
				// 29, and none just returns to the main screen.
				if( Database.getInstance().getSettings().isPfmEnabled() ){
					if( updateSoftCommands() ) // some option selected
						submitFunctionsChange();
					else
						showDisableConfirmation();
					
							
				} else {
					if( updateSoftCommands() ){
						ScreenManager.getInstance().show(WaitScreen.getInstance());

						// Request 29 carries the stored email, with "" as the fallback, and the
						// key list, for example "KIAD_BEVET,NAGY_ELTERES".
						String[] requestData = new String[] {
								Database.getInstance().getSettings().getPaymentVerificationEmail(""),
								getCsekkoloFunctionsOn()
								};
						Font.getInstance().enqueue(29, requestData, ConsentFragment.this);
					}
					else 
						ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
				} 
			break;
		
		default:
			break;
		}
    }
	
	/**
	 * Sends only the key list as request 31; the response arrives in onResult and goes to
	 * handleSaveResponse.
	 */
	private void submitFunctionsChange(){
		ScreenManager.getInstance().show(WaitScreen.getInstance());
		String requestData = getCsekkoloFunctionsOn();
		Font.getInstance().enqueue(31, requestData, ConsentFragment.this);
	}

	private void handleSaveResponse(final String[] responseData) {
		// Assumes the response has at least two entries: status code, then message.
		final String statusCode = responseData[0], message = responseData[1];
		
		// A blank message is replaced by a status line; for example, status "7" with an empty
		// message shows "StatusCode: 7\nStatusMessage: null".
		String previewMessage = StringUtils.isBlank(message)?"StatusCode: " + statusCode + "\n" + "StatusMessage: null":message;
		// Only status "0" counts as success; its dialog callback stores the checkbox states, while
		// failure leads back to this form.
		if( StringUtils.equalsOrBothNull(statusCode, "0")){
			ScreenManager.getInstance().showMessage(251, previewMessage, Icons.BUTTON_ICON_OK, 1, null, -1, new ConsentSavedCallback(this));
		} else {
			ScreenManager.getInstance().showMessage(43, previewMessage, null, -1, Icons.BUTTON_ICON_BACK, 2, new ShowFormOnErrorCallback(this, ConsentFragment.this));
		}
		
	}
	
	/**
	 * Keys follow the fixed box order; for example, expense and major checked gives
	 * "KIAD_BEVET,NAGY_ELTERES", and nothing checked gives "".
	 */
	private String getCsekkoloFunctionsOn(){
		StringBuffer result = new StringBuffer();
		if( expenseCheckbox.isChecked() )
			appendFunctionName(result, EXPENSE_FUNCTION_KEY);
		if( frameCheckbox.isChecked() )
			appendFunctionName(result, TRANSFER_FRAME_KEY);
		if( manualCheckbox.isChecked() )
			appendFunctionName(result, MANUAL_TRANSFER_KEY);
		if( majorCheckbox.isChecked() )
			appendFunctionName(result, MAJOR_TRANSFER_KEY);
		return result.toString();
	}
	
	private void appendFunctionName(StringBuffer sb, String key){
		// A comma goes only between keys, never before the first or after the last.
		if( sb.length() > 0 )
			sb.append(',');
		sb.append(key);
	}
	
	public void setCsekkoloFunctionsOn(String csekkoloFunctionsOn){
	    // Null is treated as an empty list, which unchecks all four; contains means key order and
	    // separators don't matter, and the result is then stored through saveSettings.
	    if(csekkoloFunctionsOn==null)
	    	csekkoloFunctionsOn = "";
	    expenseCheckbox.setChecked( csekkoloFunctionsOn.contains(EXPENSE_FUNCTION_KEY) );
		frameCheckbox.setChecked( csekkoloFunctionsOn.contains(TRANSFER_FRAME_KEY) );
		manualCheckbox.setChecked( csekkoloFunctionsOn.contains(MANUAL_TRANSFER_KEY) );
		majorCheckbox.setChecked( csekkoloFunctionsOn.contains( MAJOR_TRANSFER_KEY ) );
		
		saveSettings();
	}
	
	/**
	 * The user's answer is handled by ConsentInitCallback.
	 */
	private void showDisableConfirmation() {
		ScreenManager.getInstance().showMessage(
				263,
				Strings.getString( 264 ),
				Icons.BUTTON_ICON_OK, 33, Icons.BUTTON_ICON_KO, 32, new ConsentInitCallback(this));
	}

    /**
     * Called from ConsentInitCallback; request 30 carries only the stored email, and its response
     * goes to handleToggleResponse.
     */
    void sendInitialConsent() {
		ScreenManager.getInstance().show(WaitScreen.getInstance());
		String requestData =  Database.getInstance().getSettings().getPaymentVerificationEmail("");
		Font.getInstance().enqueue(30, requestData, ConsentFragment.this);
    }

    @Override
	protected void onBackWithoutCommand() {
		super.onBackWithoutCommand();
		ScreenManager.getInstance().show(returnScreen);
	}

	@Override
	public void onResult(int requestId, Object result) {
		// A String result is an error message; a String[] is dispatched by request ID; any other
		// type, or an unknown ID, is ignored.
		if(result instanceof String){
			showError((String)result);
		} else {
			if(result instanceof String[]){
				final String[] responseData=(String[])result;
				if(requestId==29){
					handleLoadResponse(responseData);
				}else if(requestId==30){
					handleToggleResponse(responseData);
				}else if(requestId==31){
					handleSaveResponse(responseData);
				}
			}
		}
	}
	
	private void handleLoadResponse(final String[] responseData) {
		// Assumes three entries; marketing consent counts as given only when the third is exactly
		// "true".
		final String statusCode = responseData[0], message = responseData[1],
			marketingConsent = responseData[2];
		String previewMessage = StringUtils.isBlank(message)?"StatusCode: " + statusCode + "\n" + "StatusMessage: null":message;
		if( StringUtils.equalsOrBothNull(statusCode, "0")){
			final boolean enabled = StringUtils.equalsOrBothNull(marketingConsent, "true");
			ScreenManager.getInstance().showMessage(253, previewMessage, Icons.BUTTON_ICON_OK, 1, null, -1, new MarketingConsentCallback(this, enabled));
			// On success, the marketing consent is recorded, the current checkbox states are
			// stored and the registration time is stamped.
			MarketingMenu.getInstance().setConsent(enabled, false);
			saveSettings();
			Database.getInstance().getSettings().setPfmRegTime();
		} else {
			ScreenManager.getInstance().showMessage(43, previewMessage, null, -1, Icons.BUTTON_ICON_KO, 2, new ShowFormOnFailCallback(this, ConsentFragment.this));
		}
    }
	
	
	
	private void handleToggleResponse(final String[] responseData) {
		final String statusCode = responseData[0], message = responseData[1];
		String previewMessage = StringUtils.isBlank(message)?"StatusCode: " + statusCode + "\n" + "StatusMessage: null":message;
		if( StringUtils.equalsOrBothNull(statusCode, "0")){
			ScreenManager.getInstance().showMessage(263, previewMessage, Icons.BUTTON_ICON_OK, 1, null, -1, new ReloadScreenCallback(this));
			// On success, all four function flags are cleared and the main menu is rebuilt; on
			// failure, the dialog leads to the main screen.
			Database.getInstance().getSettings().setPfmSettings(false, false, false, false);
			Database.getInstance().getSettings().setPfmRegTime();
			Database.getInstance().isCreated();
			MarketingMenu.getInstance().self();
			MarketingMenu.getInstance().setConsent(false, true);
			MainScreen.getInstance().rebuildMenu();
			
		} else { 
			ScreenManager.getInstance().showMessage(43, previewMessage, Icons.BUTTON_ICON_OK, 1, null, -1, new ShowMainCallback(this));
		}	    
    }

	/**
	 * Writes the current state of all four boxes; used by setCsekkoloFunctionsOn,
	 * handleLoadResponse and ConsentSavedCallback.
	 */
	void saveSettings(){
		final boolean 
			expense = expenseCheckbox.isChecked(), frame = frameCheckbox.isChecked(),
			manual = manualCheckbox.isChecked(), major = majorCheckbox.isChecked();
		Database.getInstance().getSettings().setPfmSettings(expense, frame, manual, major);
		Database.getInstance().isCreated();
	}
	
	private void showError(String message) {
		// A blank message falls back to string 195, and dismissing the dialog returns to this
		// form.
		if(StringUtils.isBlank(message))
			message = Strings.getString( 195 );
		ScreenManager.getInstance().showMessage(43, message, null, -1, Icons.BUTTON_ICON_OK, 1, new ShowFormCallback(this, ConsentFragment.this));
	}
	
}
