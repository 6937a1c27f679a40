/*
 * Declares a presenter call with no arguments that requests tags.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

public interface TagSearchDialogPresenter extends Presenter {

    void getTags();

}
