/*
 * A singleton page where the user types a whole number and confirms it. Values from 1 to 50 are
 * accepted and saved into the settings' max-results field, which also pre-fills the field on each
 * refresh. OK shows a list-style confirmation or error built from a multi-line string, and the
 * callback then returns to the main screen if the entry is valid or shows this page again. Back
 * returns to the main screen without saving.
 */
package hu.calneno.payment;

import android.widget.LinearLayout;

import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.ContentPage;
import hu.calneno.ui.EditField;
import hu.calneno.ui.InfoItem;
import hu.calneno.ui.ScreenManager;
import hu.calneno.consent2.MainScreen;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

/**
 * Screen for entering the top-up amount (1 to 50).
 */
public final class TopupScreen extends ContentPage implements CallBack{
    
    private static final LogTag LOG = CheckBase.createTag(TopupScreen.class,
        0xD300A414);
    
    /**
     * Built eagerly when the class loads. The private constructor keeps this the only instance.
     */
    private static final TopupScreen instance = new TopupScreen();
    
    public static final TopupScreen getInstance()
    {
        return instance;
    }
    
    private EditField amountField;
    
    private TopupScreen()
    {
        super(93);
        // Command 1 is the one onSoftCommandPressed treats as OK. Any other value takes the back
        // path.
        setLeftCommand(Icons.BUTTON_ICON_OK, 1);
        setRightCommand(Icons.BUTTON_ICON_BACK, 2);
    }
    
    @Override
    public BaseScreen refresh()
    {
        // Needs onContentAttached to have run first, since amountField is only assigned there.
        amountField.setText(Integer.toString(Database.getInstance().getSettings().getMaxResults()));
        requestLayout();
        return super.refresh();
    }
    
    @Override
    protected void onContentAttached(LinearLayout layout)
    {
        super.onContentAttached(layout);
        layout.addView(new InfoItem(114)
                .getView());
        amountField = new EditField(-1, "",
                3, false, true, true, this);
        layout.addView(amountField);
        layout.addView(new InfoItem(116).getView());
    }
    
    private boolean updateSoftCommands()
    {
        // Empty or non-numeric text parses to 0 and fails. For example, "50" passes and "51"
        // fails.
        int topupAmount = StringUtils.parseIntOrDefault(amountField.getText(),
            0);
        final boolean valid = 1 <= topupAmount && topupAmount <= 50;
        return valid;
    }
    
    @Override
    public void onSoftCommandPressed(int menuPosition)
    {
        if (menuPosition == 1) {
            int titleId = 117;
            int infoId = 118;
            final boolean valid = updateSoftCommands();
            // Invalid input swaps in the error title and the error text ids.
            if (!valid) {
                titleId = 119;
                infoId = 120;
            }
            // Each line of the info string becomes one row of the shown list.
            String[] texts = StringUtils.split(
                Strings.getString(infoId),
                "\n", true);
            ScreenManager.getInstance().showListWithIcons(titleId,
                texts, Icons.BUTTON_ICON_OK, 1, null,
                -1, this);
            if (valid) {
                // The value is written to the settings only when valid, after the list has been
                // requested.
                Database.getInstance()
                        .getSettings()
                        .setMaxResults(
                            StringUtils.parseIntOrDefault(
                                amountField.getText(), 50));
                Database.getInstance().isCreated();
            }
        }
        else {
            ScreenManager.getInstance().show(MainScreen.getInstance());
        }
    }
    
    @Override
    public void callBack(Object held, Object param)
    {
        // Runs through the callbacks this screen registers with the list and the edit field.
        // Validity is recomputed from the field's current text, not from the earlier check.
        if (updateSoftCommands())
            ScreenManager.getInstance().show(MainScreen.getInstance());
        else
            ScreenManager.getInstance().show(this);
    }
    
}
