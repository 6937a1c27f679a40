/*
 * Marker presenter for the partner search dialog, adding no methods.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

public interface PartnerSearchDialogPresenter extends Presenter {
}
