/*
 * Emits the partner list stored as JSON under the "partner" cache key, then completes; a missing
 * entry yields an empty list instead of an error.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class PartnerDataStoreFactory$PartnerListFromCache implements Observable.OnSubscribe<List<Partner>> {
    final PartnerDataStoreFactory factory;

    PartnerDataStoreFactory$PartnerListFromCache(PartnerDataStoreFactory factory) {
        this.factory = factory;
    }

    @Override
    public void call(Subscriber<? super List<Partner>> subscriber) {
        PartnerDataStoreFactory.logger.debug("Partner list load in cache");
        String cache = (String) factory.getCache().get("partner");
        if (cache != null) {
            // Arrays.asList gives a fixed-size list backed by the parsed array, so callers cannot
            // add or remove elements.
            List<Partner> partners = Arrays.asList(factory.getGson().fromJson(cache, Partner[].class));
            subscriber.onNext(partners);
        } else {
            subscriber.onNext(new ArrayList<>());
        }
        subscriber.onCompleted();
    }
}
