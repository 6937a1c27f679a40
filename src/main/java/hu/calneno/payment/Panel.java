/*
 * Click listener that dismisses the dialog it was built with; the stored Home is not used.
 */
package hu.calneno.payment;

import android.app.Dialog;
import android.view.View;

class Panel implements View.OnClickListener {
    final Home home;
    final Dialog dialog;

    Panel(Home home, Dialog dialog) {
        this.home = home;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view){
        dialog.dismiss();
    }
}
