/*
 * Declares the presenter call that requests transactions matching a Filter.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;

public interface AnalysisPresenter extends Presenter {

    void getTransactionList(Filter filter);

}
