/*
 * Fetches the status of the user's tenants from the entity management API after the login step
 * emits, and hands the reply to the function that builds a TenantStatus or an error.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.list.EntityManagementListRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.EntityManagementApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;

import rx.Observable;
import rx.functions.Func1;

class EntityManagementDataStoreFactory$GetTenantListFromApi implements Func1<Void, Observable<TenantStatus>> {
    final EntityManagementDataStoreFactory factory;

    EntityManagementDataStoreFactory$GetTenantListFromApi(EntityManagementDataStoreFactory factory) {
        this.factory = factory;
    }

    @Override
    public Observable<TenantStatus> call(Void Void) {
        EntityManagementDataStoreFactory.logger.debug("Get tenant status from API");
        // No fields of the request are set here; a new API service is built from the factory's
        // context each time.
        return ((EntityManagementApiService.EntityManagementService)(new EntityManagementApiService(factory.getContext())).getService()).getTenantStatus(new EntityManagementListRequest()).flatMap(new EntityManagementDataStoreFactory$GetTenantListFromApi$1(this));
    }
}
