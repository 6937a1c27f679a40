package hu.gs3.android.pfm.icsekklibrary.domain.repository;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;

import rx.Observable;

/**
 * The {@code EntityManagementRepository} interface provides functions to connect and disconnect
 * tenants.
 */
public interface EntityManagementRepository {

    /**
     * Tenant connection with the Tenant Aggregator Service.
     *
     * @param customerId the customers identifier.
     * @param tenant     the customers {@link TenantEnum}.
     * @return {@link Observable} object containing {@link java.lang.String} sessionKey as a response.
     */
    Observable<String> connectTenant(final String customerId, final TenantEnum tenant);

    /**
     * Retrieve the customer's tenant status from the server.
     *
     * @param customerId the customers identifier
     * @return {@link Observable} object containing {@link TenantStatus}
     */
    Observable<TenantStatus> getTenantStatus(final String customerId);

    /**
     * Tenant disconnection from the Tenant Aggregator Service.
     *
     * @param customerId the customers identifier.
     * @param tenant     the customers {@link TenantEnum}.
     * @return {@link Observable} object containing {@link java.lang.Boolean} as a response.
     */
    Observable<Boolean> disconnectTenant(final String customerId, final TenantEnum tenant);
}
