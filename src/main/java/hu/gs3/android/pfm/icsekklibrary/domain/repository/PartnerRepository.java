package hu.gs3.android.pfm.icsekklibrary.domain.repository;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;

import java.util.List;

import rx.Observable;

/**
 * The {@code PartnerRepository} interface provides access function to get {@link Partner} list.
 */
public interface PartnerRepository {

    /**
     * Get partner list of customers partners.
     *
     * @param customerId the customers identifier.
     * @return {@link Observable} object containing {@link java.util.List} of {@link Partner}
     */
    Observable<List<Partner>> getPartners(final String customerId);

}
