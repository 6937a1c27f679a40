package hu.gs3.android.pfm.icsekklibrary.presentation.view.util;

import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {
    /**
     * Shows a {@link MaterialDialog} dialog with the given title, text, and a dismiss listener.
     *
     * @param context        - the context for the dialog
     * @param title          - the dialog title
     * @param message        - the text in the dialog
     * @param dialogListener - the listener which executed when the dialog is dismissed
     * @return the returned {@link MaterialDialog} object
     */
    public static MaterialDialog showDismissDialog(final Context context, String title, String message, final DialogCloseListener dialogListener) {
        // The dialog is already showing when it is returned.
        MaterialDialog materialDialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(android.R.string.ok)
                .dismissListener(new DismissListenerImpl(dialogListener))
                .show();
        return materialDialog;
    }

    /**
     * Interface for close dialogs.
     */
    public interface DialogCloseListener {

        /**
         * Executed when the relatated dialog is dismissed.
         */
        void onClose();
    }

    /**
     * Invoke the onClose method of dialog listener when the dialog is dismissed.
     */
    static class DismissListenerImpl implements DialogInterface.OnDismissListener {
        private final DialogCloseListener dialogCloseListener;

        public DismissListenerImpl(DialogCloseListener listener) {
            this.dialogCloseListener = listener;
        }

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            // A null listener is accepted, and the dialog then closes without a callback.
            if (dialogCloseListener != null) dialogCloseListener.onClose();
        }
    }
}
