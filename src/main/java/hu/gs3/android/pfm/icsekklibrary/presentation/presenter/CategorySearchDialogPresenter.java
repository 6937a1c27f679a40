/*
 * Marker presenter for the category search dialog, adding nothing to Presenter.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

public interface CategorySearchDialogPresenter extends Presenter {
}
