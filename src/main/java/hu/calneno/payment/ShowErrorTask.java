/*
 * Shows a Font error text as a message titled 43 with only OK command 1. Dismissing it runs
 * DismissCallback, which finishes the application with a false result.
 */
package hu.calneno.payment;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.Icons;

class ShowErrorTask implements Runnable
{
    
    final Font owner;
    final String text;
    
    ShowErrorTask(Font house, String answer)
    {
        super();
        owner = house;
        text = answer;
    }
    
    @Override
    public void run()
    {
        ScreenManager.getInstance().showMessage(
                        43,
                        text,
                        Icons.BUTTON_ICON_OK,
                        1,
                        null,
                        -1,
                        new DismissCallback(this));
    }
}
