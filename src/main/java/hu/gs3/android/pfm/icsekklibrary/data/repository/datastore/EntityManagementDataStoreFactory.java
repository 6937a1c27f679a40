package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

/**
 * Entitás kezelésért felelős DataStoreFactory kezelő
 */
public class EntityManagementDataStoreFactory extends DataStoreFactory {

    /**
     * Package-private so the callback classes in this package can log through the same logger.
     */
    static final Logger logger = LoggerFactory.getLogger(EntityManagementDataStoreFactory.class);

    public EntityManagementDataStoreFactory(Context context) {
        super(context);
    }

    /**
     * Bejelentkezett user-hez tartozó Tenant-ek státuszainak lekérdezése
     *
     * @param customerId User azonosító
     *
     * @return Rxjava {@link Observable} tipusu {@link TenantStatus}
     */
    public Observable<TenantStatus> getTenantStatus(String customerId) {
        // The tenant list is requested once for each item login(customerId) emits. A login error
        // ends the stream before any API call is made.
        return login(customerId)
                .flatMap(new EntityManagementDataStoreFactory$GetTenantListFromApi(this));
    }

    /**
     * A {@link TenantEnum} objektumban tárolt Tenant-ra történő kapcsolódási lehetőség lekérdezése a szerver oldalról
     *
     * @param customerId User azonosító
     * @param tenantEnum Tenant adatok
     *
     * @return Rxjava {@link Observable} tipusu {@link String} a url amin elvegezheto a kapcsolodas
     */
    public Observable<String> connectTenant(String customerId, TenantEnum tenantEnum) {
        // tenantEnum must not be null: toString() would throw here, directly to the caller, before
        // any Observable is returned.
        logger.debug("Customer ({}) connect to {}", customerId, tenantEnum.toString());
        return login(customerId)
                .flatMap(new EntityManagementDataStoreFactory$ConnectTenant(this, tenantEnum));
    }

    /**
     * A {@link TenantEnum} objektumban tárolt Tenant-ra történő kapcsolatot letiltja a szerver oldalról
     *
     * @param customerId User azonosító
     * @param tenantEnum Tenant adatok
     *
     * @return Rxjava {@link Observable} tipusu {@link Boolean}
     */
    public Observable<Boolean> disconnectTenant(String customerId, TenantEnum tenantEnum) {
        // The same non-null rule applies to tenantEnum as in connectTenant.
        logger.debug("Customer ({}) disconnect to {}", customerId, tenantEnum.toString());
        return login(customerId)
                .flatMap(new EntityManagementDataStoreFactory$DisconnectTenant(this, tenantEnum));
    }
}
