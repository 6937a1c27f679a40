/*
 * Passes the marketing consent Rx result on to PfmApiProxy's callback. An emitted Boolean becomes
 * the result, while an error is logged and reported as false. The subscriber unsubscribes itself
 * before each callback.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api;

import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;

import rx.Subscriber;

/*
    Subscriber for TermsAndConditionsRepository.acceptTermsAndConditions API call.
 */
class SetAcceptedMarketingConsentSubscriber extends Subscriber<Boolean> {

    final PfmApiProxy proxy;

    private final PfmApiProxy.SetAcceptedMarketingConsentCallback callback;

    public SetAcceptedMarketingConsentSubscriber(PfmApiProxy proxy, PfmApiProxy.SetAcceptedMarketingConsentCallback callback) {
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

        callback.setAcceptedMarketingConsentResult(false);
    }

    @Override
    public void onNext(Boolean result) {
        PfmApiProxy.logger.debug("Finish pfm api proxy setAcceptedMarketingConsent");

        if (!isUnsubscribed()) {
            unsubscribe();
        }

        // A false emitted by the server looks the same to the caller as a failure.
        callback.setAcceptedMarketingConsentResult(result);
    }
}
