/*
 * Loads transactions for a filter and passes them on through the app-wide event bus rather than to
 * the view. The view only receives the progress indicator and any error dialog. The repository
 * call runs as an Rx subscription registered with the base class, so onDestroy unsubscribes it and
 * no callback reaches a destroyed screen.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.filter.Filter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TransactionRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.TransactionRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.AnalysisPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.AnalysisView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;
import hu.gs3.android.pfm.icsekklibrary.util.EventBusProvider;

import rx.Subscriber;

public class AnalysisPresenterImpl extends BasePresenter implements AnalysisPresenter {

    private final TransactionRepository transactionRepository;
    final AnalysisView view;

    public AnalysisPresenterImpl(Context context, AnalysisView view, String customerId) {
        super(context, customerId);

        this.view = view;
        this.transactionRepository = new TransactionRepositoryImpl(context);
    }

    /**
     * Nothing is loaded up front; data arrives only when getTransactionList is called.
     */
    @Override
    public void initView() {
    }

    @Override
    public void getTransactionList(Filter filter) {
        view.showProgressDialog(getContext().getString(R.string.analysis_loading));
        addSubscription(transactionRepository.getTransactionList(getCustomerId(), filter)
                .subscribe(new Subscriber<Transactions>() {
                    @Override
                    public void onCompleted() {
                        view.hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.hideProgressDialog();
                        // ErrorResolver receives the presenter's Context, which stays set because
                        // onDestroy unsubscribes before clearing it.
                        view.showErrorDialog(new ErrorResolver(getContext(), e));
                    }

                    @Override
                    public void onNext(Transactions transactions) {
                        // The progress dialog is hidden here and again in onCompleted, so the
                        // view's hide must handle being called twice.
                        view.hideProgressDialog();
                        // Listeners on the bus, not this view, receive the Transactions object.
                        EventBusProvider.getEventBus().post(transactions);
                    }
                }));
    }
}
