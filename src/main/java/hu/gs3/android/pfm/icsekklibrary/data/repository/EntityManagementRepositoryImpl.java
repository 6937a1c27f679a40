/*
 * Reads a customer's tenant status and connects or disconnects a tenant by forwarding to an
 * EntityManagementDataStoreFactory. Every method wraps the result the same way through
 * RXErrorHandler: an unknown-host failure becomes NO_INTERNET and other failures become UNKNOWN.
 * HTTP 401 or 600 clears the logged flag and calls the same method again, until the shared counter
 * passes two and LOGIN_ERROR is emitted. Work is subscribed on the io scheduler and delivered on
 * the Android main thread.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;
import hu.gs3.android.pfm.icsekklibrary.data.exception.RXErrorHandler;
import hu.gs3.android.pfm.icsekklibrary.data.repository.datastore.EntityManagementDataStoreFactory;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.EntityManagementRepository;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EntityManagementRepositoryImpl extends BaseRepository implements EntityManagementRepository {

    private final EntityManagementDataStoreFactory dataStoreFactory;

    public EntityManagementRepositoryImpl(Context context) {
        super(context);
        dataStoreFactory = new EntityManagementDataStoreFactory(context);
    }

    @Override
    public Observable<TenantStatus> getTenantStatus(String customerId) {
        return dataStoreFactory
                .getTenantStatus(customerId)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<TenantStatus>() {
                    @Override
                    public Observable<TenantStatus> loginError() {
                        // Example: a first 401 raises the static counter to 1 and this re-run
                        // starts. If that also fails with 401, the counter reaches 2 and a second
                        // re-run starts. A third 401 makes it 3, resets it to 0 and emits
                        // LOGIN_ERROR. A value emitted by a re-run also resets the counter to 0.
                        CustomerDataStore.getInstance(getContext()).setLogged(false);
                        return getTenantStatus(customerId);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> connectTenant(String customerId, TenantEnum tenantEnum) {
        return dataStoreFactory
                .connectTenant(customerId, tenantEnum)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<String>() {
                    @Override
                    public Observable<String> loginError() {
                        CustomerDataStore.getInstance(getContext()).setLogged(false);
                        return connectTenant(customerId, tenantEnum);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> disconnectTenant(String customerId, TenantEnum tenantEnum) {
        // Disconnect follows the same retry path, so after the logged flag is cleared a 401 causes
        // the disconnect request to be sent again.
        return dataStoreFactory
                .disconnectTenant(customerId, tenantEnum)
                .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<Boolean>() {
                    @Override
                    public Observable<Boolean> loginError() {
                        CustomerDataStore.getInstance(getContext()).setLogged(false);
                        return disconnectTenant(customerId, tenantEnum);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
