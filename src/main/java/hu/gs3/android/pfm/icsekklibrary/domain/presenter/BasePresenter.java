/*
 * Shared lifecycle for presenters. It holds the customer id and Context given at construction and
 * collects each Rx subscription that a subclass registers through addSubscription. On onDestroy it
 * unsubscribes the ones still active, empties the list and drops the Context.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.Presenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class BasePresenter implements Presenter {

    private final String customerId;
    private Context context;

    /**
     * The list grows with every registered call until onDestroy empties it.
     */
    private final List<Subscription> subscriptionList;

    public BasePresenter(Context context, String customerId) {
        this.customerId = customerId;
        this.context = context;
        this.subscriptionList = new ArrayList<>();
    }

    @Override
    public void onDestroy() {
        destroyAllSubscription();
        // Cleared so the presenter no longer holds the screen's Context; getContext returns null
        // from this point on.
        this.context = null;
    }

    public Context getContext() {
        return context;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void addSubscription(Subscription subscription) {
        subscriptionList.add(subscription);
    }

    private void destroyAllSubscription() {
        for (Subscription subscription : subscriptionList) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptionList.clear();
    }
}
