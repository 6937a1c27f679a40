/*
 * Loads all partners from the database after login and sorts them with PartnerComparator. It
 * stores the sorted list as JSON under the "partner" cache key, so later cache reads return the
 * same order.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.Facade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.PartnerFacade;
import hu.gs3.android.pfm.icsekklibrary.data.util.comparator.PartnerComparator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

class PartnerDataStoreFactory$PartnerListFromDb implements Func1<Void, List<Partner>> {
    final PartnerDataStoreFactory factory;

    PartnerDataStoreFactory$PartnerListFromDb(PartnerDataStoreFactory factory) {
        this.factory = factory;
    }

    @Override
    public List<Partner> call(Void aVoid) {
        PartnerDataStoreFactory.logger.debug("Partner list from db");
        Facade<Partner> partnerFacade = new PartnerFacade(factory.getContext());

        List partners;
        try {
            partners = partnerFacade.findAll();
            Collections.sort(partners, new PartnerComparator());
            PartnerDataStoreFactory.logger.debug("Partner list remove from cache");
            // Remove and put run only after findAll succeeds; on SQLException any earlier cache
            // entry is left as it was.
            factory.getCache().remove("partner");
            PartnerDataStoreFactory.logger.debug("Partner list save in cache");
            factory.getCache().put("partner", factory.getGson().toJson(partners));
        } catch (SQLException e) {
            // A database error yields an empty list rather than an error signal, so subscribers
            // cannot tell failure from having no partners.
            partners = new ArrayList<>();
            PartnerDataStoreFactory.logger.error("Find all partner from db error: {}", e.getMessage());
        } finally {
            // Runs on both paths, closing the facade's connection even when findAll fails.
            partnerFacade.closeConnection();
        }

        return partners;
    }
}
