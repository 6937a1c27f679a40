package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

/**
 * Algoritmus megvalósítása, hogy mi történjen partner adatokat visszaadó módszer hívása esetén.
 */
public class PartnerDataStoreFactory extends DataStoreFactory {

    static final Logger logger = LoggerFactory.getLogger(PartnerDataStoreFactory.class);

    public PartnerDataStoreFactory(Context context) {
        super(context);
    }

    /**
     * Partner adatokat visszaadó módszer.
     * Ha a cache tartalmazza a "partner" elemet, onnan tölti be a listát,
     * különben bejelentkezés után az adatbázisból olvassa be és elmenti a cache-be.
     */
    public Observable<List<Partner>> getPartners(String customerId) {
        // The cache is checked when getPartners is called, not at subscription. The cache branch
        // skips login entirely.
        return getCache().isCached("partner") ?
                Observable.create(new PartnerDataStoreFactory$PartnerListFromCache(this)) :
                login(customerId)
                        .map(new PartnerDataStoreFactory$PartnerListFromDb(this));
    }
}
