/*
 * Common view contract: show and hide a progress dialog, and show error dialogs from an
 * ErrorResolver or from two string resource ids. It can also finish the view.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import android.support.annotation.StringRes;

import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

public interface BaseView {

    void showProgressDialog(String message);

    void hideProgressDialog();

    void showErrorDialog(ErrorResolver errorResolver);

    void showErrorDialog(@StringRes final int titleId, @StringRes final int messageId);

    void finish();

}
