/*
 * Builds a connect request for one tenant and sends it through the entity management API service
 * once the preceding login step emits. The tenant id goes into a MobileEntityConnectRequest, which
 * is wrapped in request data and then in the outer request. The reply is handed to the response
 * function, which yields the approval URL or an error.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.MobileEntityConnectRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect.EntityManagementConnectRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect.EntityManagementConnectRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.EntityManagementApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;

import rx.Observable;
import rx.functions.Func1;

class EntityManagementDataStoreFactory$ConnectTenant implements Func1<Void, Observable<String>> {
    final EntityManagementDataStoreFactory factory;
    /**
     * Tenant whose id is sent; the response function also reads it for its log line.
     */
    final TenantEnum tenantEnum;

    public EntityManagementDataStoreFactory$ConnectTenant(EntityManagementDataStoreFactory entityManagementDataStoreFactory, TenantEnum tenantEnum) {
        this.factory = entityManagementDataStoreFactory;
        this.tenantEnum = tenantEnum;
    }

    @Override
    public Observable<String> call(Void Void) {
        EntityManagementConnectRequestData entityManagementConnectRequestData = new EntityManagementConnectRequestData();
        MobileEntityConnectRequest mobileEntityConnectRequest = new MobileEntityConnectRequest();
        mobileEntityConnectRequest.setTenantCode(this.tenantEnum.getTenantId());
        entityManagementConnectRequestData.setMobileEntityConnectRequest(mobileEntityConnectRequest);
        EntityManagementConnectRequest entityManagementConnectRequest = new EntityManagementConnectRequest();
        entityManagementConnectRequest.setData(entityManagementConnectRequestData);
        // A new API service is built from the factory's context on each call, and flatMap forwards
        // whatever the response function emits, value or error.
        return ((EntityManagementApiService.EntityManagementService)(new EntityManagementApiService(factory.getContext())).getService()).connectTenant(entityManagementConnectRequest).flatMap(new EntityManagementDataStoreFactory$ConnectTenant$1(this));
    }
}
