/*
 * Singleton page where the user enters a login and password to activate or deactivate the DIJNET
 * payment service. open stores the requested action and clears both fields, and onChildAdded
 * offers the OK command only while both fields hold non-blank text. Any command other than 11
 * calls submit, which shows the wait screen and queues request 14 on Font with this as the
 * ResultListener. onResult reads the XML reply: code 2 asks the user first through
 * DijnetResultHandler, and other codes show a message and update MainScreen and
 * PaymentServicesMenu. open must run before a reply arrives, since onResult calls equals on
 * action.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.consent2.PaymentServicesMenu;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FixedSizeSpacer;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.LabelView;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.xml.XmlDocumentParser;

public final class DijnetScreen extends ContentPage implements CallBack, ResultListener {

    private static final LogTag log = CheckBase.createTag(DijnetScreen.class, -297678683);
    
    /**
     * Created when the class loads; the constructor sets only the title and the cancel command,
     * and the views are built later in onContentAttached.
     */
    private static final DijnetScreen instance = new DijnetScreen();

    private LabelView notify;
    private EditField dijnetLogin;
    private EditField dijnetPassword;
    
    /**
     * Set by open and sent as the second request argument; onResult treats only the exact string
     * ACTIVATE as activation and anything else as deactivation.
     */
    private String action; 
    
    public static final DijnetScreen getInstance() {
        return instance;
    }

    private DijnetScreen() {
        super(172);
        // Command 11 is the one onSoftCommandPressed maps to returning to MainScreen; every other
        // command submits.
        setRightCommand(Icons.BUTTON_ICON_KO, 11);
    }

    protected void onContentAttached(final LinearLayout layout) {
        super.onContentAttached(layout);

        notify = new LabelView(175, true);
        
        dijnetLogin = new EditField(
                173,
                "",
                99,
                false,
                false,
                true,
                this);

        dijnetPassword = new EditField(
                174,
                "",
                99,
                true,
                false,
                false,
                this);

        notify.setSize(0);
        layout.addView(notify);
        layout.addView(new FixedSizeSpacer(0.0F, 10.0F));
        layout.addView(dijnetLogin);
        layout.addView(dijnetPassword);
    }
    
    public BaseScreen open(final String action) {
        this.action = action;

        // One size step below the current font size index, never below 0: index 3 gives 2, and
        // index 0 stays 0.
        notify.setSize(Math.max(FontStyle.getSizeIndex() - 1, 0));
        
        dijnetLogin.setText("");
        dijnetPassword.setText("");
        
        // Both fields were just emptied, so the OK command stays hidden until onChildAdded sees
        // text in both.
        setLeftCommand(null, -1);
        return super.refresh();
    }

    protected void onChildAdded(View child) {
        super.onChildAdded(child);
        
        // The fields are null until onContentAttached creates them, so calls made before that
        // leave OK hidden; text is trimmed, so a password of only spaces counts as empty.
        final boolean hasInput = (dijnetLogin != null) && dijnetLogin.getText().trim().length() > 0;
        final boolean hasPassword = (dijnetPassword != null) && dijnetPassword.getText().trim().length() > 0;

        Bitmap icon = null;
        int command = -1;
        
        if (hasInput && hasPassword) {
            icon = Icons.BUTTON_ICON_OK;
            command = 1;
        } 
        
        setLeftCommand(icon, command);
    }

    protected void onSoftCommandPressed(int command) {
        super.onSoftCommandPressed(command);
        
        if (command == 11) {
            ScreenManager.getInstance().show(hu.calneno.consent2.MainScreen.getInstance());
        } else {
            submit("");
        }
    }

    /**
     * Runs when the result message shown by onResult is dismissed, because this is passed to
     * showMessage as its callback.
     */
    public void callBack(final Object param1, final Object param2) {
        ScreenManager.getInstance().show(hu.calneno.consent2.MainScreen.getInstance());
    }

    /**
     * flag is empty for a normal request and ALL_INVOICES when DijnetResultHandler resubmits after
     * the user accepts the code 2 question; the fields are read again here, so a resubmission
     * reuses whatever text is still in them.
     */
    void submit(final String flag) {
        final String username = dijnetLogin.getText().trim();
        final String password = dijnetPassword.getText().trim();
        
        // get parameters for dijnet activation request
        final String[] args = new String[] {
                "DIJNET",
                this.action,    // activate/deactivate
                username,
                password,
                flag,           // values: ALL_INVOICES / *empty*
        };
        
        ScreenManager.getInstance().show(WaitScreen.getInstance());
        Font.getInstance().enqueue(14, args, this); 
    }
    
    public void onResult(int type, Object result) {
        String text = null;
        boolean success = false;
        if (result != null) {
            if (result instanceof XmlDocumentParser) {
                final XmlDocumentParser xml = (XmlDocumentParser) result;

                // A reply without StatusCode gets -1, which is neither 2 nor 0 and so counts as a
                // failure; only code 0 is a success.
                final String code = XmlDocumentParser.getString(xml.getRoot(), "StatusCode", "-1");
                final String msg = XmlDocumentParser.getString(xml.getRoot(), "StatusMessage");
                                
                if (code.equals("2")) {
                    // ask for confirmation; on accept the request
                    // is sent again with the ALL_INVOICES flag
                    ScreenManager.getInstance().showMessage(
                            172,
                            msg,
                            Icons.BUTTON_ICON_OK,
                            33,
                            Icons.BUTTON_ICON_KO,
                            32,
                            new DijnetResultHandler(this));
                    // No menu state changes yet; they wait for the reply to the resubmitted
                    // request or for the decline branch of DijnetResultHandler.
                    return;
                }
                
                // lets check what happened on this activation that is 
                // successful if code is 0 and otherwise a failure with 
                // a possibly useful error message included
                success = code.equals("0");
                
                text = (String) msg;
                 
                // When StatusMessage is missing, the Description under TransactionError is tried;
                // if that is missing too, text stays null and the generic message is used.
                if (text == null) {
                    // try to find a more specific error message
                    text = XmlDocumentParser.findValue(
                            xml.getRoot(),
                            new String[] { "TransactionError", "Description" });
                }
                
            } else if (result instanceof String) {
                // A plain String result is shown as it is and counts as a failure, because success
                // stays false.
                text = (String) result;
            }
        } 

        // Reached for a null result, a result of any other type, or an XML reply that has neither
        // message element.
        if (text == null) {
            // show generic error message if request fails and no
            // information about the exact error cause is available 
            text = Strings.getText(51);
        }

        // show the result message to the user
        ScreenManager.getInstance().showMessage(
                172,
                text,
                Icons.BUTTON_ICON_OK,
                1,
                null,
                -1,
                this);

        final boolean activate = this.action.equals("ACTIVATE");
        
        // after confirmation of successful activation or deactivation
        // turn the menu items on the main menu as well as in the payment
        // settings screen to enabled or disabled state accordingly
        if (success) {
            // Success switches DIJNET and DIGIBILL together, both on the main menu and in
            // PaymentServicesMenu; this happens at once, before the user dismisses the message.
            if (activate) {
                MainScreen.getInstance().selectMenuCode("DIJNET");
                MainScreen.getInstance().selectMenuCode("DIGIBILL");
            } else {
                MainScreen.getInstance().removeMenuCode("DIJNET");
                MainScreen.getInstance().removeMenuCode("DIGIBILL");
            }
            PaymentServicesMenu.getInstance().setServiceEnabled("DIJNET", activate);
            PaymentServicesMenu.getInstance().setServiceEnabled("DIGIBILL", activate);
        } else {
            // on failure set the DIJNET row back to the opposite
            // of the requested state
            final boolean enabled = activate == false;
            // Worked cases: a failed ACTIVATE sets the DIJNET row to false, and a failed
            // DEACTIVATE sets it to true; DIGIBILL is left as it was.
            PaymentServicesMenu.getInstance().setServiceEnabled("DIJNET", enabled);
        }
    }

}
