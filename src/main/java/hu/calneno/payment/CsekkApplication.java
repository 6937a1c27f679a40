/*
 * Acts as the single application controller behind the main activity. It reads the launching
 * intent, prepares the local database and the language, shows screens, and hands a result back to
 * a calling app. onCreate copies the intent extras into fields and schedules a delayed task.
 * startup keeps, resets or rebuilds the database (the rebuild goes through mergeDatabases),
 * settles the language, shows a splash screen and preloads the other screens. Server replies
 * arrive in onResult, which applies the returned settings and passes control to processBill;
 * processBill then consumes the stored bill code, bill XML or action, clearing each one so it is
 * handled once. Menu choices come back through callBack.
 */
package hu.calneno.payment;

import app.store.CardTable;
import app.store.FileStore;
import app.store.Row;
import app.store.Settings2;
import app.store.TemplateTable;

import activities.MainActivity;
import activities.PFMFragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import com.pelnozo.LogoView;

import hu.calneno.app.AndroidLogger;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment2.InvoicePayment;
import hu.calneno.payment2.SimplePayment;
import hu.calneno.config.DeviceInfo;
import hu.calneno.config.SessionProxy;
import hu.calneno.consent.ConsentFragment;
import hu.calneno.consent.EulaPresenter;
import hu.calneno.consent2.MarketingMenu;
import hu.calneno.consent2.PaymentServicesMenu;
import hu.calneno.consent2.SubscriptionMenu;
import hu.calneno.payment.qr.PCardQrCodec;
import hu.calneno.payment.qr.PaymentController;
import hu.calneno.session.CardsTable;
import hu.calneno.session.Database;
import hu.calneno.session.SettingsTable;
import hu.calneno.session.TopupTransaction;
import hu.calneno.sound.SoundPlayer;
import hu.calneno.storage.FileStorage;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.CallBacker;
import hu.calneno.util.Clock;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;
import hu.calneno.xml.XmlDocumentParser;

import java.util.Locale;
import java.util.Timer;
import java.util.Vector;

/**
 * Implements both callback interfaces so the same instance can be passed as listener to dialogs
 * and to the request queue. Menu selections arrive in callBack and request results arrive in
 * onResult.
 */
public final class CsekkApplication implements CallBack, ResultListener {

	public static final int OK_CODE = 0;
    public static final int NONE = -1;
    public static final int PING_CODE = 666;
    /**
     * Result code reported to the caller by finishWithResult when the session did not succeed but
     * the card payment screen still holds a payment result.
     */
    public static final int MAX_RESULT = Integer.MAX_VALUE;
    /**
     * Intent extra keys read in onCreate; RESULT_XML_KEY is the key under which finishWithResult
     * returns the status XML.
     */
    public static final String BILL_XML_KEY = "bill_xml";
    public static final String BILL_CODE_KEY = "bill_code";
    public static final String LANG_KEY = "lang";
    public static final String MODE_KEY = "mode";
    public static final String SYSTEM_ID_KEY = "system_id";
    public static final String TABLET_SMS_REGISTRATION_TEXT_KEY = "tablet_sms_registration_text";
    public static final String RESULT_XML_KEY = "result_xml";
    /**
     * Environment name counted as a demo, sandbox and airline profile at once; compared in
     * isDemoProfile, isSandbox and isAirlineProfile.
     */
    private static final String AIRLINE_PROFILE = "wizzair";
    private static final LogTag LOG = CheckBase.createTag(CsekkApplication.class, 1103683848);
	private static CsekkApplication instance;
	/**
	 * Counts constructor calls, so a second construction can be reported as an error.
	 */
	private static int instanceCount;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; the private
	 * constructor makes this the only way to get one.
	 */
	public static final CsekkApplication getInstance() {
		if (instance == null) {
			instance = new CsekkApplication();
		}
		
		return instance;
	}
	
	private LogoView contentView;
	/**
	 * Callback handed to the QR decoder when the scanner activity returns OK; it is set only in
	 * startQrScan.
	 */
	private CallBack resultListener;
	/**
	 * Milliseconds from Clock of the last user activity; checkSessionTimeout measures the
	 * five-minute limit from this value.
	 */
	private long lastActiveTime;
    /**
     * URL returned by the server in onResult; when it is set, menu item 1 in callBack opens it
     * instead of cleaning up card keys.
     */
    private String url; 
    /**
     * Action name from the intent or from setTransactionData; handleRecurringAction consumes it
     * and sets it back to null.
     */
    private String action;
    String invoiceId;
    String tranId;
    String message;
    /**
     * Bill supplied by the calling app; processBill handles one of them per call and clears the
     * one it handled.
     */
    private String billCode;
    private String billXml;
    /**
     * Set in startup when the effective language differs from the stored one; in test mode
     * processBill then queues a language change request, except in demo and dev builds.
     */
    private boolean langChanged;
	/**
	 * Screen shown when the QR scan is cancelled or scanning is unsupported.
	 */
	BaseScreen defaultScreen;
	/**
	 * Language index from the intent. -1 means no bill was passed, and Integer.MIN_VALUE means a
	 * bill was passed without the lang key; startup resolves both cases.
	 */
	private int language = -1;
	MainActivity activity;

	/**
	 * Installs the logging sink and the uncaught-exception handler on every construction; a
	 * repeated construction is logged but still completes.
	 */
	private CsekkApplication() {
		if ( instanceCount > 0 ) {
			CheckBase.error(LOG, "new iCsekkApplication instance (" + instanceCount + ") created instead of reusing existing one");
		}
		
		++instanceCount;
		
		CheckBase.setSink(new AndroidLogger());
		CheckBase.installUncaughtHandler();
		
	}

	
	/**
     * @param activity MainActivity
     */
    public void setActivity(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the screen manager's refresh thread; closeOverlay and closePopup stop that same
     * thread.
     */
    public void refreshDisplay() {
        ScreenManager sm = ScreenManager.getInstance();
        sm.startRefreshThread();
    }
	
	
    /**
     * With no scanner class available, shows defaultScreen, or the main screen when that is null.
     * Otherwise stores the callback and screen for onActivityResult and starts the scanner with
     * request code 6521.
     */
    public void startQrScan(CallBack callBack, BaseScreen defaultScreen) {
        Class<?> qrClass = PCardQrCodec.getInstance().getScannerClass();
        if (qrClass == null) {
            CheckBase.warning(LOG, "QR reading is NOT supported");
            if (defaultScreen == null) {
                defaultScreen = MainScreen.getInstance().getScreen();
            }
            ScreenManager.getInstance().show(defaultScreen);
        } else {
            this.resultListener = callBack;
            this.defaultScreen = defaultScreen;
            Intent scannerInt = new Intent(this.activity, qrClass);
            scannerInt.putExtra("autofocus_text", Strings.get(198));
            this.activity.startActivityForResult(scannerInt, 6521);
        }
    }

    /**
     * Any activity result counts as user activity and resets the timeout clock. Only the scanner
     * request code is handled. On OK, the decoder gets the stored listener, or the main screen is
     * shown if no listener is stored. On any other result, the fallback screen is shown, plus a
     * message list if the scanner returned a non-blank msg extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActiveTime = Clock.currentTimeMillis();
        if (requestCode == 6521) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultListener == null) {
                    ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
                } else {
                    PCardQrCodec.getInstance().scan(resultListener, defaultScreen);
                }
            } else {
                if (defaultScreen == null) {
                    defaultScreen = MainScreen.getInstance().getScreen();
                }
                ScreenManager.getInstance().show(defaultScreen);
                if (data != null && !StringUtils.isBlank(data.getStringExtra("msg"))) {
                    // The list text comes from the strings table, not from the msg extra; the
                    // extra only decides whether the list is shown.
                    String[] resultList = StringUtils.split(Strings.get(124), "\n", true);
                    ScreenManager.getInstance().showList(112, resultList, new ShowDialogCallback(this));
                }
            }
        }
    }
	
	/** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        // Becomes true only if the intent carries a bill code or bill XML; it switches test mode
        // on and decides whether the remaining extras are read.
        boolean hasBill = false;

        // Window features must be requested before setContentView, which this method calls at its
        // end.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        UiThreadHelper.getInstance().attach(activity);
        SessionProxy.getInstance().setDelegate(new DeviceInfo(activity));
        PFMFragmentActivity.init();

        // The singleton outlives activity instances, so these fields are reset here; otherwise
        // values from an earlier launch could carry over.
        billCode = null;
        billXml = null;
    	SessionProxy.getInstance().setTestMode(false);
    	action = null;
    	invoiceId = null;
    	tranId = null;
    	message = null;
    	language = -1;
    	
    	// a partner app that passes a bill code or bill XML starts a test mode session
    	Bundle extras = activity.getIntent().getExtras();
    	if (extras != null) {
    		billCode = extras.getString(BILL_CODE_KEY);
    		billXml = extras.getString(BILL_XML_KEY);
    		if ((billCode != null) || (billXml != null)) {
    			hasBill = true;
    		}
    		SessionProxy.getInstance().setTestMode(hasBill);
    		if ( hasBill ) {
                // Integer.MIN_VALUE marks a missing lang key, so startup can tell it apart from
                // the no-bill value -1. Only non-negative indexes are applied at once.
                language = extras.getInt(LANG_KEY, Integer.MIN_VALUE);
                if (language > -1) {
                Strings.setLanguage(language);
             }
                String profileName = extras.getString(MODE_KEY);
                if (profileName != null) {
                	SessionProxy.getInstance().setEnvironment(profileName);
                }
                String customerCode = extras.getString(SYSTEM_ID_KEY);
                if (customerCode != null) {
                	SessionProxy.getInstance().setCustomerCode(customerCode);
                }
                String customerName = extras.getString(TABLET_SMS_REGISTRATION_TEXT_KEY);
                if (customerName != null) {
                	SessionProxy.getInstance().setCustomerName(customerName);
                }
            
                // These extras feed handleRecurringAction and are read only when a bill was
                // passed.
                action = extras.getString("action");
                invoiceId = extras.getString("invoiceid");
                tranId = extras.getString("tranId");
                message = extras.getString("message");
            }
    	}

        lastActiveTime = Clock.currentTimeMillis();

        contentView = new LogoView(activity);
        activity.setContentView(contentView);

        // the rest of the startup runs delayed
        new Timer().schedule(new RefreshTimerTask(this), 333L);
        
	}

    /**
     * Runs after onCreate's delay, and the order of its steps matters. The file storage gets its
     * context before the database is touched. The database is settled before the language is read
     * from it. The language is set before screens are attached and preloaded.
     */
    final void startup() {
        FileStorage.getInstance().setContext(activity);

        // Starts from whether the database is open; it is cleared below wherever the database is
        // closed, and that sends the flow into mergeDatabases.
        boolean isDbExists = Database.getInstance().isOpen();

        // demo and dev builds always start from a fresh database
        if ( isTestBuild() ) {
        	Database.getInstance().close();
            isDbExists = false;
        }
        // a database that belongs to another customer is discarded
        String systemName = Database.getInstance().getSettings().getUserId(null);
        if ((!StringUtils.isBlank(systemName))
        && (!systemName.startsWith(SessionProxy.getInstance().getCustomerCode()))) {
        	Database.getInstance().close();
            isDbExists = false;
        }
        
        if ( isDbExists ) {            

            if (StringUtils.isBlank((Database.getInstance().getSettings()).getUserId(null))) {
                // not registered: keep only these values across the reset
            	String reservedId = Database.getInstance().getSettings().getGuid(null);
            	long lastSmsTime = Database.getInstance().getSettings().getLastSmsTime();
            	boolean activationByPhone = Database.getInstance().getSettings().isActivationByPhone();
            	String email = Database.getInstance().getSettings().getPaymentVerificationEmail(null);
            	boolean paymentEmail = Database.getInstance().getSettings().isPaymentVerificationChecked();
            	boolean firstPayment = Database.getInstance().getSettings().isFirstPayment();
            	boolean forgottenPassword = Database.getInstance().getSettings().isForgottenPassword();
            	Database.getInstance().close();
                Database.getInstance().getSettings().setPaymentVerificationEmail(email);
                Database.getInstance().getSettings().setPaymentVerificationChecked(paymentEmail);
                Database.getInstance().getSettings().setFirstPayment(firstPayment);
            	Database.getInstance().getSettings().setForgottenPassword(forgottenPassword);
            	if ( reservedId != null ) {
                    Database.getInstance().getSettings().setGuid(reservedId);
                    Database.getInstance().getSettings().setLastSmsTime(lastSmsTime);
                    Database.getInstance().getSettings().setActivationByPhone(activationByPhone);
            	}
            } else {
            	// A registered user starts each launch with the forgotten-password flag cleared.
            	Database.getInstance().getSettings().setForgottenPassword(false);
            }            
            
            Database.getInstance().isCreated();
            
        } else {
            // No usable database remains, so the legacy store is copied into a new one.
            mergeDatabases();
        }
        
        // storedLang keeps the database value, so a change can still be detected after the intent
        // override or the locale lookup.
        int appLang = Database.getInstance().getSettings().getLanguage(-1);
        int storedLang = appLang;
        // a language passed by the calling app overrides the stored one
        if (this.language != -1) {
            // Example: stored 2 and intent 1 give langChanged true and appLang 1. A missing key
            // (MIN_VALUE) gives langChanged false and sets appLang and the stored language to -1,
            // so the device locale decides below.
            this.langChanged = (this.language != Integer.MIN_VALUE) && (this.language != appLang);

            if (this.language == Integer.MIN_VALUE) {
                this.language = -1;
            }
            appLang = this.language;
            Database.getInstance().getSettings().setLanguage(appLang);
        }

        // no language yet: take it from the device locale
        if (appLang == -1) {
            Locale locale = activity.getResources().getConfiguration().locale;
            String code = locale.getLanguage();
            if ( code == null ) {
            	code = Strings.getDefaultLanguageCode();
            }
            else {
            	// Only the first two letters of a longer language code are used in the index
            	// lookup.
            	if ( code.length() > 2 ) {
            		code = code.substring(0,2);
            	}
            }
            appLang = Strings.getLanguageIndex(code);

            Database.getInstance().getSettings().setLanguage(appLang);
            // OR-ed so that a change detected from the intent is kept. A first run with no stored
            // language (-1) never counts as a change.
            this.langChanged |= (storedLang != -1) && (appLang != storedLang);
        }

        Strings.setLanguage(appLang);
        FontStyle.refresh();

        ScreenManager.getInstance().attachToActivity(activity);
        ScreenManager.getInstance().show(new SplashScreen());

        // preload only logs its failures, so startup still reaches the second timer and the sound
        // setup.
        preload();

        // A second delayed task is scheduled 333 ms later, after the splash screen is shown.
        new Timer().schedule(new SyncTimerTask(this), 333L);

        SoundPlayer.getInstance().initSounds();
    }


    /**
     * Resets the consent and main screens and refreshes the other screen singletons and the
     * payment controller, after startup has set the language. Any throwable is logged and
     * swallowed.
     */
    private void preload() {
        try {
        	EulaPresenter.getInstance().reset();
            MainScreen.getInstance().reset();
            
            RegistrationScreen.getInstance().refresh();
            ProviderScreen.getInstance().refresh();
            AccountEditForm.getInstance().refresh();
            CardPaymentScreen.getInstance().refresh();
            InputScreen.getInstance().refresh();
            CardPaymentScreen.getInstance().refresh();
            ChoiceMenu.getInstance().refresh();
            InvoiceForm.getInstance().refresh();
            Home.getInstance().refresh();
            // Fully qualified because this package has its own MainScreen.
            hu.calneno.consent2.MainScreen.getInstance().refresh();
            PaymentController.getInstance().init();
        } catch (Throwable e) {
            CheckBase.errorWithCause(LOG, "preload() failed", e);
        }
    }

    /**
     * Test-mode sessions never time out. Otherwise, more than 300000 ms since lastActiveTime
     * triggers the timeout. Example: last activity at 1,000,000 and now 1,300,001 is over the
     * limit by 1 ms. lastActiveTime itself is not reset here.
     */
    public void checkSessionTimeout() {
        boolean timeout = ((!SessionProxy.getInstance().isTestMode())
                && ((Clock.currentTimeMillis() - lastActiveTime) > 5L * 60L * 1000L));
        if (timeout) {
            handleSessionTimeout();
        }
    }

    /**
     * A non-blank user id counts as registered with the SMS check done, so authentication is
     * requested; otherwise SMS activation starts again.
     */
    final void handleSessionTimeout() {
        boolean registeredAndSmsChecked = !StringUtils.isBlank((Database.getInstance().getSettings()).getUserId(null));
        if (registeredAndSmsChecked) {
            requestAuthentication();
        } else {
            SmsActivator.getInstance().startActivation();
        }
    }

    /**
     * Registered users send request type 6 with no payload; all others send type 8 with a fixed
     * request string. Both replies return to this instance's onResult.
     */
    public void requestAuthentication() {
        if ((Database.getInstance().getSettings()).isRegistered()) {
            sendRequest(this.activity, 6, null);
        } else {
            sendRequest(activity, 8, "DOA");
        }
    }

    /**
     * Shows the wait screen, then queues the request with this instance as the listener. An
     * exception while queuing is only logged, and the wait screen stays shown.
     */
    private void sendRequest(final MainActivity actv, final int type, final String request) {

        try {
            final ScreenManager sm = ScreenManager.getInstance();
            sm.show(WaitScreen.getInstance());
            Font.getInstance().enqueue(type, request, this);

        } catch (Throwable e) {
            CheckBase.errorWithCause(LOG, "network failed", e);
        }

    }

    /**
     * Removes the wait screen through the screen manager's back handling.
     */
    public void hideLoading() {
        ScreenManager.getInstance().handleBack();
    }


    public void updateLastActiveTime() {
        this.lastActiveTime =  Clock.currentTimeMillis();
    }


    public void closeOverlay() {
        ScreenManager.getInstance().stopRefreshThread();
    }


    public void closePopup() {
        ScreenManager.getInstance().stopRefreshThread();
    }



    /**
     * A String result is an error text, shown as a list with a KO button. Any other result must be
     * a String array whose index 0 is never read. Code 8 uses indexes 1 to 5; every other code
     * uses indexes 1 to 18, except 13, so its array needs at least 19 entries.
     */
    @Override
    public void onResult(final int resultCode, final Object result) {
        if (result instanceof String) {

            String[] lines = StringUtils.split((String) result, "\n", true);
            ScreenManager.getInstance().showListWithIcons(43, lines, null, -1, Icons.BUTTON_ICON_KO, 3, this);

        } else {

            String result2[] = (String[]) result;

            // Short layout: text, two values to compare, a status and a message.
            if (resultCode == 8) {
            	int i = 1;
                String text = result2[i++];
                String eval1 = result2[i++];
                String eval2 = result2[i++];
                String retValString = result2[i++];
                String retMsgString = result2[i++];

                // Status "0" is success. The two values must match for the registration form to
                // open; otherwise the text is shown as an HTML page.
                if ((retValString != null) && (retValString.equals("0"))) {
                    boolean isValuesEqual = eval1.equals(eval2);
                    MainScreen.getInstance().updateSetting(isValuesEqual);
                    Database.getInstance().isCreated();

                    if (isValuesEqual) {
                        RegistrationScreen.getInstance().resetForm(true);
                        ScreenManager.getInstance().show(RegistrationScreen.getInstance());
                    } else {
                        HtmlPage.getInstance().showText(87, text, null, true, true);

                    }
                } else {
                    String errmsg;

                    // A blank or null message falls back to the raw status; for example, status 5
                    // gives "StatusCode: 5", and a null status gives "StatusCode: null".
                    if ((retMsgString != null) && retMsgString.trim().length() != 0) {
                        errmsg = retMsgString;
                    } else {
                        errmsg = "StatusCode: " + retValString;
                    }

                    ScreenManager.getInstance().showMessage(43, errmsg, null, -1, Icons.BUTTON_ICON_KO, 3, this);
                }

            } else {

                // Reports a changed OS version before the reply is applied.
                checkOsVersion();

                String text = result2[1];
                String eval1 = result2[2];
                String eval2 = result2[3];
                String retValString = result2[4];
                // Kept in a field because callBack reads it when the user picks item 1 from the
                // list shown below.
                this.url = result2[5];
                String defuid_s = result2[6];
                String pay_services = result2[7];
                String csekkOrder = result2[8];
                String enabled_s = result2[9];
                String mode = result2[10];
                String notifyInterval = result2[11];
                String pendingText = result2[12];
                String consent = result2[14];
                String consent1 = result2[15];
                String consentText = result2[16];
                String consent2 = result2[17];
                String consent3 = result2[18];

                SubscriptionMenu.getInstance().setTitleAndCheckbox(consent2, consent3);
                MainScreen.getInstance().setPendingBanner(pendingText);
                BaseScreen.setMode(mode);
                // enabled_s must not be null. The comparison ignores case, so "TRUE" also enables.
                SessionProxy.getInstance().setEnabled( enabled_s.toLowerCase().equals("true")  );

                PaymentServicesMenu.getInstance().applySelection(defuid_s, pay_services);
                NotifyIntervalScreen.getInstance().setNotifyInterval(notifyInterval);
                MainScreen.getInstance().setMenuCodes(pay_services, csekkOrder);
                // Consent is on only for the exact string "true"; null gives false.
                MarketingMenu.getInstance().setConsent(StringUtils.equalsOrBothNull(consent,"true"), false);
                ConsentFragment.getInstance().setCsekkoloFunctionsOn(consent1);

                // a returned URL means the user is offered to open it
                if ((this.url != null) && (this.url.trim().length() > 0)
                && (!SessionProxy.getInstance().isTestMode())) {

                    String[] lines = StringUtils.split(text, "\n", true);
                    ScreenManager.getInstance().showListWithIcons(PaymentConfig.getDebugCode(), lines, Icons.BUTTON_ICON_OK, 1,
                            Icons.BUTTON_ICON_KO, 3, this);

                } else {
                    // Without a URL, or in test mode, matching values continue to the bill flow.
                    // It goes through the EULA first when consentText is exactly "true".
                    boolean isValuesEqual = eval1.equals(eval2);
                    MainScreen.getInstance().updateSetting(isValuesEqual);
                    if (isValuesEqual) {

                    	if ( StringUtils.equalsOrBothNull(consentText, "true") ) {
                    		EulaPresenter eulaPresenter = EulaPresenter.getInstance();
                            eulaPresenter.show(MainScreen.getInstance().getScreen(), new ForwardCallback(this, text));
                        } else {
                        	processBill(text);
                        }
                    } else {
                        // On a mismatch the status string is shown, not the text.
                        HtmlPage.getInstance().showText(87, retValString, null, true, true);
                    }
                }
            }
        }
    }

    /**
     * Compares the running Android release with the stored one. When they differ, including when
     * none is stored, request 32 is queued with the new version, and ConfirmListener receives the
     * reply.
     */
    private void checkOsVersion() {
        String osVer = Build.VERSION.RELEASE;
        if (!StringUtils.equalsOrBothNull(osVer, Database.getInstance().getSettings().getOsVersion(null))) {
            Font.getInstance().enqueue(32, osVer, new ConfirmListener(this, osVer));
        }
    }

    /**
     * Handles one source per call, in this order: bill code, bill XML, pending action, then the
     * server text or the main screen. Example: if the intent held both a bill code and bill XML,
     * only the code is handled now and billXml stays set for a later call.
     */
    public void processBill(String text) {
    	boolean isTopup = false;
    	if (SessionProxy.getInstance().isTestMode()) {
                if ((langChanged) && (!isTestBuild())) {
                    // Queued only in test mode, when the language changed, and outside demo and
                    // dev builds.
                    Font.getInstance().enqueue(Font.CHANGE_LANG, null, null);
                }
            }

            if ( billCode != null ) {
                ScreenManager.getInstance().show(WaitScreen.getInstance());
                // The code is posted through CallBacker so it is dispatched later, and cleared
                // here so it is not posted twice.
                CallBack callBack = new DelayedDispatch(this);
                CallBacker.getInstance().post(callBack, billCode);
            	billCode = null;
            }            
            else if ( billXml != null ) {
                XmlDocumentParser parser = new XmlDocumentParser();

                boolean isInvoice;
                // Only XML that parses can count as an invoice or topup request; unparsable XML
                // goes to the invoice form as it is.
                if (parser.parse(billXml)) {
                    isInvoice = InvoicePayment.getInstance().isRequestMessage(parser);
                    isTopup = SimplePayment.getInstance().isRequestMessage(parser);

                    if ((!isInvoice) && (!isTopup) 
                    	&& (!CsekkApplication.getInstance().isRestricted()) ) {
                    	// For other parsed messages, every occurrence of the text "Amount" in the
                    	// XML is replaced; isRestricted returns a constant false.
                    	billXml = billXml.replace("Amount", "Osszeg");
                    }
                } else {
                    CheckBase.warning(LOG, "Invalid billXML");
                    isInvoice = false;
                }

                if (isInvoice) {
                    InvoicePayment.getInstance().start(billXml);
                } else if (isTopup) {
                    SimplePayment.getInstance().start(billXml);
                } else {

                    InvoiceForm.getInstance().resolvePayment(billXml);
                    ScreenManager.getInstance().show(InvoiceForm.getInstance());
                }
                // Cleared so that a later processBill call moves on to the next source.
                billXml = null;
            } else  if ( action != null ) {

            	handleRecurringAction();

	        } else {
		        		        		       
                // A non-blank text is shown with an OK button that leads back to callBack.
                if ((text != null) && (text.trim().length() > 0)) {

                    String[] lines = StringUtils.split(text, "\n", true);
                    ScreenManager.getInstance().showListWithIcons(PaymentConfig.getDebugCode(), lines, Icons.BUTTON_ICON_OK, 1,
                            null, -1, this);
                } else {
                	ScreenManager.getInstance().show(MainScreen.getInstance().getScreen());
                }
                
                // Saved error reports are sent only on this last branch.
                ErrorReportSender.getInstance().sendSaved();
	        }
    }
    
    /**
     * Entry point for a transaction action that arrives while the app is running; the action runs
     * at once instead of waiting for processBill.
     */
    public void setTransactionData(String action, String invoiceId, String tranId, String message) {
	    this.action = action;
	    this.invoiceId = invoiceId;
	    this.tranId = tranId;
	    this.message = message;
	    handleRecurringAction();
     }

    /**
     * Recognises two action names, and each one posts its own callback through CallBacker. Any
     * other action is dropped. action is cleared in every case, so an action runs at most once.
     */
    private void handleRecurringAction() {
    	if ( (action != null) && (action.equals("DC_TRANSACTIONLISTREQ")) ) {
            CallBack cb = new ShowScreenCallback(this);
            CallBacker.getInstance().post(cb, null);
    	} else if ( (action != null) && (action.equals("SUCCESSFUL_RECURRING_PAYMENT")) ) {
            CallBack cb = new ShowTabCallback(this);
            CallBacker.getInstance().post(cb, null);
    	} 

        action = null;
    }


    /**
     * Reacts only to selections from the screen manager's menu. Items are compared by reference
     * with entries from Strings, so o2 must be the same string instance the menu was built from.
     */
    @Override
    public void callBack(final Object o1, final Object o2) {
        ScreenManager sm = ScreenManager.getInstance();
        if (o1 == sm.getMenu()) {
            // Item 3 finishes without success, item 2 returns to the main screen, item 72 opens a
            // reset registration form, and item 1 opens the URL or cleans up card keys.
            if (o2 == Strings.get(3)) {
                finishWithResult(false);
            } else if (o2 == Strings.get(2)) {
                sm.show(MainScreen.getInstance().getScreen());
            } else if (o2 == Strings.get(72)) {
                RegistrationScreen.getInstance().resetForm(true);
                sm.show(RegistrationScreen.getInstance());
            } else if (o2 == Strings.get(1)) {

                if (this.url != null) {
                    openUrl(this.url);
                } else {
                    // Without a URL, card rows keyed differently from the current key name are
                    // removed. When removeOtherKeys reports true, a notice is shown; otherwise the
                    // main screen is shown.
                    String old = RsaKeyStore.getInstance().getCardKeyName();
                    if (Database.getInstance().getCards().removeOtherKeys(old)) {
                        String[] lines = StringUtils.split(Strings.get(181), "\n", true);
                        ScreenManager.getInstance().showListWithIcons(PaymentConfig.getDebugCode(), lines, Icons.BUTTON_ICON_OK, 1, null, -1,
                                new ShowMenuCallback(this));
                        Database.getInstance().isCreated();
                    }
                    else {
                        sm.show(MainScreen.getInstance().getScreen());
                    }
                }

            }
        }
    }

    /**
     * Opens the URL in an external activity and closes the app if that succeeded.
     *
     * @param url String
     */
    public void openUrl(final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse(url));
        // Stays true unless startActivity throws, for example ActivityNotFoundException when no
        // app handles the URL; only in that case does the app stay open.
        boolean openSuccess = true;
        try {

            this.activity.startActivity(intent);

        } catch (final Exception e) {
            CheckBase.errorWithCause(LOG, "startActivity failed", e);
            openSuccess = false;
        }

        if (openSuccess) {
            finishWithResult(false);
        }
    }


    /**
     * Outside test mode the activity just finishes without setting a result. In test mode the code
     * is RESULT_OK (-1) on success, MAX_RESULT when the card payment screen holds a result, and
     * otherwise 0, which equals RESULT_CANCELED.
     */
    public void finishWithResult(final boolean success) {
        int result;
        // in test mode the calling app gets a result code and the result XML
        if (SessionProxy.getInstance().isTestMode()) {

            if (!success) {
                // The invoice status is refreshed only on failure, before the result code is
                // chosen.
                InvoiceForm.getInstance().refreshStatus();
            }

            if (success) {
                result = Activity.RESULT_OK;
            } else if (CardPaymentScreen.getInstance().hasPaymentResult(0)) {
                result = MAX_RESULT;
            } else {
                result = 0;
            }

            Intent data = new Intent();

            // The status XML is attached only when the original bill matches a known request type.
            String outXml = buildResultXml(result);
            if (outXml != null) {
                data.putExtra(RESULT_XML_KEY, outXml);
            }

            activity.setResult(result, data);
        }

        activity.finish();
    }

    /**
     * Reads the bill XML from the launching intent again rather than from billXml, which
     * processBill sets to null once it is handled. Returns null when there is no bill or the bill
     * matches neither payment type.
     */
    private String buildResultXml(int result) {
        String outXml = null;
        String bill = this.activity.getIntent().getStringExtra(BILL_XML_KEY);
        if (bill != null) {
            if (InvoicePayment.getInstance().containsRequestCode(bill)) {
                outXml = InvoicePayment.getInstance().buildStatusMessage(bill, result);
            } else if (SimplePayment.getInstance().containsRequestCode(bill)) {
                outXml = SimplePayment.getInstance().buildStatusMessage(bill, result);
            }
        }
        return outXml;
    }


    /**
     * for debug etc
     * @return true for demo and dev
     */
    public boolean isTestBuild() {
    	return (isDemoProfile() || isDevProfile());
    }

    /**
     * Three environment names count as demo. getEnvironment must not return null here, because
     * equals is called on its result.
     */
    protected boolean isDemoProfile() {
        String profile = SessionProxy.getInstance().getEnvironment();
    	return (profile.equals("demo_p1") || profile.equals("fake") || profile.equals(AIRLINE_PROFILE));
    }
      
    protected boolean isDevProfile() {
        String profile = SessionProxy.getInstance().getEnvironment();
    	return (profile.equals("dev_p1"));
    }
      
    public boolean isAirlineProfile() {
        String profile = SessionProxy.getInstance().getEnvironment();
    	return (profile.equals(AIRLINE_PROFILE));
    }

    /**
     * Sandbox names are a subset of the demo names, so every sandbox is also a test build.
     */
    public boolean isSandbox() {
        String profile = SessionProxy.getInstance().getEnvironment();
        return (profile.equals("fake") || profile.equals(AIRLINE_PROFILE));
    }

    /**
     * Distinguishes app variants by the package name of the attached context; onCreate attaches
     * UiThreadHelper before this can be used.
     */
    public boolean isCouponApp() {
        return (UiThreadHelper.getInstance().getContext().getPackageName().equals("com.safepaysys.coupon"));
    }

    public boolean isTransportApp() {
        return (UiThreadHelper.getInstance().getContext().getPackageName().equals("hu.fornax.transport"));
    }
    
    public boolean isRestricted() {
    	return false;
    }
          
    /**
     * Copies the settings, cards and templates of the legacy store into the database.
     */
    private void mergeDatabases() {
        CheckBase.warning(LOG, "mergeDBs...");

        Settings2 settings2;
        // Demo and dev builds first seed the legacy settings with a fixed registered account, so
        // the copy below yields a ready registered database. The environment names are disjoint,
        // so at most one of these two blocks runs.
        if ( isDemoProfile() ) {
        	// Customer code P1 matches the seeded user ids, for example "P10001".startsWith("P1"),
        	// so startup's customer check accepts the result.
        	SessionProxy.getInstance().setCustomerCode("P1");
                FileStore.getInstance().setContext(activity);
                app.store.Database.getInstance().load();

                settings2 = Settings2.getInstance();
                settings2.put("USERID_DigiCsekk_36", "P10001");
                settings2.put("BANKID_DigiCsekk_36", "HUFOL");
                settings2.put("PHONE_NO_DigiCsekk_36", "36700000000");
                settings2.put("PASSWD_DigiCsekk_36", "DEMO_PASSWORD_PLACEHOLDER");

                settings2.put("PERSO_DigiAgent_DigiCsekk_36", "false");
                settings2.put("PERSO_DigiAgentIssuerId_DigiCsekk_36", "0");
                settings2.put("PERSO_DigiAgentIssuerName_DigiCsekk_36", "");
                settings2.put("PERSO_MerchantId_DigiCsekk_36", "");
                settings2.put("PERSO_MerchantModuleId_DigiCsekk_36", "");
                settings2.put("PERSO_AgentNotifyMobileEnabled_DigiCsekk_36", "false");

                settings2.put("REGISTERED_DigiCsekk_36", "true");
                settings2.put("EULA_ACCEPTED_DigiCsekk_36", "true");
                settings2.save();
        }

        if ( isDevProfile() ) {
            SessionProxy.getInstance().setCustomerCode("P1");
            FileStore.getInstance().setContext(activity);
            app.store.Database.getInstance().load();

            settings2 = Settings2.getInstance();
            settings2.put("USERID_DigiCsekk_36", "P10002");
            settings2.put("BANKID_DigiCsekk_36", "HUFOL");
            settings2.put("PHONE_NO_DigiCsekk_36", "36700000000");
            settings2.put("PASSWD_DigiCsekk_36", "DEV_PASSWORD_PLACEHOLDER");

            settings2.put("PERSO_DigiAgent_DigiCsekk_36", "false");
            settings2.put("PERSO_DigiAgentIssuerId_DigiCsekk_36", "0");
            settings2.put("PERSO_DigiAgentIssuerName_DigiCsekk_36", "");
            settings2.put("PERSO_MerchantId_DigiCsekk_36", "");
            settings2.put("PERSO_MerchantModuleId_DigiCsekk_36", "");
            settings2.put("PERSO_AgentNotifyMobileEnabled_DigiCsekk_36", "false");

            settings2.put("REGISTERED_DigiCsekk_36", "true");
            settings2.put("EULA_ACCEPTED_DigiCsekk_36", "true");
            settings2.save();
        }
        
        // merged becomes true only after all three copies succeed. The finally block then clears
        // the legacy settings and rows, so their data is not copied again.
        boolean merged = false;
        try {
            FileStore.getInstance().setContext(activity);

            // Settings are copied before the legacy database is loaded; the card and template
            // copies read its loaded rows.
            copySettings();

            app.store.Database.getInstance().load();
            copyCards();
            copyTemplates();
            CheckBase.warning(LOG, "mergeDBs.done");
            merged = true;
        } catch (final Exception e) {
            // On failure the new database is closed and the legacy data is kept. finally still
            // runs and detaches the file store context.
            CheckBase.errorWithCause(LOG, "mergeDBs failed", e);

            Database.getInstance().close();
            return;
        } finally {
            if (merged) {
                Database.getInstance().isCreated();

                settings2 = Settings2.getInstance();
                settings2.clear();
                settings2.save();

                app.store.Database.getInstance().clearAllRows();
                app.store.Database.getInstance().save();
            }

            FileStore.getInstance().setContext(null);
		}
    }

    /**
     * Copies each legacy key that is present; an absent key leaves the new setting unchanged.
     * parseIntOrDefault gets 0, 1 and 5 as fallbacks for font, language and max results.
     */
    private void copySettings() {
        Settings2 settings2 = Settings2.getInstance();
        SettingsTable settings = Database.getInstance().getSettings();
        String value;

        value = settings2.get("FONT_1_DigiCsekk_36");
        if (value != null) {
            settings.setFont(StringUtils.parseIntOrDefault(value, 0));
        }

        value = settings2.get("EULA_ACCEPTED_DigiCsekk_36");
        if (value != null) {
            settings.setEulaAccepted(value.equals("true"));
        }

        value = settings2.get("REGISTERED_DigiCsekk_36");
        if (value != null) {
            settings.setRegistered(value.equals("true"));
        }

        value = settings2.get("LANG_DigiCsekk_36");
        if (value != null) {
            settings.setLanguage(StringUtils.parseIntOrDefault(value, 1));
        }

        value = settings2.get("USERID_DigiCsekk_36");
        if (value != null) {
            settings.setUserId(value);
        }

        value = settings2.get("BANKID_DigiCsekk_36");
        if (value != null) {
            settings.setBankId(value);
        }

        value = settings2.get("PHONE_NO_DigiCsekk_36");
        if (value != null) {
            settings.setPhoneNo(value);
        }

        value = settings2.get("PASSWD_DigiCsekk_36");
        if (value != null) {
            settings.setPassword(value);
        }

        value = settings2.get(Settings2.URL_KEY);
        if (value != null) {
            settings.setUrl(value);
        }

        value = settings2.get("MAX_RESULTS_DigiCsekk_36");
        if (value != null) {
            settings.setMaxResults(StringUtils.parseIntOrDefault(value, 5));
        }

        value = settings2.get("PERSO_DigiAgent_DigiCsekk_36");
        if (value != null) {
            settings.setDigiagent(value.equals("true"));
        }

        value = settings2.get("PERSO_DigiAgentIssuerId_DigiCsekk_36");
        if (value != null) {
            settings.setDigiagentIssuerId(value);
        }

        value = settings2.get("PERSO_DigiAgentIssuerName_DigiCsekk_36");
        if (value != null) {
            settings.setDigiagentIssuerName(value);
        }

        value = settings2.get("PERSO_MerchantId_DigiCsekk_36");
        if (value != null) {
            settings.setMrId(value);
        }

        value = settings2.get("PERSO_MerchantModuleId_DigiCsekk_36");
        if (value != null) {
            settings.setMmid(value);
        }

        value = settings2.get("PERSO_AgentNotifyMobileEnabled_DigiCsekk_36");
        if (value != null) {
            settings.setAgentNotifyMobileEnabled(value.equals("true"));
        }
    }

    /**
     * Legacy card columns 1 and 2 become alias and data, and every copied card is tied to the
     * current card key name.
     */
    private void copyCards() {
        CardsTable cards = Database.getInstance().getCards();
        Vector<Row> cards2 = CardTable.getInstance().getRows();

        for (int i = 0; i < cards2.size(); ++i) {
            Row row2 = cards2.elementAt(i);

            hu.calneno.store.Row row = new hu.calneno.store.Row(cards.getColumns());
            row.setValue("alias", (String) row2.getValue(1));
            row.setValue("data", (String) row2.getValue(2));
            row.setValue("key", RsaKeyStore.getInstance().getCardKeyName());
            cards.addRow(row);
        }
    }

    /**
     * Maps legacy columns 1 to 18 by position into newRecord. Columns 14 to 17 must be non-null
     * because they are unboxed. Empty strings and one false flag fill the fields the legacy table
     * lacks.
     */
    private void copyTemplates() {
        TopupTransaction templates = Database.getInstance().getTemplates();
        Vector<Row> templates2 = TemplateTable.getInstance().getRows();

        for (int i = 0; i < templates2.size(); ++i) {
            Row row2 = templates2.elementAt(i);

            String alias = (String) row2.getValue(1);
            String billerId = (String) row2.getValue(2);
            String last = (String) row2.getValue(3);
            String last2 = (String) row2.getValue(4);
            String last3 = (String) row2.getValue(5);
            String last4 = (String) row2.getValue(6);
            String last5 = (String) row2.getValue(7);
            String issuerId = (String) row2.getValue(8);
            String trid = (String) row2.getValue(9);
            String mrid = (String) row2.getValue(10);
            String mmid = (String) row2.getValue(11);
            String last6 = (String) row2.getValue(12);
            String bankId = (String) row2.getValue(13);

            Boolean isRegexEnabled = (Boolean) row2.getValue(14);
            Integer regexLength = (Integer) row2.getValue(15);
            Long regexError = (Long) row2.getValue(16);
            Integer validation = (Integer) row2.getValue(17);
            String place = (String) row2.getValue(18);
            String fix = "";

            templates.addRow(templates.newRecord(fix, alias, billerId, last, last2, last3, last4, last5, fix,
                    fix, fix, issuerId, trid, mrid, mmid, last6, fix, bankId, isRegexEnabled.booleanValue(), false,
                    regexLength.intValue(), regexError.longValue(), validation.intValue(), place, fix, fix, fix, fix, fix, fix));
        }
    }

}
