/*
 * Click listener that opens the shared LoginFlow screen; it stores the given InvoiceForm but does
 * not use it in onClick.
 */
package hu.calneno.payment;

import android.view.View;

import hu.calneno.payment2.LoginFlow;
import hu.calneno.ui.ScreenManager;

class LoginFlowClickListener implements View.OnClickListener {
    final InvoiceForm form;

    LoginFlowClickListener(InvoiceForm form) {
        this.form = form;
    }

    @Override
    public void onClick(View view){
        ScreenManager.getInstance().show(LoginFlow.getInstance());
    }
}
