/*
 * Declares a presenter call that requests categories, taking one boolean flag.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

public interface CategorySelectorDialogPresenter extends Presenter {

    void getCategories(boolean must);

}
