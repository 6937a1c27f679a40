/*
 * Sends a disconnect request for one tenant after the login step emits, then passes the reply to
 * the function that turns it into true or an error. The request is shaped like the connect one:
 * the tenant id sits in a MobileEntityConnectRequest, which is wrapped in disconnect request data
 * and then in the outer request.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.MobileEntityConnectRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect.EntityManagementDisconnectRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect.EntityManagementDisconnectRequestData;
import hu.gs3.android.pfm.icsekklibrary.data.api.service.EntityManagementApiService;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;

import rx.Observable;
import rx.functions.Func1;

class EntityManagementDataStoreFactory$DisconnectTenant implements Func1<Void, Observable<Boolean>> {
    final EntityManagementDataStoreFactory factory;
    /**
     * Sent in the request here and also read by the response function for its log line.
     */
    final TenantEnum tenantEnum;

    public EntityManagementDataStoreFactory$DisconnectTenant(EntityManagementDataStoreFactory entityManagementDataStoreFactory, TenantEnum tenantEnum) {
        this.factory =entityManagementDataStoreFactory;
        this.tenantEnum = tenantEnum;
    }

    @Override
    public Observable<Boolean> call(Void Void) {
        EntityManagementDisconnectRequestData entityManagementDisconnectRequestData = new EntityManagementDisconnectRequestData();
        MobileEntityConnectRequest mobileEntityConnectRequest = new MobileEntityConnectRequest();
        mobileEntityConnectRequest.setTenantCode(this.tenantEnum.getTenantId());
        entityManagementDisconnectRequestData.setMobileEntityConnectRequest(mobileEntityConnectRequest);
        EntityManagementDisconnectRequest entityManagementDisconnectRequest = new EntityManagementDisconnectRequest();
        entityManagementDisconnectRequest.setData(entityManagementDisconnectRequestData);
        // A fresh API service is created from the factory's context for each request; flatMap
        // forwards the response function's single value or its error.
        return ((EntityManagementApiService.EntityManagementService)(new EntityManagementApiService(factory.getContext())).getService()).disconnectTenant(entityManagementDisconnectRequest).flatMap(new EntityManagementDataStoreFactory$DisconnectTenant$1(this));
    }
}
