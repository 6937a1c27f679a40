/*
 * Lets the user change a four-character PIN using fields for the current PIN, the new PIN and its
 * confirmation, checked locally when OK is pressed. Valid input is passed through Crypto with the
 * PMPW key and queued on Font as request type 1. The reply arrives in onResult and is shown as a
 * list: its OK reply leads to LoginFlow in test mode or to the main screen, and any other reply
 * returns here. Validation errors show a message whose dismissal returns here through
 * ReturnToPinCallback. The fields exist only after onContentAttached, and startWith and refresh
 * clear them.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.config.SessionProxy;
import hu.calneno.payment2.LoginFlow;
import hu.calneno.consent2.MainScreen;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Crypto;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class PinEntryScreen extends ContentPage implements CallBack, ResultListener
{
    
    private static final LogTag LOG = CheckBase.createTag(PinEntryScreen.class, 1899794927);
    
    private static final PinEntryScreen INSTANCE = new PinEntryScreen();
    private EditField pinField;
    private EditField newPinField;
    private EditField confirmPinField;
    /**
     * Screen for the back command; null means the main screen.
     */
    private BaseScreen returnScreen;
    
    public static PinEntryScreen getInstance()
    {
        return INSTANCE;
    }
    
    private PinEntryScreen()
    {
        super(9);
        setRightCommand(Icons.BUTTON_ICON_BACK, 2);
        setLeftCommand(Icons.BUTTON_ICON_OK, 1);
    }
    
    @Override
    protected void onContentAttached(LinearLayout content)
    {
        super.onContentAttached(content);
        // Each field is built with a limit of 4 and this screen as listener; only the current-PIN
        // field differs in the sixth flag.
        pinField = new EditField(16, "", 4, true, true, true, this);
        newPinField = new EditField(17, "", 4, true, true, false, this);
        confirmPinField = new EditField(18, "", 4, true, true, false, this);
        content.addView(pinField);
        content.addView(newPinField);
        content.addView(confirmPinField);
    }
    
    /**
     * Records the return target and clears all three fields before refreshing.
     */
    public BaseScreen startWith(BaseScreen returnTo)
    {
        returnScreen = returnTo;
        return updateSoftCommands();
    }
    
    @Override
    public BaseScreen refresh()
    {
        // Passes null, so any refresh, including the one in onResult, drops the return target and
        // back leads to the main screen.
        return startWith(null);
    }
    
    private BaseScreen updateSoftCommands()
    {
        pinField.setText("");
        newPinField.setText("");
        confirmPinField.setText("");
        return super.refresh();
    }
    
    @Override
    public void onSoftCommandPressed(int cmd)
    {
        super.onSoftCommandPressed(cmd);
        if (cmd == 1)
        {
            // Checked after trimming and only for exactly 4 characters, not for digits; a wrong
            // length shows text 53.
            String pin = pinField.getText().trim();
            if (pin.length() != 4)
            {
                showError(53);
            }
            else
            {
                String newPin = newPinField.getText().trim();
                if (newPin.length() != 4)
                {
                    showError(53);
                }
                else if (!newPin.equals(confirmPinField.getText().trim()))
                {
                    showError(55);
                }
                else
                {
                    ScreenManager.getInstance().show(WaitScreen.getInstance());
                    String authNonceKeyName = RsaKeyStore.getInstance().getPmpwKeyName();
                    // Both PINs go through rsaDecryptToString under the PMPW key name, which is
                    // sent as the third element.
                    String data[] = new String[]
                    {
                        Crypto.getInstance().rsaDecryptToString(pin.getBytes(), authNonceKeyName),
                        Crypto.getInstance().rsaDecryptToString(newPin.getBytes(), authNonceKeyName), authNonceKeyName
                    };
                    // This screen is the ResultListener, so the reply arrives in onResult.
                    Font.getInstance().enqueue(1, data, this);
                }
            }
        }
        else
        {
            if (returnScreen == null)
            {
                ScreenManager.getInstance().show(
                                MainScreen.getInstance());
            }
            else
            {
                ScreenManager.getInstance().show(returnScreen);
            }
        }
    }
    
    private void showError(int messageId)
    {
        // Clears all three fields but keeps the return target, so the user retypes everything
        // after the message.
        startWith(returnScreen);
        String messages[] = StringUtils.split(Strings.get(messageId), "\n", true);
        ScreenManager.getInstance().showList(getTitle(), messages, new ReturnToPinCallback(this));
    }
    
    @Override
    public void onResult(int code, Object result)
    {
        // A String result is an error text shown with back only. Otherwise the result is read as
        // an array of an Integer status and a message, and status 0 swaps in OK command 1 with no
        // back command.
        Bitmap leftIcon = null;
        Bitmap rightIcon = Icons.BUTTON_ICON_BACK;
        int lCmd = -1;
        int rCmd = 2;
        String messages;
        if (result instanceof String)
        {
            messages = (String) result;
        }
        else
        {
            Object response[] = (Object[]) result;
            int status = ((Integer) response[0]).intValue();
            if (status == 0)
            {
                leftIcon = Icons.BUTTON_ICON_OK;
                rightIcon = null;
                lCmd = 1;
                rCmd = -1;
            }
            messages = (String) response[1];
        }
        // Clears the fields and the return target before the reply is shown.
        refresh();
        String lines[] = StringUtils.split(messages, "\n", true);
        ScreenManager.getInstance().showListWithIcons(getTitle(), lines, leftIcon
                                        , lCmd
                                        , rightIcon
                                        , rCmd
                                        , this);
    }
    
    @Override
    public void callBack(Object source, Object param)
    {
        // Reference comparison with Strings.get(1), the OK command offered only after a successful
        // change.
        if (param == Strings.get(1))
        {
            if (SessionProxy.getInstance().isTestMode())
            {
                ScreenManager.getInstance().show(LoginFlow.getInstance().refresh());
            }
            else
            {
                ScreenManager.getInstance()
                                .show(MainScreen.getInstance().refresh());
            }
        }
        else
        {
            // Any other reply, including back, returns to this screen.
            ScreenManager.getInstance().show(this);
        }
    }
    
    @Override
    protected void onChildAdded(View child)
    {
        super.onChildAdded(child);
        // Every child is cast to EditField. Once a field holds more than 3 characters, focus moves
        // on, so typing the fourth character of the current PIN moves to the new-PIN field. The
        // confirmation field has no next field.
        EditField field = (EditField) child;
        // move focus on once a field holds four characters
        if (field.getText().length() > 3)
        {
            if (field == pinField)
            {
                newPinField.requestFocus();
            }
            else if (field == newPinField)
            {
                confirmPinField.requestFocus();
            }
        }
    }
}
