package hu.calneno.payment;

import hu.calneno.ui.ScreenManager;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;

class CallbackRunnable implements Runnable
{
    
    final Font owner;
    final ResultListener callback;
    final int code;
    final Object payload;
    
    CallbackRunnable(Font house, ResultListener target, int code, Object answer)
    {
        super();
        owner = house;
        callback = target;
        this.code = code;
        payload = answer;
    }
    
    @Override
    public void run()
    {
        try
        {
            // Delivers a Font result to its listener. Any exception from onResult is
            // logged and replaced by a generic error leading to the main screen, so it never
            // escapes run.
            callback.onResult(code, payload);
        }
        catch (Exception e)
        {
            CheckBase.errorWithCause(Font.LOG_TAG, 
                                  "error in " + callback.getClass().getSimpleName() + ".callback()",
                                  e);
            ScreenManager.getInstance().showMessage(43,
                            "Internal application error", null,
                            -1, Icons.BUTTON_ICON_BACK,
                            2, MainScreen.getInstance());
        }
    }
}
