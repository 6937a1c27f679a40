package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class ProgressDialog {

    /**
     * Shows an {@link MaterialDialog} progress dialog.
     *
     * @param context - the context for the dialog
     * @param message - the localized text for the gragress dialog
     * @return the new {@link MaterialDialog} object
     */
    public static MaterialDialog show(Context context, String message) {
        // Indeterminate spinner, and a touch outside the dialog does not close it.
        return new MaterialDialog.Builder(context)
                .canceledOnTouchOutside(false)
                .content(message)
                .progress(true, 0).show();
    }

    /**
     * Hides an {@link MaterialDialog} progress dialog.
     *
     * @param progressDialog - the dialog to hide
     */
    public static void hide(MaterialDialog progressDialog) {
        // Accepts null, so it can be called before any dialog was shown.
        if (progressDialog != null) progressDialog.dismiss();
    }
}
