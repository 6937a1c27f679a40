/*
 * Public entry point that turns two server operations into callback-style calls. Each method
 * checks its arguments, builds a fresh repository around the stored Context, subscribes a
 * dedicated subscriber and keeps the Subscription in a field. Results arrive through the nested
 * callback interfaces, and the subscribers report failures as success=false rather than throwing.
 * Argument errors, by contrast, are thrown synchronously as RuntimeException before any request is
 * built.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api;

import android.content.Context;
import android.text.TextUtils;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionPastComparison;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TermsAndConditionsRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TransactionRepositoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;

/*
    Server api proxy class.
 */
public class PfmApiProxy {

    /**
     * Package-visible so that both subscriber classes log through it.
     */
    static final Logger logger = LoggerFactory.getLogger(PfmApiProxy.class);

    private final Context context;

    /**
     * The next call overwrites it; each subscriber unsubscribes itself, not through this field.
     */
    Subscription pastComparisonSubscription;

    /**
     * Replaced on every setAcceptedMarketingConsent call, just like the past comparison
     * subscription.
     */
    Subscription setAcceptedMarketingConsentSubscription;

    public PfmApiProxy(final Context context) {
        this.context = context;
    }

    /**
     * Get past comparison for paid transactions.
     *
     * @param customerId customer id.
     * @param tspId TSP id.
     */
    public void pastPaidComparison(String customerId, String tspId, long pastMonths,
                                   PastPaidComparisonCallback callback) {

        logger.debug("Call pfm api proxy past paid comparison, customer id: {}, partner: {}",
                customerId, tspId);

        // TextUtils.isEmpty rejects empty strings as well as null, so "" also throws despite the
        // message wording. The checks run in this order and the first failing one decides the
        // message.
        if (TextUtils.isEmpty(customerId)) {
            throw new RuntimeException("Customer parameter cannot be null!");
        } else if (TextUtils.isEmpty(tspId)) {
            throw new RuntimeException("Partner name parameter cannot be null!");
        } else if (callback == null) {
            throw new RuntimeException("PastPaidComparisonCallback cannot be null!");
        }

        // A new repository is built for every call, and pastMonths is passed through without any
        // check.
        Observable<TransactionPastComparison> pastComparisonObservable =
                new TransactionRepositoryImpl(context).pastComparison(customerId, tspId, pastMonths);

        // The request is tied to this subscription, and its outcome reaches the callback through
        // PastComparisonSubscriber.
        pastComparisonSubscription = pastComparisonObservable.subscribe(new PastComparisonSubscriber(this, callback));
    }

    /**
     * Set user's accepted marketing consent result.
     *
     * @param isAccepted whether the marketing consent was accepted.
     * @param callback SetAcceptedMarketingConsentCallback
     */
    public void setAcceptedMarketingConsent(String customerId, boolean isAccepted,
                                            SetAcceptedMarketingConsentCallback callback) {
        logger.debug("Call pfm api proxy setAcceptedMarketingConsent customer id: {}, " +
                "isAccepted: {}", customerId, isAccepted);

        if (TextUtils.isEmpty(customerId)) {
            throw new RuntimeException("Customer parameter cannot be null!");
        } else if (callback == null) {
            throw new RuntimeException("SetAcceptedMarketingConsentCallback cannot be null!");
        }

        // Marketing consent goes through the terms-and-conditions acceptance call with the
        // MARKETING_CONSENT type. The Boolean it emits is passed straight on to the callback.
        Observable<Boolean> setAcceptedMarketingConsentObservable =
                new TermsAndConditionsRepositoryImpl(context).acceptTermsAndConditions(customerId,
                TermsAndConditionsType.MARKETING_CONSENT, isAccepted);

        setAcceptedMarketingConsentSubscription =
                setAcceptedMarketingConsentObservable
                        .subscribe(new SetAcceptedMarketingConsentSubscriber(this, callback));
    }

    /*
        Used for get paid history comparison response in callback.
     */
    public interface PastPaidComparisonCallback {
        /**
         * On failure, success is false, average is 0 and bigDifferenceInAmount is false.
         */
        void pastComparisonResult(boolean success, double average, boolean bigDifferenceInAmount);
    }

    /*
        Used for get set accepted marketing consent response in callback.
     */
    public interface SetAcceptedMarketingConsentCallback {
        /**
         * Receives the Boolean the server call emitted, or false after an error.
         */
        void setAcceptedMarketingConsentResult(boolean success);
    }
}
