/*
 * Turns the RxJava result of a past-comparison request into PfmApiProxy's plain callback. An
 * emitted value reports success with its average and difference flag, while an error is logged and
 * reported as failure. The subscriber unsubscribes itself before calling back, which ends the
 * subscription after the first result.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api;

import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionPastComparison;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

import rx.Subscriber;

/*
    Subscriber for TransactionRepository.pastComparison API call.
 */
class PastComparisonSubscriber extends Subscriber<TransactionPastComparison> {

    final PfmApiProxy proxy;

    private final PfmApiProxy.PastPaidComparisonCallback callback;

    public PastComparisonSubscriber(PfmApiProxy proxy, PfmApiProxy.PastPaidComparisonCallback callback) {
        super();
        this.proxy = proxy;
        this.callback = callback;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        ErrorResolver.logExceptionTrackStace(e);

        if (!isUnsubscribed()) {
            unsubscribe();
        }
        // Failure is reported as success=false, average 0 and no big difference.
        callback.pastComparisonResult(false, 0, false);
    }

    @Override
    public void onNext(TransactionPastComparison transactionPastComparison) {
        PfmApiProxy.logger.debug("Finish pfm service api proxy paid comparison.");

        if (!isUnsubscribed()) {
            unsubscribe();
        }
        callback.pastComparisonResult(true,
                transactionPastComparison.getAverage(),
                transactionPastComparison.isBigDifferenceInAmount());
    }
}
