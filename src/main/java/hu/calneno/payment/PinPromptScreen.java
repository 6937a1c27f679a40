/*
 * Asks for a four-character PIN and hands it to a caller-supplied callback. openWith must run
 * after the content is attached, because it clears pinField. It also sets the title, remembers
 * where back should go and returns the refreshed page for the caller to show. OK reads and clears
 * the field, so a PIN never remains shown. Exactly four characters after trimming go to the
 * callback; any other length shows message 53 as a list whose callback brings this screen back.
 * Back returns to the stored returnScreen.
 */
package hu.calneno.payment;

import android.widget.LinearLayout;

import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class PinPromptScreen extends ContentPage implements CallBack {
    private static final LogTag LOG = CheckBase.createTag(PinPromptScreen.class, 730974751);
    private static final PinPromptScreen INSTANCE = new PinPromptScreen();
    private EditField pinField;
    private CallBack callback;
    private BaseScreen returnScreen;


    public static final PinPromptScreen getInstance() {
        return INSTANCE;
    }


    private PinPromptScreen() {
        super(182);
        setLeftCommand(Icons.BUTTON_ICON_OK, 1);
        setRightCommand(Icons.BUTTON_ICON_BACK, 2);
    }

    @Override
    protected void onContentAttached(LinearLayout contentLayout) {
        super.onContentAttached(contentLayout);

        pinField = new EditField(37, "", 4, true, true,true, this);
        contentLayout.addView(pinField);
    }

    protected BaseScreen openWith(final int title, BaseScreen returnScreen,CallBack callback) {
        setTitle(title);
        pinField.setText("");
        this.returnScreen = returnScreen;

        this.callback = callback;

        return super.refresh();
    }

    @Override
    public void onSoftCommandPressed(int button) {
        super.onSoftCommandPressed(button);

        if (button == 1) {
            String pin = pinField.getText().trim();
            pinField.setText("");
            if (pin.length() == 4){
                // The PIN is passed as the extra argument, with this screen as the source.
                callback.callBack(this,pin);
            } else {
                final String message = Strings.getText(53);
                final String[] lines = StringUtils.split(message,"\n",true);
                ScreenManager.getInstance().showList(getTitle(), lines, this);
            }
        } else {
            ScreenManager.getInstance().show(returnScreen);
        }
    }

    @Override
    public void callBack(Object source,Object extra){
        // Reached when the invalid-PIN message list is closed; it reopens the prompt with an empty
        // field.
        ScreenManager.getInstance().show(this);
    }
}
