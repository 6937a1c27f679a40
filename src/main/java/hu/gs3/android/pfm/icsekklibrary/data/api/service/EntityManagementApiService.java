/*
 * Retrofit client for linking tenants, unlinking them and reading their status. RestClient
 * receives EntityManagementService both as its type argument and, through getServiceInterface, as
 * a class. The interface declares three POST endpoints under the entitymanagement path. Each one
 * takes a request model as its body and returns its response through an RxJava Observable.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.service;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.api.RestClient;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect.EntityManagementConnectRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.connect.EntityManagementConnectResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect.EntityManagementDisconnectRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.disconnect.EntityManagementDisconnectResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.list.EntityManagementListRequest;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.entitymanagment.list.EntityManagementListResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class EntityManagementApiService extends RestClient<EntityManagementApiService.EntityManagementService> {

    public EntityManagementApiService(Context context) {
        super(context);
    }

    /**
     * Returns the raw Class of the nested interface; it must name the same interface as the
     * generic argument above.
     */
    @Override
    protected Class getServiceInterface() {
        return EntityManagementService.class;
    }

    public interface EntityManagementService {

        /**
         * Connect and disconnect share one path prefix and differ only in the final segment and in
         * their request and response types.
         */
        @POST("pegasus/mobile/entitymanagement/connect")
        Observable<EntityManagementConnectResponse> connectTenant(@Body EntityManagementConnectRequest entityManagerConnectRequest);

        @POST("pegasus/mobile/entitymanagement/disconnect")
        Observable<EntityManagementDisconnectResponse> disconnectTenant(@Body EntityManagementDisconnectRequest entityManagementDisconnectRequest);

        /**
         * The status path is paired with the list request and response models, not with models
         * named after status.
         */
        @POST("pegasus/mobile/entitymanagement/status")
        Observable<EntityManagementListResponse> getTenantStatus(@Body EntityManagementListRequest entityManagementListRequest);
    }
}
