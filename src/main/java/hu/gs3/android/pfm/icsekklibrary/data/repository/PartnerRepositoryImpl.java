/*
 * Loads a customer's partner list from a PartnerDataStoreFactory, subscribing on the io scheduler
 * and emitting on the Android main thread.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.repository.datastore.PartnerDataStoreFactory;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.PartnerRepository;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PartnerRepositoryImpl extends BaseRepository implements PartnerRepository {

    private final PartnerDataStoreFactory partnerDataStoreFactory;

    public PartnerRepositoryImpl(Context context) {
        super(context);
        partnerDataStoreFactory = new PartnerDataStoreFactory(context);
    }

    @Override
    public Observable<List<Partner>> getPartners(String customerId) {
        // No RXErrorHandler is attached, so failures reach subscribers as the original throwable
        // and a rejected login is not retried.
        return partnerDataStoreFactory
                .getPartners(customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
