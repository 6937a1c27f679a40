/*
 * Singleton page with two input fields and an explanatory label built from text 103, whose
 * ${provider} and ${mode} placeholders are filled from SessionProxy. OK appears only when both
 * fields hold non-blank text, and it passes both texts to SmsActivator.resendWith. Cancel, command
 * 3, finishes CsekkApplication with a false result. Replies to onResult are ignored.
 */
package hu.calneno.payment;

import android.view.View;
import android.widget.LinearLayout;

import hu.calneno.config.SessionProxy;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.LabelView;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

public final class ProviderScreen extends ContentPage implements ResultListener {
    private static final LogTag log = CheckBase.createTag(ProviderScreen.class, 1115014600);

    private static final ProviderScreen instance = new ProviderScreen();

    private EditField firstInput;
    private EditField secondInput;

    protected static final ProviderScreen getInstance() {
        return instance;
    }

    private ProviderScreen() {
        super(105);

        setRightCommand(Icons.BUTTON_ICON_KO, 3);
    }

    protected void onContentAttached(LinearLayout layout) {
        firstInput = new EditField(
                110,
                "",
                64,
                false,
                true,
                true,
                true,
                this);

        secondInput = new EditField(
                111,
                "",
                64,
                true,
                true,
                false,
                true,
                this);

        layout.addView(new LabelView(109, true));
        layout.addView(firstInput);
        layout.addView(secondInput);

        String text = Strings.getText(103);

        String provider = null;
        // The customer name is used only in sandbox mode and is lowercased; otherwise the
        // placeholder becomes an empty string.
        if (CsekkApplication.getInstance().isSandbox()) {
            provider = SessionProxy.getInstance().getCustomerName();
        }

        if (provider == null) {
            provider = "";
        }

        text = StringUtils.replaceAll(text, "${provider}", provider.toLowerCase());

        String mode = SessionProxy.getInstance().getEnvironment();
        // A missing environment, or live in any letter case, yields an empty mode, while a value
        // such as test is inserted as it is.
        if ((mode == null) || mode.equalsIgnoreCase("live")) {
            mode = "";
        }

        text = StringUtils.replaceAll(text, "${mode}", mode);
        final LabelView label = new LabelView(Strings.localize(text), true);
        // One size step below the font size index, with 0 as the floor.
        label.setSize(Math.max(FontStyle.getSizeIndex() - 1, 0));
        layout.addView(label);
    }

    /**
     * Clearing both fields also hides OK until onChildAdded finds text in both again.
     */
    public BaseScreen refresh() {
        firstInput.setText("");
        secondInput.setText("");
        
        setLeftCommand(null, -1);
        return super.refresh();
    }

    protected void onChildAdded(View child) {
        super.onChildAdded(child);
        
        // Skips the check while onContentAttached has not yet created the fields.
        if (firstInput == null || secondInput == null) {
            return;
        }
        
        if (StringUtils.isBlank(firstInput.getText()) || StringUtils.isBlank(secondInput.getText())) {
            setLeftCommand(null, -1);
            return;
        }

        setLeftCommand(Icons.BUTTON_ICON_OK, 1);
    }

    protected void onSoftCommandPressed(int command) {
        super.onSoftCommandPressed(command);
        
        if (command == 1) {
            // The raw field texts are passed; they are not trimmed here.
            SmsActivator.getInstance().resendWith(firstInput.getText(), secondInput.getText());
        } else if (command == 3) {
            CsekkApplication.getInstance().finishWithResult(false);
        }
    }

    public void onResult(int type, Object obj) {
    }
    
}
